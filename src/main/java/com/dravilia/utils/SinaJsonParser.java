/*
 * Downloads the body at a URL as text and parses it as a JSON object or array, letting network and
 * parse errors reach the caller.
 */
package com.dravilia.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaJsonParser {
	
	public JSONObject getJson(String sUrl) throws IOException, JSONException{
		return new JSONObject(fetch(sUrl));
	}
	
	/**
	 * Both getters go through fetch, so a body whose top level is an array must use this method,
	 * because getJson would throw JSONException on it.
	 */
	public JSONArray getJsonArray(String sUrl) throws JSONException, IOException{
		return new JSONArray(fetch(sUrl));
	}
	
	/** Reads the answer at sUrl, closing the stream and the connection. */
	private String fetch(String sUrl) throws IOException {
		URL url = new URL(sUrl);    
		HttpURLConnection c = (HttpURLConnection) url.openConnection();  
		try {
			c.setRequestProperty("DraviLia-User-Agent", "android");
			InputStream input = c.getInputStream();
			try {
				return inputStream2String(input);
			} finally {
				input.close();
			}
		} finally {
			c.disconnect();
		}
	}
	
	public String inputStream2String(InputStream is) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		StringBuffer buffer = new StringBuffer();
		String line = "";
		// readLine strips line terminators, so the lines are joined with no separators into one
		// string that is then parsed as JSON.
		while ((line = in.readLine()) != null) {
			buffer.append(line);
		}
		return buffer.toString();
	}
    
}
