/*
 * Describes one city for a city list: its id, name, type, two coordinate pairs and a map level,
 * all kept as strings. hasPic answers false.
 */
package com.dravilia.model.bean;

/**
 * 城市列表bean类
 *
 */
public class CityBean extends BaseBean {

	private String cityid;  //城市id
	private String cityname; //城市名称
	private String type;   //城市类型
	/**
	 * Coordinates are stored as text exactly as received; converting them to numbers and handling
	 * null or empty values is left to callers.
	 */
	private String p_weidu; //经纬度
	private String p_jingdu;
	/**
	 * A second coordinate pair kept apart from p_weidu and p_jingdu; this class never compares the
	 * two pairs or derives one from the other.
	 */
	private String p_b_weidu; //经纬度
	private String p_b_jingdu; 
	/**
	 * Kept as a string, so a caller needing a numeric zoom level must parse it.
	 */
	private String mapLevel; //地图级别
	
	public String getMapLevel() {
		return mapLevel;
	}
	public void setMapLevel(String mapLevel) {
		this.mapLevel = mapLevel;
	}
	public String getP_b_weidu() {
		return p_b_weidu;
	}
	public void setP_b_weidu(String p_b_weidu) {
		this.p_b_weidu = p_b_weidu;
	}
	public String getP_b_jingdu() {
		return p_b_jingdu;
	}
	public void setP_b_jingdu(String p_b_jingdu) {
		this.p_b_jingdu = p_b_jingdu;
	}
	public String getP_weidu() {
		return p_weidu;
	}
	public void setP_weidu(String p_weidu) {
		this.p_weidu = p_weidu;
	}
	public String getP_jingdu() {
		return p_jingdu;
	}
	public void setP_jingdu(String p_jingdu) {
		this.p_jingdu = p_jingdu;
	}

	
	public String getCityid() {
		return cityid;
	}
	public void setCityid(String cityid) {
		this.cityid = cityid;
	}
	public String getCityname() {
		return cityname;
	}
	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	@Override
	public boolean hasPic() {
		return false;
	}
}
