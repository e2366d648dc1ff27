/*
 * Describes one floor-plan entry: its area, facing, summary and type, several image links, an
 * image md5 and an optional decoded large Bitmap. Unlike BuildingPic, this Bitmap belongs to each
 * instance. hasPic answers true for every room whatever the link fields hold, and toString lists
 * every field except the Bitmap.
 */
package com.dravilia.model.bean;

import android.graphics.Bitmap;

/**
 * 户型介绍
 */
public class BuildingRoom extends BaseBean{
	
	private String p_cankaomianji; //参考面积
	private String p_chaoxiang;  //朝向
	private String p_huxingjiexi; //户型简介
	private String aifangiconurl; //图片icon地址
	private String aifangdetailurl; //图片详情地址
	private String aifangbigpicurl; //图片地址链接
	private String picbigdir; // 大图
	private String picicondir; // 缩略图
	private String aifangiconurlmd5; //图片md5
	/**
	 * Kept exactly as given; no method in this class reads it.
	 */
	private String stypedictid;
	private String typename; //户型
	/**
	 * Per-instance copy of the decoded large image; null until setPicbigdirBitMaP is called.
	 */
	private Bitmap picbigdirBitMaP; // 大图

	public String getP_cankaomianji() {
		return p_cankaomianji;
	}

	public void setP_cankaomianji(String p_cankaomianji) {
		this.p_cankaomianji = p_cankaomianji;
	}

	public String getP_chaoxiang() {
		return p_chaoxiang;
	}

	public void setP_chaoxiang(String p_chaoxiang) {
		this.p_chaoxiang = p_chaoxiang;
	}

	public String getP_huxingjiexi() {
		return p_huxingjiexi;
	}

	public void setP_huxingjiexi(String p_huxingjiexi) {
		this.p_huxingjiexi = p_huxingjiexi;
	}

	public String getAifangiconurl() {
		return aifangiconurl;
	}

	public void setAifangiconurl(String aifangiconurl) {
		this.aifangiconurl = aifangiconurl;
	}

	public String getAifangdetailurl() {
		return aifangdetailurl;
	}

	public void setAifangdetailurl(String aifangdetailurl) {
		this.aifangdetailurl = aifangdetailurl;
	}

	public String getAifangbigpicurl() {
		return aifangbigpicurl;
	}

	public void setAifangbigpicurl(String aifangbigpicurl) {
		this.aifangbigpicurl = aifangbigpicurl;
	}

	public String getPicbigdir() {
		return picbigdir;
	}

	public void setPicbigdir(String picbigdir) {
		this.picbigdir = picbigdir;
	}

	public String getPicicondir() {
		return picicondir;
	}

	public void setPicicondir(String picicondir) {
		this.picicondir = picicondir;
	}
	
	public String getAifangiconurlmd5() {
		return aifangiconurlmd5;
	}
	public void setAifangiconurlmd5(String aifangiconurlmd5) {
		this.aifangiconurlmd5 = aifangiconurlmd5;
	}

	public String getStypedictid() {
		return stypedictid;
	}

	public void setStypedictid(String stypedictid) {
		this.stypedictid = stypedictid;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public Bitmap getPicbigdirBitMaP() {
		return picbigdirBitMaP;
	}

	public void setPicbigdirBitMaP(Bitmap picbigdirBitMaP) {
		this.picbigdirBitMaP = picbigdirBitMaP;
	}

	@Override
	public boolean hasPic() {
		return true;
	}

	@Override
	public String toString() {
		// Leaves out picbigdirBitMaP, so logging a room never prints the Bitmap.
		return "BuildingRoom [p_cankaomianji=" + p_cankaomianji
				+ ", p_chaoxiang=" + p_chaoxiang + ", p_huxingjiexi="
				+ p_huxingjiexi + ", aifangiconurl=" + aifangiconurl
				+ ", aifangdetailurl=" + aifangdetailurl + ", aifangbigpicurl="
				+ aifangbigpicurl + ", picbigdir=" + picbigdir
				+ ", picicondir=" + picicondir + ", aifangiconurlmd5="
				+ aifangiconurlmd5 + ", stypedictid=" + stypedictid
				+ ", typename=" + typename + "]";
	}
	
}
