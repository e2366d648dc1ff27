/*
 * Holds a map entry as seven String fields: id, buildingcount, cityName and the two coordinate
 * pairs p_jingdu/p_weidu and p_b_jingdu/p_b_weidu, each passed through a plain getter and setter.
 * No value is parsed or validated, so buildingcount is text rather than a number, and hasPic
 * always returns false.
 */
package com.dravilia.model.bean;

public class MapBuildingBean extends BaseBean {
    private String buildingcount;
    private String id;
    private String p_b_jingdu;
    private String p_b_weidu;
    /**
     * The p_ and p_b_ pairs are independent, and setting one pair does not fill in the other.
     */
    private String p_jingdu;
    private String p_weidu;

    private String cityName;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBuildingcount() {
        return this.buildingcount;
    }

    public void setBuildingcount(String buildingcount) {
        this.buildingcount = buildingcount;
    }

    public String getP_jingdu() {
        return this.p_jingdu;
    }

    public void setP_jingdu(String p_jingdu) {
        this.p_jingdu = p_jingdu;
    }

    public String getP_weidu() {
        return this.p_weidu;
    }

    public void setP_weidu(String p_weidu) {
        this.p_weidu = p_weidu;
    }

    public String getP_b_jingdu() {
        return this.p_b_jingdu;
    }

    public void setP_b_jingdu(String p_b_jingdu) {
        this.p_b_jingdu = p_b_jingdu;
    }

    public String getP_b_weidu() {
        return this.p_b_weidu;
    }

    public void setP_b_weidu(String p_b_weidu) {
        this.p_b_weidu = p_b_weidu;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public boolean hasPic() {
        return false;
    }
}
