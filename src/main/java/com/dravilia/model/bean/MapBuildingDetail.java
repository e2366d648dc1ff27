/*
 * Holds one detail record as String fields plus a list of nested Coupon objects, all passed
 * through plain getters and setters without parsing or validation. Equality covers a fixed subset
 * of the fields, each compared through the null-tolerant fieldEquals helper. hashCode returns the
 * same constant for every instance, so any two equal details always share a hash. Coupon is an
 * inner class, so each coupon is tied to an enclosing detail object. Beyond storage, the only
 * behavior is equals, hashCode and hasPic, and hasPic returns false.
 */
package com.dravilia.model.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 楼盘详情
 */
public class MapBuildingDetail extends BaseBean implements Serializable {
    /**
     * Every scalar field is a String, including prices, counts, scores and coordinates, so
     * comparisons are textual: a price of "12" and a price of "12.0" are different values under
     * equals.
     */
    private String buildingType;
    private String building_p_name;
    private String building_score;
    private String building_status;
    private String cityName;
    private String comment_count;
    private String details_method_xml;
    /**
     * esf_count, zu_count and comment_count start as null, so a count that was never set reads as
     * null rather than "0".
     */
    private String esf_count;
    private String fangyuanurl;
    private String gongnuanfangshi;
    private String guihuamianji;
    /**
     * id is the first field equals checks, so two details with different ids fail at that step and
     * none of the other sixteen fields is examined.
     */
    private String id;
    private String isopenweb;
    private String jianzhumianji;
    private String name;
    /**
     * Each new_* price has its own _unit companion, and the two are set separately; nothing here
     * keeps them in step.
     */
    private String new_erfoffer_price;
    private String new_erfoffer_price_unit;
    private String new_esfdeal_price;
    private String new_esfdeal_price_unit;
    private String new_zuoffer_price;
    private String new_zuoffer_price_unit;

    /**
     * Because all four coordinate fields take part in equals, two details with the same id but
     * different coordinate text are not equal.
     */
    private String p_b_jingdu;
    private String p_b_weidu;
    private String p_jiaofangshijian;
    private String p_jingdu;
    private String p_kaipanshijian;
    private String p_loupantedian;
    private String p_shoulouchudizhi;
    private String p_shouloudianhua;
    private String p_weidu;
    private String price;
    private String priceUnit;
    private String property_address;
    private String property_parking;
    /**
     * qr1, sell_url and fangyuanurl are stored exactly as given, with no URL checks.
     */
    private String qr1;
    private String sell_url;
    private String titlePagePic;
    private String twoprice;
    /**
     * type and type1 to type4 are five independent slots that equals compares slot by slot, so the
     * same values in a different order differ: type1 "a" with type2 "b" does not equal type1 "b"
     * with type2 "a".
     */
    private String type;
    private String type1;
    private String type2;
    private String type3;
    private String type4;
    private String typeName;
    private String zu_count;
    /**
     * Holds the list reference passed to setCoupons and stays null until then; getCoupons returns
     * that same list, so edits made through either reference are seen by both.
     */
    private ArrayList<Coupon> coupons;
    private String propertyCoupon;

    /**
     * Declared as a non-static inner class, so a Coupon can only be created through an existing
     * detail, for example detail.new Coupon(), and each one keeps a hidden reference to that
     * detail. Serializing a Coupon therefore also writes out its enclosing detail.
     */
    public class Coupon implements Serializable {
        private String couponId;
        private String couponTitle;
        private String couponSubTitle;
        /**
         * couponDeadline, couponOverdue and couponisOverdue are stored independently as text, and
         * nothing here derives the overdue values from the deadline.
         */
        private String couponDeadline;
        private String couponOverdue;
        private String couponisOverdue;

        public String getCouponId() {
            return couponId;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public String getCouponTitle() {
            return couponTitle;
        }

        public void setCouponTitle(String couponTitle) {
            this.couponTitle = couponTitle;
        }

        public String getCouponSubTitle() {
            return couponSubTitle;
        }

        public void setCouponSubTitle(String couponSubTitle) {
            this.couponSubTitle = couponSubTitle;
        }

        public String getCouponDeadline() {
            return couponDeadline;
        }

        public void setCouponDeadline(String couponDeadline) {
            this.couponDeadline = couponDeadline;
        }

        public String getCouponOverdue() {
            return couponOverdue;
        }

        public void setCouponOverdue(String couponOverdue) {
            this.couponOverdue = couponOverdue;
        }

        public String getCouponisOverdue() {
            return couponisOverdue;
        }

        public void setCouponisOverdue(String couponisOverdue) {
            this.couponisOverdue = couponisOverdue;
        }
    }


    public String getNew_esfdeal_price() {
        return new_esfdeal_price;
    }

    public void setNew_esfdeal_price(String new_esfdeal_price) {
        this.new_esfdeal_price = new_esfdeal_price;
    }

    public String getNew_erfoffer_price() {
        return new_erfoffer_price;
    }

    public void setNew_erfoffer_price(String new_erfoffer_price) {
        this.new_erfoffer_price = new_erfoffer_price;
    }

    public String getNew_zuoffer_price() {
        return new_zuoffer_price;
    }

    public void setNew_zuoffer_price(String new_zuoffer_price) {
        this.new_zuoffer_price = new_zuoffer_price;
    }

    public String getNew_esfdeal_price_unit() {
        return new_esfdeal_price_unit;
    }

    public void setNew_esfdeal_price_unit(String new_esfdeal_price_unit) {
        this.new_esfdeal_price_unit = new_esfdeal_price_unit;
    }

    public String getNew_erfoffer_price_unit() {
        return new_erfoffer_price_unit;
    }

    public void setNew_erfoffer_price_unit(String new_erfoffer_price_unit) {
        this.new_erfoffer_price_unit = new_erfoffer_price_unit;
    }

    public String getNew_zuoffer_price_unit() {
        return new_zuoffer_price_unit;
    }

    public void setNew_zuoffer_price_unit(String new_zuoffer_price_unit) {
        this.new_zuoffer_price_unit = new_zuoffer_price_unit;
    }

    public String getZu_count() {
        return zu_count;
    }

    public void setZu_count(String zu_count) {
        this.zu_count = zu_count;
    }

    public String getEsf_count() {
        return esf_count;
    }

    public void setEsf_count(String esf_count) {
        this.esf_count = esf_count;
    }

    public String getBuilding_status() {
        return building_status;
    }

    public void setBuilding_status(String building_status) {
        this.building_status = building_status;
    }

    public String getSell_url() {
        return sell_url;
    }

    public void setSell_url(String sell_url) {
        this.sell_url = sell_url;
    }

    public String getBuilding_p_name() {
        return building_p_name;
    }

    public void setBuilding_p_name(String building_p_name) {
        this.building_p_name = building_p_name;
    }

    public String getQr1() {
        return qr1;
    }

    public void setQr1(String qr1) {
        this.qr1 = qr1;
    }

    public String getProperty_parking() {
        return property_parking;
    }

    public void setProperty_parking(String property_parking) {
        this.property_parking = property_parking;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getIsopenweb() {
        return isopenweb;
    }

    public void setIsopenweb(String isopenweb) {
        this.isopenweb = isopenweb;
    }

    /**
     * Returns the stored list itself, or null if setCoupons was never called, so code that
     * iterates over the result needs to allow for null.
     */
    public ArrayList<Coupon> getCoupons() {
        return coupons;
    }

    /**
     * Stores the caller's list without copying it, so later changes the caller makes to that list
     * show up in this detail.
     */
    public void setCoupons(ArrayList<Coupon> coupons) {
        this.coupons = coupons;
    }

    public String getPropertyCoupon() {
        return propertyCoupon;
    }

    public void setPropertyCoupon(String propertyCoupon) {
        this.propertyCoupon = propertyCoupon;
    }

    public String getProperty_address() {
        return property_address;
    }

    public void setProperty_address(String property_address) {
        this.property_address = property_address;
    }

    public String getBuilding_score() {
        return building_score;
    }

    public void setBuilding_score(String building_score) {
        this.building_score = building_score;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType4() {
        return this.type4;
    }

    public void setType4(String type4) {
        this.type4 = type4;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Changing id, or any other field that equals compares, changes which details count as equal.
     * Because hashCode ignores every field, a detail already inside a HashSet or HashMap can still
     * be found after such a change.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return this.price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceUnit() {
        return this.priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getP_kaipanshijian() {
        return this.p_kaipanshijian;
    }

    public void setP_kaipanshijian(String p_kaipanshijian) {
        this.p_kaipanshijian = p_kaipanshijian;
    }

    public String getP_jiaofangshijian() {
        return this.p_jiaofangshijian;
    }

    public void setP_jiaofangshijian(String p_jiaofangshijian) {
        this.p_jiaofangshijian = p_jiaofangshijian;
    }

    public String getGongnuanfangshi() {
        return this.gongnuanfangshi;
    }

    public void setGongnuanfangshi(String gongnuanfangshi) {
        this.gongnuanfangshi = gongnuanfangshi;
    }

    public String getP_loupantedian() {
        return this.p_loupantedian;
    }

    public void setP_loupantedian(String p_loupantedian) {
        this.p_loupantedian = p_loupantedian;
    }

    public String getGuihuamianji() {
        return this.guihuamianji;
    }

    public void setGuihuamianji(String guihuamianji) {
        this.guihuamianji = guihuamianji;
    }

    public String getJianzhumianji() {
        return this.jianzhumianji;
    }

    public void setJianzhumianji(String jianzhumianji) {
        this.jianzhumianji = jianzhumianji;
    }

    public String getP_shouloudianhua() {
        return this.p_shouloudianhua;
    }

    public void setP_shouloudianhua(String p_shouloudianhua) {
        this.p_shouloudianhua = p_shouloudianhua;
    }

    public String getP_shoulouchudizhi() {
        return this.p_shoulouchudizhi;
    }

    public void setP_shoulouchudizhi(String p_shoulouchudizhi) {
        this.p_shoulouchudizhi = p_shoulouchudizhi;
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

    public String getTwoprice() {
        return this.twoprice;
    }

    public void setTwoprice(String twoprice) {
        this.twoprice = twoprice;
    }

    public String getBuildingType() {
        return this.buildingType;
    }

    public void setBuildingType(String buildingType) {
        this.buildingType = buildingType;
    }

    public String getType1() {
        return this.type1;
    }

    public void setType1(String type1) {
        this.type1 = type1;
    }

    public String getType2() {
        return this.type2;
    }

    public void setType2(String type2) {
        this.type2 = type2;
    }

    public String getType3() {
        return this.type3;
    }

    public void setType3(String type3) {
        this.type3 = type3;
    }

    public String getTitlePagePic() {
        return this.titlePagePic;
    }

    public void setTitlePagePic(String titlePagePic) {
        this.titlePagePic = titlePagePic;
    }

    public String getDetails_method_xml() {
        return this.details_method_xml;
    }

    public void setDetails_method_xml(String details_method_xml) {
        this.details_method_xml = details_method_xml;
    }

    public String getFangyuanurl() {
        return this.fangyuanurl;
    }

    public void setFangyuanurl(String fangyuanurl) {
        this.fangyuanurl = fangyuanurl;
    }

    /**
     * Returns false unconditionally, so titlePagePic is not reported as a picture by this method.
     */
    public boolean hasPic() {
        return false;
    }

    /**
     * A constant keeps the hashCode contract for any pair that equals accepts. It also puts every
     * detail into the same hash bucket, so a HashMap or HashSet holding many details tells them
     * apart only by calling equals on each candidate.
     */
    public int hashCode() {
        return 419976;
    }

    /**
     * Compares against another MapBuildingDetail, subclasses included, by field values. Anything
     * else, null included because instanceof is false for null, is decided by the superclass
     * equals.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof MapBuildingDetail)) {
            return super.equals(obj);
        }
        // The cast cannot fail, because the instanceof check above has already sent every other
        // type to the superclass.
        MapBuildingDetail mapBuildingDetail = (MapBuildingDetail) obj;
        // Two details are equal only when all seventeen listed fields match by String.equals: id,
        // price, priceUnit, name, p_jingdu, p_weidu, p_b_jingdu, p_b_weidu, twoprice,
        // buildingType, type through type4, titlePagePic and details_method_xml. cityName,
        // coupons, the counts, the new_* prices and the remaining fields do not take part. Each
        // comparison treats two nulls as a match and a null on one side as a mismatch, and
        // evaluation stops at the first mismatch.
        return fieldEquals(this.id, mapBuildingDetail.id) && fieldEquals(this.price, mapBuildingDetail.price) && fieldEquals(this.priceUnit, mapBuildingDetail.priceUnit) && fieldEquals(this.name, mapBuildingDetail.name) && fieldEquals(this.p_jingdu, mapBuildingDetail.p_jingdu) && fieldEquals(this.p_weidu, mapBuildingDetail.p_weidu) && fieldEquals(this.p_b_jingdu, mapBuildingDetail.p_b_jingdu) && fieldEquals(this.p_b_weidu, mapBuildingDetail.p_b_weidu) && fieldEquals(this.twoprice, mapBuildingDetail.twoprice) && fieldEquals(this.buildingType, mapBuildingDetail.buildingType) && fieldEquals(this.type, mapBuildingDetail.type) && fieldEquals(this.type1, mapBuildingDetail.type1) && fieldEquals(this.type2, mapBuildingDetail.type2) && fieldEquals(this.type3, mapBuildingDetail.type3) && fieldEquals(this.type4, mapBuildingDetail.type4) && fieldEquals(this.titlePagePic, mapBuildingDetail.titlePagePic) && fieldEquals(this.details_method_xml, mapBuildingDetail.details_method_xml);
    }

    /**
     * Null-tolerant String comparison: (null, null) gives true, ("5", null) and (null, "5") give
     * false, and ("5", "5") gives true through String.equals, so no comparison in equals can throw
     * on a null field.
     */
    private static boolean fieldEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
