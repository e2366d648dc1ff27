/*
 * Minimal building record holding an id, a count, two position strings and a city name, all stored
 * without parsing; hasPic always returns false.
 */
package com.dravilia.model.bean;

/**
 * 楼盘简单信息类
 */
public class SimpleBuiding extends BaseBean {
    //building_id
    private String id;
    /**
     * buildingcount is text, not a number, so callers must parse it and cope with null.
     */
    private String buildingcount;
    /**
     * p_jingdu and p_weidu are set by separate setters, so one may be null while the other is
     * filled.
     */
    private String p_jingdu;
    private String p_weidu;
    private String cityName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBuildingcount() {
        return buildingcount;
    }

    public void setBuildingcount(String buildingcount) {
        this.buildingcount = buildingcount;
    }

    public String getP_jingdu() {
        return p_jingdu;
    }

    public void setP_jingdu(String p_jingdu) {
        this.p_jingdu = p_jingdu;
    }

    public String getP_weidu() {
        return p_weidu;
    }

    public void setP_weidu(String p_weidu) {
        this.p_weidu = p_weidu;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    @Override
    public boolean hasPic() {
        return false;
    }
}
