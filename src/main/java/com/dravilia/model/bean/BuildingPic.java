/*
 * Holds one building picture's text metadata, its image links and sizes as strings, and one
 * decoded large Bitmap. The Bitmap sits in a static field, so every BuildingPic reads and writes
 * the same image, while all other fields belong to each instance. hasPic reports a picture
 * whenever either image link is non-empty.
 */
package com.dravilia.model.bean;

import android.graphics.Bitmap;

/**
 * 楼盘图片
 */
public class BuildingPic extends BaseBean{

	private String title;   //图片描述
	private String uploadtime; //图片上传时间
	private String typename; //图片类型名，如"效果图"
	private String picbigdir;   //图片地址链接
	private String picicondir;   //缩略图片地址链接
	/**
	 * Static: a set on any instance replaces the bitmap that every other instance returns, and the
	 * object stays referenced until it is set again.
	 */
	private static Bitmap picbigdirBitMaP;  //大图的bimap，所有实例共用
	private String aifangiconurlmd5; //图片md5
	/**
	 * Widths and heights arrive as strings and are stored unparsed; callers that need numbers must
	 * convert them and handle null.
	 */
	private String bwidth;// bigpic
	private String bheight;// bigpic
	private String swidth;// smallpic
	private String sheight;// smallpic

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUploadtime() {
		return uploadtime;
	}
	public void setUploadtime(String uploadtime) {
		this.uploadtime = uploadtime;
	}
	public String getTypename() {
		return typename;
	}
	public void setTypename(String typename) {
		this.typename = typename;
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
	
	/**
	 * Reads the shared static bitmap, so the result is the same whichever instance is asked.
	 */
	public Bitmap getPicbigdirBitMaP() {
		return picbigdirBitMaP;
	}
	public void setPicbigdirBitMaP(Bitmap picbigdirBitMaP) {
		BuildingPic.picbigdirBitMaP = picbigdirBitMaP;
	}
	
	public String getAifangiconurlmd5() {
		return aifangiconurlmd5;
	}
	public void setAifangiconurlmd5(String aifangiconurlmd5) {
		this.aifangiconurlmd5 = aifangiconurlmd5;
	}
	
	public String getBwidth() {
		return bwidth;
	}
	public void setBwidth(String bwidth) {
		this.bwidth = bwidth;
	}
	public String getBheight() {
		return bheight;
	}
	public void setBheight(String bheight) {
		this.bheight = bheight;
	}
	public String getSwidth() {
		return swidth;
	}
	public void setSwidth(String swidth) {
		this.swidth = swidth;
	}
	public String getSheight() {
		return sheight;
	}
	public void setSheight(String sheight) {
		this.sheight = sheight;
	}
	@Override
	public boolean hasPic() {
		return (picbigdir!=null && !picbigdir.equals("") || 
				(picicondir!=null && !picicondir.equals("")));
	}
	@Override
	public String toString() {
		return "BuildingPic [title=" + title + ", uploadtime=" + uploadtime
				+ ", typename=" + typename + ", picbigdir=" + picbigdir
				+ ", picicondir=" + picicondir + ", picbigdirBitMaP="
				+ picbigdirBitMaP + ", picicondirBitMaP=" + null
				+ ", aifangiconurlmd5=" + aifangiconurlmd5 + ", bwidth="
				+ bwidth + ", bheight=" + bheight + ", swidth=" + swidth
				+ ", sheight=" + sheight + "]";
	}
	
	
}
