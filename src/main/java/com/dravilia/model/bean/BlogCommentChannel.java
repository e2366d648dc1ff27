/*
 * Carries one channel's nine String fields between Android components through a Parcel.
 * writeToParcel writes them in a fixed order, and CREATOR reads them back in that same order into
 * a fresh instance. It implements Parcelable directly and does not extend BaseBean, so the
 * reflective helpers and hasPic do not apply to it.
 */
package com.dravilia.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description:楼事点评的频道类
 */
public class BlogCommentChannel implements Parcelable {
	/**
	 * The order of these declarations does not matter; what has to stay aligned is the write
	 * sequence and the read sequence below.
	 */
	private String channel_name;
	private String channel_keyword;
	private String channel_uid;
	private String channel_token;
	private String channel_imgurl;
	private String channel_filename;
	private String channel_articleCount;
	private String channel_articleURL;
	private String channel_id;
	
	public String getChannel_name() {
		return channel_name;
	}

	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}

	public String getChannel_keyword() {
		return channel_keyword;
	}

	public void setChannel_keyword(String channel_keyword) {
		this.channel_keyword = channel_keyword;
	}

	public String getChannel_uid() {
		return channel_uid;
	}

	public void setChannel_uid(String channel_uid) {
		this.channel_uid = channel_uid;
	}

	public String getChannel_token() {
		return channel_token;
	}

	public void setChannel_token(String channel_token) {
		this.channel_token = channel_token;
	}

	public String getChannel_imgurl() {
		return channel_imgurl;
	}

	public void setChannel_imgurl(String channel_imgurl) {
		this.channel_imgurl = channel_imgurl;
	}

	public String getChannel_filename() {
		return channel_filename;
	}

	public void setChannel_filename(String channel_filename) {
		this.channel_filename = channel_filename;
	}

	public String getChannel_articleCount() {
		return channel_articleCount;
	}

	public void setChannel_articleCount(String channel_articleCount) {
		this.channel_articleCount = channel_articleCount;
	}

	public String getChannel_articleURL() {
		return channel_articleURL;
	}

	public void setChannel_articleURL(String channel_articleURL) {
		this.channel_articleURL = channel_articleURL;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}
	
	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A Parcel stores these strings by position only, not by name. Adding, removing or
		// reordering a write without the same change in createFromParcel shifts every later value;
		// dropping the channel_keyword write, for example, would make channel_uid's text land in
		// channel_keyword.
		dest.writeString(channel_name);
		dest.writeString(channel_keyword);
		dest.writeString(channel_uid);
		dest.writeString(channel_token);
		dest.writeString(channel_imgurl);
		dest.writeString(channel_filename);
		dest.writeString(channel_articleCount);
		dest.writeString(channel_articleURL);
		dest.writeString(channel_id);
	}

	public static final Parcelable.Creator<BlogCommentChannel> CREATOR = new Creator<BlogCommentChannel>() {
		@Override
		public BlogCommentChannel createFromParcel(Parcel source) {
			// Fields are assigned directly rather than through setters, reading exactly nine
			// strings in writeToParcel's order; a field written as null comes back as null.
			BlogCommentChannel bcc = new BlogCommentChannel();
			bcc.channel_name = source.readString();
			bcc.channel_keyword = source.readString();
			bcc.channel_uid = source.readString();
			bcc.channel_token = source.readString();
			bcc.channel_imgurl = source.readString();
			bcc.channel_filename = source.readString();
			bcc.channel_articleCount = source.readString();
			bcc.channel_articleURL = source.readString();
			bcc.channel_id = source.readString();
			return  bcc;
		}

		@Override
		public BlogCommentChannel[] newArray(int size) {
			return new BlogCommentChannel[size];
		}
	};
}
