/*
 * Activity that only runs the base class setup and sets no layout of its own.
 */
package com.dravilia.activity;

import android.os.Bundle;

public class BuildingDetailOptionMailActivity extends DraviLiaStructActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
