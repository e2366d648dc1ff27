/*
 * Callback through which a channel tap hands the host its title, source flag, URL and token.
 */
package com.dravilia.adapter;

public interface FragmentInterface {

	void refreshData(String title, String flag, String url,String access_token);
}
