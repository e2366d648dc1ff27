/*
 * Describes one second-hand listing row with eighteen string fields: id, title, image link, floor,
 * release time, type, tag text, price and its unit, years, area, layout, average price, two
 * counts, sale type and two links. Nothing is parsed or validated; each setter stores what it is
 * given. hasPic answers false even though logopic may hold an image link.
 */
package com.dravilia.model.bean;

public class ErFangYuanHomeBean extends BaseBean {

	private String id;  //id
	private String title;  //名称
	private String logopic;  //图片地址
	private String floor;  //楼层
	private String release_time;  //房源发布时间
	private String home_type;  //房源类型
	/**
	 * The tag text is one string; any splitting into separate tags is left to callers.
	 */
	private String tese;  //特色标签
	/**
	 * The amount and its unit are kept apart, so a display joins price "120" with the text in
	 * price_unit itself.
	 */
	private String price;  //价格
	private String price_unit;  //价格单位
	private String years;  //年限
	private String build_area;  //面积
	private String room_type;  //户型
	private String avg_price;  //均价
	/**
	 * The counts are strings, so comparing or summing them needs parsing first; as text, "10"
	 * sorts before "9".
	 */
	private String select_count;  //选取数量
	private String pic_count;  //图片数量
	private String sell_type;  //销售类型
	private String select_count_url;  //地址链接
	private String link_url;  //链接
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLogopic() {
		return logopic;
	}
	public void setLogopic(String logopic) {
		this.logopic = logopic;
	}
	public String getFloor() {
		return floor;
	}
	public void setFloor(String floor) {
		this.floor = floor;
	}
	public String getRelease_time() {
		return release_time;
	}
	public void setRelease_time(String release_time) {
		this.release_time = release_time;
	}
	public String getHome_type() {
		return home_type;
	}
	public void setHome_type(String home_type) {
		this.home_type = home_type;
	}
	public String getTese() {
		return tese;
	}
	public void setTese(String tese) {
		this.tese = tese;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPrice_unit() {
		return price_unit;
	}
	public void setPrice_unit(String price_unit) {
		this.price_unit = price_unit;
	}
	public String getYears() {
		return years;
	}
	public void setYears(String years) {
		this.years = years;
	}
	public String getBuild_area() {
		return build_area;
	}
	public void setBuild_area(String build_area) {
		this.build_area = build_area;
	}
	public String getRoom_type() {
		return room_type;
	}
	public void setRoom_type(String room_type) {
		this.room_type = room_type;
	}
	public String getAvg_price() {
		return avg_price;
	}
	public void setAvg_price(String avg_price) {
		this.avg_price = avg_price;
	}
	public String getSelect_count() {
		return select_count;
	}
	public void setSelect_count(String select_count) {
		this.select_count = select_count;
	}
	public String getPic_count() {
		return pic_count;
	}
	public void setPic_count(String pic_count) {
		this.pic_count = pic_count;
	}
	public String getSell_type() {
		return sell_type;
	}
	public void setSell_type(String sell_type) {
		this.sell_type = sell_type;
	}
	public String getSelect_count_url() {
		return select_count_url;
	}
	public void setSelect_count_url(String select_count_url) {
		this.select_count_url = select_count_url;
	}
	public String getLink_url() {
		return link_url;
	}
	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
	@Override
	public boolean hasPic() {
		return false;
	}
	
}
