/*
 * Groups blog comment channels under one type: the type id, its display name and its list of
 * BlogCommentChannel, which is null until set. The bean reports no picture.
 */
package com.dravilia.model.bean;

import java.util.List;

public class BlogCommentClassify extends BaseBean {

	private String type;
	private String typeName;
	private List<BlogCommentChannel> channelList;

	@Override
	public boolean hasPic() {
		return false;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public List<BlogCommentChannel> getChannelList() {
		return channelList;
	}

	public void setChannelList(List<BlogCommentChannel> channelList) {
		this.channelList = channelList;
	}
}
