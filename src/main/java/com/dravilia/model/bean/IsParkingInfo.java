/*
 * Holds one record as fourteen String fields, each read and written through its own getter and
 * setter with no checks, conversion or derived values. Nothing is computed from the fields, and no
 * method touches more than one of them, so the order of calls never matters. Every field starts as
 * null, and each getter returns null until its setter runs. hasPic reports false regardless of the
 * field values.
 */
package com.dravilia.model.bean;

import java.io.Serializable;

public class IsParkingInfo extends BaseBean implements Serializable {
    /**
     * Times, statuses and the phone number are plain Strings, so their format is whatever the
     * caller supplies; for instance, auditTime and utilityTime are never parsed or compared here.
     */
    private String auditTime;
    private String audit_status;
    private String collectionTime;
    private String equipmentAddress;
    private String id;
    /**
     * parkingCode and parkingid are separate fields with separate accessors, and setting one
     * leaves the other unchanged.
     */
    private String parkingCode;
    private String parkingid;
    private String pay_status;
    private String recommend;
    private String smsDetail;
    private String use_status;
    private String userTel;
    private String utilityTime;
    private String qr_url;

    public String getQr_url() {
        return qr_url;
    }

    public void setQr_url(String qr_url) {
        this.qr_url = qr_url;
    }

    public String getAudit_status() {
        return this.audit_status;
    }

    public void setAudit_status(String audit_status) {
        this.audit_status = audit_status;
    }

    public String getAuditTime() {
        return this.auditTime;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public String getCollectionTime() {
        return this.collectionTime;
    }

    public void setCollectionTime(String collectionTime) {
        this.collectionTime = collectionTime;
    }

    public String getEquipmentAddress() {
        return this.equipmentAddress;
    }

    public void setEquipmentAddress(String equipmentAddress) {
        this.equipmentAddress = equipmentAddress;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParkingCode() {
        return this.parkingCode;
    }

    public void setParkingCode(String parkingCode) {
        this.parkingCode = parkingCode;
    }

    public String getParkingid() {
        return this.parkingid;
    }

    public void setParkingid(String parkingid) {
        this.parkingid = parkingid;
    }

    public String getPay_status() {
        return this.pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getRecommend() {
        return this.recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getSmsDetail() {
        return this.smsDetail;
    }

    public void setSmsDetail(String smsDetail) {
        this.smsDetail = smsDetail;
    }

    public String getUse_status() {
        return this.use_status;
    }

    public void setUse_status(String use_status) {
        this.use_status = use_status;
    }

    public String getUserTel() {
        return this.userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public String getUtilityTime() {
        return this.utilityTime;
    }

    public void setUtilityTime(String utilityTime) {
        this.utilityTime = utilityTime;
    }

    /**
     * Returns false unconditionally, so no field here, qr_url included, is reported as a picture
     * by this method.
     */
    public boolean hasPic() {
        return false;
    }
}
