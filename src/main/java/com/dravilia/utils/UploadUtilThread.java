/*
 * A Thread subclass that adds nothing beyond the no-argument Thread constructor.
 */
package com.dravilia.utils;

public class UploadUtilThread extends Thread {

	public UploadUtilThread() {

		super();
	}
}
