/*
 * Holds the data for one building detail view as plain strings and lists, with two inner record
 * types for coupon entries and parking offers. Every accessor reads or replaces one field
 * directly. Nothing parses, validates or derives values, so prices, scores, counts and coordinates
 * stay text that callers must convert themselves. Most list fields start as empty ArrayLists so
 * callers can iterate without a null check, but floorDetailCoupons and parkingLoans start null
 * until their setters run. Setters store the passed reference itself, so the bean and its caller
 * share the same list afterwards.
 */
package com.dravilia.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewBuildingDetailBean extends BaseBean {
    /**
     * A non-static inner class, so each coupon holds a hidden reference to the
     * NewBuildingDetailBean that created it. It has to be built as bean.new FloorDetailCoupon().
     * Java serialization of a coupon also reaches that enclosing bean through the hidden
     * reference.
     */
    public class FloorDetailCoupon implements Serializable {

        /**
         * None of the six coupon fields has an initializer, so each getter returns null until its
         * setter has been called; no format is enforced on any of them.
         */
        private String couponId;
        private String couponTitle;
        private String couponSubTitle;
        private String couponDeadline;
        /**
         * couponOverdue and couponisOverdue are two independent fields: setting one never changes
         * the other, so a caller must fill whichever one its reader uses.
         */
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

        /**
         * The accessor name copies the field's lowercase "is" exactly, so any name-based mapping
         * must use couponisOverdue, not couponIsOverdue.
         */
        public String getCouponisOverdue() {
            return couponisOverdue;
        }

        public void setCouponisOverdue(String couponisOverdue) {
            this.couponisOverdue = couponisOverdue;
        }
    }

    /**
     * Also a non-static inner class tied to its enclosing bean. Each instance gathers one parking
     * offer's text fields and is meant to sit in the outer parkingLoans list, which the setter
     * fills.
     */
    public class ParkingLoan implements Serializable {
        private String title;
        private String tel;
        private String parking_id;
        private String price;
        private String parking_type;
        private String property_right_type;
        private String supply_type;
        private String parking_scale;
        private String surplus_parking;
        private String deposit;
        private String title_cdata;
        private String bank_detail_cdata;
        private String detail_url;
        /**
         * has_coupon is a String, not a boolean, so a test on it must compare text. No code here
         * links it to the outer floorDetailCoupons list.
         */
        private String has_coupon;
        /**
         * The *_cdata fields (title, bank detail, parking detail) are stored exactly as given;
         * this class does no escaping or markup handling on them.
         */
        private String parking_detail_cdata;

        /**
         * parking_linkurl is declared below its accessors and is separate from detail_url; neither
         * getter falls back to the other when one is null.
         */
        public String getParking_linkurl() {
            return parking_linkurl;
        }

        public void setParking_linkurl(String parking_linkurl) {
            this.parking_linkurl = parking_linkurl;
        }

        private String parking_linkurl;

        public String getParking_detail_cdata() {
            return parking_detail_cdata;
        }

        public void setParking_detail_cdata(String parking_detail_cdata) {
            this.parking_detail_cdata = parking_detail_cdata;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getDetail_url() {
            return detail_url;
        }

        public void setDetail_url(String detail_url) {
            this.detail_url = detail_url;
        }

        public String getHas_coupon() {
            return has_coupon;
        }

        public void setHas_coupon(String has_coupon) {
            this.has_coupon = has_coupon;
        }

        public String getParking_id() {
            return parking_id;
        }

        public void setParking_id(String parking_id) {
            this.parking_id = parking_id;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getParking_type() {
            return parking_type;
        }

        public void setParking_type(String parking_type) {
            this.parking_type = parking_type;
        }

        public String getProperty_right_type() {
            return property_right_type;
        }

        public void setProperty_right_type(String property_right_type) {
            this.property_right_type = property_right_type;
        }

        public String getSupply_type() {
            return supply_type;
        }

        public void setSupply_type(String supply_type) {
            this.supply_type = supply_type;
        }

        public String getParking_scale() {
            return parking_scale;
        }

        public void setParking_scale(String parking_scale) {
            this.parking_scale = parking_scale;
        }

        public String getSurplus_parking() {
            return surplus_parking;
        }

        public void setSurplus_parking(String surplus_parking) {
            this.surplus_parking = surplus_parking;
        }

        public String getDeposit() {
            return deposit;
        }

        public void setDeposit(String deposit) {
            this.deposit = deposit;
        }

        public String getTitle_cdata() {
            return title_cdata;
        }

        public void setTitle_cdata(String title_cdata) {
            this.title_cdata = title_cdata;
        }

        public String getBank_detail_cdata() {
            return bank_detail_cdata;
        }

        public void setBank_detail_cdata(String bank_detail_cdata) {
            this.bank_detail_cdata = bank_detail_cdata;
        }
    }

    /**
     * Unlike most list fields below, this one has no initializer, so getFloorDetailCoupons returns
     * null until setFloorDetailCoupons is called; callers must null-check before iterating.
     */
    private ArrayList<FloorDetailCoupon> floorDetailCoupons;

    /**
     * Returns exactly the text stored by setDetail_method_xml; the class never parses or checks
     * it.
     */
    public String getDetail_method_xml() {
        return detail_method_xml;
    }

    public void setDetail_method_xml(String detail_method_xml) {
        this.detail_method_xml = detail_method_xml;
    }

    private String detail_method_xml;
    private PieChart pc = new PieChart();//默认值，为了安全不报空
    /**
     * This and the following list fields start as empty ArrayLists, so a fresh bean yields empty
     * lists rather than null. Calling a setter with null removes that guarantee for that field.
     */
    private List<Details> detailInfo = new ArrayList<Details>();
    private List<SalesDetail> sales = new ArrayList<SalesDetail>();
    private List<SellBean> sells = new ArrayList<SellBean>();
    private List<BuildingPriceLineBean> lines = new ArrayList<BuildingPriceLineBean>();


    /**
     * propertyCoupon and propertyParking are plain strings. Nothing keeps them consistent with the
     * floorDetailCoupons or parkingLoans lists.
     */
    public String getPropertyCoupon() {
        return propertyCoupon;
    }

    public void setPropertyCoupon(String propertyCoupon) {
        this.propertyCoupon = propertyCoupon;
    }

    public String getPropertyParking() {
        return propertyParking;
    }

    public void setPropertyParking(String propertyParking) {
        this.propertyParking = propertyParking;
    }

    private String propertyParking;
    private String propertyCoupon;

    private String buildingType;

    public ArrayList<ParkingLoan> getParkingLoans() {
        return parkingLoans;
    }

    public void setParkingLoans(ArrayList<ParkingLoan> parkingLoans) {
        this.parkingLoans = parkingLoans;
    }

    /**
     * No initializer, so getParkingLoans returns null until setParkingLoans runs. After that the
     * getter hands out the stored ArrayList itself, so adding to it changes the bean.
     */
    private ArrayList<ParkingLoan> parkingLoans;

    private String city_name;

    /**
     * The six URL fields are stored as given; nothing checks their format or builds them from id
     * or city_name.
     */
    private String zu_url;
    private String esf_url;
    private String zuprice_url;
    private String esfprice_url;
    private String newprice_url;
    private String pic_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * id has no default and is never checked for null or emptiness; it is whatever setId last
     * received.
     */
    private String id;
    private String chatcount;

    private String name;
    private String building_score;
    private String building_property;
    /**
     * Each of the three new_* values has a matching *_unit field set by its own setter, so a value
     * can be present while its unit is still null; readers must handle each of the two separately.
     */
    private String new_esfdeal_price;
    private String new_erfoffer_price;
    private String new_zuoffer_price;
    private String new_esfdeal_price_unit;
    private String new_erfoffer_price_unit;
    private String new_zuoffer_price_unit;
    /**
     * price and twoprice likewise pair with priceUnit and twopriceUnit; the amount and its unit
     * are independent fields with no combined getter.
     */
    private String price;
    private String twoprice;
    private String priceUnit;
    private String twopriceUnit;
    private String building_status;
    private String kaifashang;
    private String loupandizhi;
    private String titlePagePic;
    private String sell_address;

    private String erweima;
    /**
     * Both coordinate pairs are strings: longitude/latitude and longitude_b/latitude_b are set
     * independently, and no conversion between the pairs happens here.
     */
    private String longitude;
    private String latitude;
    private String longitude_b;
    private String latitude_b;
    private String phoneNumber;
    private String number400;

    /**
     * pic_count is text, and hasPic below does not consult it.
     */
    private String pic_count;


    /**
     * Overrides BaseBean's hasPic and always answers false, whatever titlePagePic, pic_url,
     * pic_count or buildingpicDetails hold.
     */
    @Override
    public boolean hasPic() {
        return false;
    }

    private String chatxmlurl;
    private String chatjson;
    private String esfandzu;
    /**
     * Nested lists: the outer list orders groups and each inner List<Price4Bean> is one group.
     * Only the outer lists start empty here; whoever fills them must create each inner list.
     */
    private List<List<Price4Bean>> second_price = new ArrayList<List<Price4Bean>>();
    private List<List<Price4Bean>> lend_price = new ArrayList<List<Price4Bean>>();

    public String getBuildingType() {
        return buildingType;
    }

    public void setBuildingType(String buildingType) {
        this.buildingType = buildingType;
    }

    public List<List<Price4Bean>> getSecond_price() {
        return second_price;
    }

    /**
     * Replaces the default empty outer list with the given one by reference; passing null makes
     * getSecond_price return null.
     */
    public void setSecond_price(List<List<Price4Bean>> second_price) {
        this.second_price = second_price;
    }

    public List<List<Price4Bean>> getLend_price() {
        return lend_price;
    }

    public void setLend_price(List<List<Price4Bean>> lend_price) {
        this.lend_price = lend_price;
    }

    public List<BuildingpicDetail> getBuildingpicDetails() {
        return buildingpicDetails;
    }

    public void setBuildingpicDetails(List<BuildingpicDetail> buildingpicDetails) {
        this.buildingpicDetails = buildingpicDetails;
    }

    public List<BuildingCommentBean> getBeans() {
        return beans;
    }

    public void setBeans(List<BuildingCommentBean> beans) {
        this.beans = beans;
    }

    /**
     * Starts empty; getRds and setRds read and replace this exact list object, with no copy.
     */
    private List<ReferencDetail> rds = new ArrayList<ReferencDetail>();

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public List<ReferencDetail> getRds() {
        return rds;
    }

    public void setRds(List<ReferencDetail> rds) {
        this.rds = rds;
    }

    /**
     * beans and buildingpicDetails also start empty, and their getters return the bean's own
     * lists, so changes made through them persist in the bean.
     */
    private List<BuildingCommentBean> beans = new ArrayList<BuildingCommentBean>();
    private List<BuildingpicDetail> buildingpicDetails = new ArrayList<BuildingpicDetail>();

    /**
     * Returns the stored list, or null if setFloorDetailCoupons was never called; it is the bean's
     * own ArrayList, not a copy.
     */
    public ArrayList<FloorDetailCoupon> getFloorDetailCoupons() {
        return floorDetailCoupons;
    }

    public String getPic_count() {
        return pic_count;
    }

    public void setPic_count(String pic_count) {
        this.pic_count = pic_count;
    }

    public void setFloorDetailCoupons(ArrayList<FloorDetailCoupon> floorDetailCoupons) {
        this.floorDetailCoupons = floorDetailCoupons;
    }

    public String getZu_url() {
        return zu_url;
    }

    public void setZu_url(String zu_url) {
        this.zu_url = zu_url;
    }

    public String getEsf_url() {
        return esf_url;
    }

    public void setEsf_url(String esf_url) {
        this.esf_url = esf_url;
    }

    public List<BuildingPriceLineBean> getLines() {
        return lines;
    }

    public PieChart getPc() {
        return pc;
    }

    public void setPc(PieChart pc) {
        this.pc = pc;
    }

    public void setLines(List<BuildingPriceLineBean> lines) {
        this.lines = lines;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBuilding_score() {
        return building_score;
    }

    public void setBuilding_score(String building_score) {
        this.building_score = building_score;
    }

    public String getBuilding_property() {
        return building_property;
    }

    public void setBuilding_property(String building_property) {
        this.building_property = building_property;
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

    /**
     * Returns only the amount as stored; the unit is a separate field, so a caller needing both
     * must read getPriceUnit too.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTwoprice() {
        return twoprice;
    }

    public void setTwoprice(String twoprice) {
        this.twoprice = twoprice;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getTwopriceUnit() {
        return twopriceUnit;
    }

    public void setTwopriceUnit(String twopriceUnit) {
        this.twopriceUnit = twopriceUnit;
    }

    public String getBuilding_status() {
        return building_status;
    }

    public void setBuilding_status(String building_status) {
        this.building_status = building_status;
    }

    public String getKaifashang() {
        return kaifashang;
    }

    public void setKaifashang(String kaifashang) {
        this.kaifashang = kaifashang;
    }

    public String getLoupandizhi() {
        return loupandizhi;
    }

    public void setLoupandizhi(String loupandizhi) {
        this.loupandizhi = loupandizhi;
    }

    public String getTitlePagePic() {
        return titlePagePic;
    }

    public void setTitlePagePic(String titlePagePic) {
        this.titlePagePic = titlePagePic;
    }

    public String getSell_address() {
        return sell_address;
    }

    public void setSell_address(String sell_address) {
        this.sell_address = sell_address;
    }

    public String getErweima() {
        return erweima;
    }

    public void setErweima(String erweima) {
        this.erweima = erweima;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude_b() {
        return longitude_b;
    }

    public void setLongitude_b(String longitude_b) {
        this.longitude_b = longitude_b;
    }

    public String getLatitude_b() {
        return latitude_b;
    }

    public void setLatitude_b(String latitude_b) {
        this.latitude_b = latitude_b;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getNumber400() {
        return number400;
    }

    public void setNumber400(String number400) {
        this.number400 = number400;
    }

    public String getChatcount() {
        return chatcount;
    }

    public void setChatcount(String chatcount) {
        this.chatcount = chatcount;
    }

    /**
     * chatxmlurl, chatjson and chatcount are three separate strings; none is derived from another,
     * and each has to be set on its own.
     */
    public String getChatxmlurl() {
        return chatxmlurl;
    }

    public void setChatxmlurl(String chatxmlurl) {
        this.chatxmlurl = chatxmlurl;
    }

    public String getChatjson() {
        return chatjson;
    }

    public void setChatjson(String chatjson) {
        this.chatjson = chatjson;
    }

    public String getEsfandzu() {
        return esfandzu;
    }

    public void setEsfandzu(String esfandzu) {
        this.esfandzu = esfandzu;
    }

    public String getZuprice_url() {
        return zuprice_url;
    }

    public void setZuprice_url(String zuprice_url) {
        this.zuprice_url = zuprice_url;
    }

    public String getEsfprice_url() {
        return esfprice_url;
    }

    public void setEsfprice_url(String esfprice_url) {
        this.esfprice_url = esfprice_url;
    }

    public String getNewprice_url() {
        return newprice_url;
    }

    public void setNewprice_url(String newprice_url) {
        this.newprice_url = newprice_url;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    /**
     * Returns the live list, which is empty by default or whatever setDetailInfo last stored,
     * including null.
     */
    public List<Details> getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(List<Details> detailInfo) {
        this.detailInfo = detailInfo;
    }

    public List<SalesDetail> getSales() {
        return sales;
    }

    public void setSales(List<SalesDetail> sales) {
        this.sales = sales;
    }

    public List<SellBean> getSells() {
        return sells;
    }

    /**
     * Stores the caller's list itself; later changes the caller makes to that list show up through
     * getSells.
     */
    public void setSells(List<SellBean> sells) {
        this.sells = sells;
    }

}
