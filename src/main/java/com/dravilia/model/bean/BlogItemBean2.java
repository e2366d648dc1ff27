/*
 * Mirrors one weibo status with underscore field names, plus accessToken, commentCount, uId and
 * cid. Every value is a string, so created_at and the counts stay unparsed until a caller converts
 * them.
 */
package com.dravilia.model.bean;

import java.io.Serializable;

/**
 * One weibo status as the Sina API gives it.
 */
public class BlogItemBean2 implements Serializable {

	private String id;
	private String screen_name;
	private String text;
	private String created_at;
	private String source;
	private String thumbnail_pic;
	private String bmiddle_pic;
	private String original_pic;
	private String profile_image_url;
	/**
	 * Not transient, so it is serialized with every copy of the status.
	 */
	private String accessToken;
	private String commentCount;
	private String uId;
	private String cid;
	private String in_reply_to_status_id;
	private String in_reply_to_user_id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getThumbnail_pic() {
		return thumbnail_pic;
	}

	public void setThumbnail_pic(String thumbnail_pic) {
		this.thumbnail_pic = thumbnail_pic;
	}

	public String getBmiddle_pic() {
		return bmiddle_pic;
	}

	public void setBmiddle_pic(String bmiddle_pic) {
		this.bmiddle_pic = bmiddle_pic;
	}

	public String getOriginal_pic() {
		return original_pic;
	}

	public void setOriginal_pic(String original_pic) {
		this.original_pic = original_pic;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public void setProfile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	/**
	 * The accessor names getuId and setuId follow the field uId as written, which matters to code
	 * that finds properties by name.
	 */
	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	/**
	 * cid and the two in_reply_to ids can only be set; nothing in this class reads them.
	 */
	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setIn_reply_to_status_id(String in_reply_to_status_id) {
		this.in_reply_to_status_id = in_reply_to_status_id;
	}

	public void setIn_reply_to_user_id(String in_reply_to_user_id) {
		this.in_reply_to_user_id = in_reply_to_user_id;
	}
}
