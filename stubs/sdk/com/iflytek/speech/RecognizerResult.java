// Stand-in for iFlytek's RecognizerResult: one batch of recognised text.
package com.iflytek.speech;

public class RecognizerResult {
	public String text;
}
