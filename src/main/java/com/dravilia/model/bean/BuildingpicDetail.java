/*
 * Carries the detail of one picture as six strings: creation time, description, big and small
 * image paths, title and type. hasPic answers false even when bigpic or iconpic is set, so code
 * that checks hasPic never treats this bean as having a picture.
 */
package com.dravilia.model.bean;

/**
 * 图片详情
 * 
 */
public class BuildingpicDetail extends BaseBean {

	private String createtime;// 创建时间
	private String picdescribe;// 图片描述
	private String bigpic;// 大图路径
	private String iconpic;// 小图路径
	private String title;// 标题
	private String pictype;// 图片类型
	
	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getPicdescribe() {
		return picdescribe;
	}

	public void setPicdescribe(String picdescribe) {
		this.picdescribe = picdescribe;
	}

	public String getBigpic() {
		return bigpic;
	}

	public void setBigpic(String bigpic) {
		this.bigpic = bigpic;
	}

	public String getIconpic() {
		return iconpic;
	}

	public void setIconpic(String iconpic) {
		this.iconpic = iconpic;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPictype() {
		return pictype;
	}

	public void setPictype(String pictype) {
		this.pictype = pictype;
	}

	@Override
	public boolean hasPic() {
		return false;
	}
	
}
