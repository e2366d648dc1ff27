/*
 * Plain serializable record of one blog item: author, date, text, source, user photo and three
 * picture sizes. A repost nests another BlogItemBean, so serializing an item writes its whole
 * repost chain, and readers must allow sourceArticle to be null.
 */
package com.dravilia.model.bean;

import java.io.Serializable;

/**
 * Cached blog item; sourceArticle is the reposted item, if any.
 */
public class BlogItemBean implements Serializable {

	private String id;
	private String username;
	private String date;
	private String content;
	private String from;
	private String userphoto;
	/**
	 * The three picture addresses are set separately, and any of them may be null.
	 */
	private String smallPic;
	private String middlePic;
	private String bigPic;
	/**
	 * Null unless set; nothing here limits how deep a repost chain goes.
	 */
	private BlogItemBean sourceArticle;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getUserphoto() {
		return userphoto;
	}

	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}

	public String getSmallPic() {
		return smallPic;
	}

	public void setSmallPic(String smallPic) {
		this.smallPic = smallPic;
	}

	public String getMiddlePic() {
		return middlePic;
	}

	public void setMiddlePic(String middlePic) {
		this.middlePic = middlePic;
	}

	public String getBigPic() {
		return bigPic;
	}

	public void setBigPic(String bigPic) {
		this.bigPic = bigPic;
	}

	public BlogItemBean getSourceArticle() {
		return sourceArticle;
	}

	public void setSourceArticle(BlogItemBean sourceArticle) {
		this.sourceArticle = sourceArticle;
	}
}
