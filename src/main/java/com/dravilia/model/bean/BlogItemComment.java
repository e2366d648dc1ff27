/*
 * Serializable comment on a blog item: commenter name, time and text, all kept as the strings set.
 */
package com.dravilia.model.bean;

import java.io.Serializable;

public class BlogItemComment implements Serializable {

	private String name;
	private String time;
	private String content;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
