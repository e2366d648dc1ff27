/*
 * Holds an article's title, source, time and content as readable strings, plus an id, an author
 * and a list of Img entries that can only be set, and answers false to hasPic.
 */
package com.dravilia.model.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Market quotation article.
 */
public class QuatationBean extends BaseBean {

	private String title;
	private String source;
	private String time;
	private String content;
	private String id;
	private String author;
	/**
	 * setPics stores the given ArrayList reference as is, so later changes the caller makes to
	 * that list show up here.
	 */
	private ArrayList<Img> pics;

	@Override
	public boolean hasPic() {
		return false;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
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

	public void setId(String id) {
		this.id = id;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setPics(ArrayList<Img> pics) {
		this.pics = pics;
	}

	/**
	 * Img is an inner, non-static class, so each instance is tied to an enclosing QuatationBean,
	 * and serializing it also writes that instance.
	 */
	public class Img implements Serializable {

		private String id;
		private String linkUrl;

		public void setId(String id) {
			this.id = id;
		}

		public void setLinkUrl(String linkUrl) {
			this.linkUrl = linkUrl;
		}
	}
}
