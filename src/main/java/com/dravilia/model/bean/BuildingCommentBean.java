/*
 * Models a building comment with author, time, up and down counts, logo pictures, content,
 * attached pictures and videos, and replies of the same type. ChatPic and ChatVideo are inner
 * classes, so each instance holds its enclosing comment. ChatVideo adds nothing to ChatPic, so any
 * video can be passed where a ChatPic is expected. gencount can be set but has no getter here.
 */
package com.dravilia.model.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A building comment; gendetails are its replies.
 */
public class BuildingCommentBean extends BaseBean {

	private String id;
	private String name;
	private String time;
	/**
	 * up and down are strings, so they must be parsed before any arithmetic.
	 */
	private String up;
	private String down;
	private String logopic;
	private String logochatpic;
	private String content;
	private String gencount;
	private ArrayList<ChatPic> chatPics;
	private ArrayList<ChatVideo> chatVideos;
	/**
	 * Replies reuse this class, so a reply can carry its own gendetails; null until set.
	 */
	private ArrayList<BuildingCommentBean> gendetails;

	@Override
	public boolean hasPic() {
		// Reports no picture even when logopic, logochatpic or attachments are set.
		return false;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getUp() {
		return up;
	}

	public void setUp(String up) {
		this.up = up;
	}

	public String getDown() {
		return down;
	}

	public void setDown(String down) {
		this.down = down;
	}

	public String getLogopic() {
		return logopic;
	}

	public void setLogopic(String logopic) {
		this.logopic = logopic;
	}

	public String getLogochatpic() {
		return logochatpic;
	}

	public void setLogochatpic(String logochatpic) {
		this.logochatpic = logochatpic;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setGencount(String gencount) {
		this.gencount = gencount;
	}

	public ArrayList<ChatPic> getChatPics() {
		return chatPics;
	}

	public void setChatPics(ArrayList<ChatPic> chatPics) {
		this.chatPics = chatPics;
	}

	public ArrayList<ChatVideo> getChatVideos() {
		return chatVideos;
	}

	public void setChatVideos(ArrayList<ChatVideo> chatVideos) {
		this.chatVideos = chatVideos;
	}

	public ArrayList<BuildingCommentBean> getGendetails() {
		return gendetails;
	}

	public void setGendetails(ArrayList<BuildingCommentBean> gendetails) {
		this.gendetails = gendetails;
	}

	/**
	 * attaiconurl is the thumbnail, attaurl the full picture.
	 */
	public class ChatPic implements Serializable {

		private String attaiconurl;
		private String attaurl;
		/**
		 * id can only be set; there is no getter for it.
		 */
		private String id;

		public String getAttaiconurl() {
			return attaiconurl;
		}

		public void setAttaiconurl(String attaiconurl) {
			this.attaiconurl = attaiconurl;
		}

		public String getAttaurl() {
			return attaurl;
		}

		public void setAttaurl(String attaurl) {
			this.attaurl = attaurl;
		}

		public void setId(String id) {
			this.id = id;
		}
	}

	/**
	 * A video carries the same fields as a picture: attaiconurl its thumbnail, attaurl the video.
	 */
	public class ChatVideo extends ChatPic {
	}
}
