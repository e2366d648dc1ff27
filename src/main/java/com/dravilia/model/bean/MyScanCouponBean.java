/*
 * Holds one coupon record as twelve String fields, each passed through a plain getter and setter
 * with no parsing, validation or cross-field logic. Every field starts as null, and hasPic returns
 * false whatever building_logo holds.
 */
package com.dravilia.model.bean;

import java.io.Serializable;

public class MyScanCouponBean extends BaseBean implements Serializable {
    private String building_logo;
    private String building_name;
    private String coupon_code;
    /**
     * coupon_deadline, overdue and status are independent text values, and setting the deadline
     * does not update overdue or status, so callers must keep the three consistent themselves.
     */
    private String coupon_deadline;
    private String coupon_phonemessage;
    private String coupon_subTitle;
    private String coupon_title;
    /**
     * couponid and coupon_code are separate fields with separate accessors; nothing here links one
     * to the other or checks either for uniqueness.
     */
    private String couponid;
    private String overdue;
    private String status;
    /**
     * tel and coupon_phonemessage are stored exactly as given, with no format check.
     */
    private String tel;
    /**
     * utility_time is text, like coupon_deadline, and the two are never compared here.
     */
    private String utility_time;

    public String getCoupon_phonemessage() {
        return coupon_phonemessage;
    }

    public void setCoupon_phonemessage(String coupon_phonemessage) {
        this.coupon_phonemessage = coupon_phonemessage;
    }

    public String getBuilding_logo() {
        return this.building_logo;
    }

    public void setBuilding_logo(String building_logo) {
        this.building_logo = building_logo;
    }

    public String getBuilding_name() {
        return this.building_name;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    public String getCoupon_code() {
        return this.coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public String getTel() {
        return this.tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getUtility_time() {
        return this.utility_time;
    }

    public void setUtility_time(String utility_time) {
        this.utility_time = utility_time;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCouponid() {
        return this.couponid;
    }

    public void setCouponid(String couponid) {
        this.couponid = couponid;
    }

    public String getCoupon_title() {
        return this.coupon_title;
    }

    public void setCoupon_title(String coupon_title) {
        this.coupon_title = coupon_title;
    }

    public String getCoupon_subTitle() {
        return this.coupon_subTitle;
    }

    public void setCoupon_subTitle(String coupon_subTitle) {
        this.coupon_subTitle = coupon_subTitle;
    }

    public String getCoupon_deadline() {
        return this.coupon_deadline;
    }

    public void setCoupon_deadline(String coupon_deadline) {
        this.coupon_deadline = coupon_deadline;
    }

    public String getOverdue() {
        return this.overdue;
    }

    public void setOverdue(String overdue) {
        this.overdue = overdue;
    }

    /**
     * Returns false unconditionally, whether or not building_logo is set.
     */
    public boolean hasPic() {
        return false;
    }
}
