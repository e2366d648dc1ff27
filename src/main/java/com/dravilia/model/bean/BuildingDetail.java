/*
 * Holds one building's detail record as thirty-nine String fields with matching get/set pairs,
 * with no validation or conversion anywhere. The accessor names follow BaseBean's reflective
 * pattern, so getFieldByName and setFieldByName can read or fill any field by its declared name.
 * toString joins all but the last two fields for logging, and hasPic reports false.
 */
package com.dravilia.model.bean;

import java.io.Serializable;

/**
 * Serializable is also inherited from BaseBean. With no serialVersionUID declared, the runtime
 * derives one from the class's shape, so adding, removing or renaming a field makes previously
 * serialized instances fail to deserialize.
 */
public class BuildingDetail extends BaseBean implements Serializable  {
	/**
	 * Every field defaults to null and is kept as text, the _int and _float variants included, so
	 * callers parse any numbers themselves and must cope with null or malformed values.
	 */
	private String id;
	private String nprice;
	private String name;
	private String p_kaipanshijian;
	private String p_jiaofangshijian;
	private String p_loupandizhi;
	private String p_loupantedian;
	private String p_shouloudianhua;
	private String p_shoulouchudizhi;
	/**
	 * p_jingdu and p_weidu are separate Strings with no pairing check; either one can be set
	 * without the other.
	 */
	private String p_jingdu;
	private String p_weidu;
	private String oldaverageprice;
	private String p_suoluetu;
	private String details_method;
	private String stype_province;
	private String stype_diqu;
	private String aifangdetailurl;
	private String p_kaifashang;
	private String p_touzishang;
	private String p_guihuamianji;
	private String p_jianzhumianji;
	private String p_guihuahushu;
	private String p_cheweishu;
	/**
	 * Also a String: the _int suffix does not change the type, and this field is set independently
	 * of p_cheweishu, with nothing keeping the two consistent, so "500" in one and "0" in the
	 * other can coexist.
	 */
	private String p_cheweishu_int;
	private String p_rongjilv;
	private String p_lvhualv;
	/**
	 * Likewise a String set independently of p_lvhualv; nothing here converts one into the other
	 * or checks that they agree.
	 */
	private String p_lvhualv_float;
	private String p_wuyegongsi;
	private String p_wuyefei;
	private String p_gongjiao;
	private String p_gaosugonglu;
	private String p_jiaoyu;
	private String p_yiyuan;
	private String p_yinhang;
	private String p_qita;
	private String p_shequpeitao;
	private String p_quyuguanzhupaiming;
	/**
	 * These last two fields are reachable through their accessors and through reflection, but
	 * toString does not include them.
	 */
	private String p_pinglunurl;
	private String p_pinglunsizeurl;
	
	/**
	 * Accessor names keep the underscores and upper-case only the first letter, matching what
	 * BaseBean builds: "p_kaipanshijian" becomes getP_kaipanshijian and "stype_diqu" becomes
	 * setStype_diqu(String). Renaming a field's accessor breaks those reflective lookups, which
	 * then only print a stack trace; getFieldByName returns null and setFieldByName changes
	 * nothing.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * nprice and oldaverageprice are separate Strings; nothing in this class compares them or
	 * derives one from the other.
	 */
	public String getNprice() {
		return nprice;
	}
	public void setNprice(String nprice) {
		this.nprice = nprice;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getP_kaipanshijian() {
		return p_kaipanshijian;
	}
	public void setP_kaipanshijian(String p_kaipanshijian) {
		this.p_kaipanshijian = p_kaipanshijian;
	}
	
	public String getP_jiaofangshijian() {
		return p_jiaofangshijian;
	}
	public void setP_jiaofangshijian(String p_jiaofangshijian) {
		this.p_jiaofangshijian = p_jiaofangshijian;
	}
	public String getP_loupandizhi() {
		return p_loupandizhi;
	}
	public void setP_loupandizhi(String p_loupandizhi) {
		this.p_loupandizhi = p_loupandizhi;
	}
	
	public String getP_loupantedian() {
		return p_loupantedian;
	}
	public void setP_loupantedian(String p_loupantedian) {
		this.p_loupantedian = p_loupantedian;
	}
	public String getP_shouloudianhua() {
		return p_shouloudianhua;
	}
	public void setP_shouloudianhua(String p_shouloudianhua) {
		this.p_shouloudianhua = p_shouloudianhua;
	}	
	public String getP_shoulouchudizhi() {
		return p_shoulouchudizhi;
	}
	public void setP_shoulouchudizhi(String p_shoulouchudizhi) {
		this.p_shoulouchudizhi = p_shoulouchudizhi;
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
	public String getOldaverageprice() {
		return oldaverageprice;
	}
	public void setOldaverageprice(String oldaverageprice) {
		this.oldaverageprice = oldaverageprice;
	}
	public String getP_suoluetu() {
		return p_suoluetu;
	}
	public void setP_suoluetu(String p_suoluetu) {
		this.p_suoluetu = p_suoluetu;
	}
	
	public String getDetails_method() {
		return details_method;
	}
	public void setDetails_method(String details_method) {
		this.details_method = details_method;
	}
	/**
	 * Returns false whatever p_suoluetu holds, so this bean always reports having no picture.
	 */
	@Override
	public boolean hasPic() {
		return false;
	}
	public String getStype_province() {
		return stype_province;
	}
	public void setStype_province(String stype_province) {
		this.stype_province = stype_province;
	}
	public String getStype_diqu() {
		return stype_diqu;
	}
	public void setStype_diqu(String stype_diqu) {
		this.stype_diqu = stype_diqu;
	}
	public String getAifangdetailurl() {
		return aifangdetailurl;
	}
	public void setAifangdetailurl(String aifangdetailurl) {
		this.aifangdetailurl = aifangdetailurl;
	}
	public String getP_kaifashang() {
		return p_kaifashang;
	}
	public void setP_kaifashang(String p_kaifashang) {
		this.p_kaifashang = p_kaifashang;
	}
	public String getP_touzishang() {
		return p_touzishang;
	}
	public void setP_touzishang(String p_touzishang) {
		this.p_touzishang = p_touzishang;
	}
	public String getP_guihuamianji() {
		return p_guihuamianji;
	}
	public void setP_guihuamianji(String p_guihuamianji) {
		this.p_guihuamianji = p_guihuamianji;
	}
	public String getP_jianzhumianji() {
		return p_jianzhumianji;
	}
	public void setP_jianzhumianji(String p_jianzhumianji) {
		this.p_jianzhumianji = p_jianzhumianji;
	}
	public String getP_guihuahushu() {
		return p_guihuahushu;
	}
	public void setP_guihuahushu(String p_guihuahushu) {
		this.p_guihuahushu = p_guihuahushu;
	}
	public String getP_cheweishu() {
		return p_cheweishu;
	}
	public void setP_cheweishu(String p_cheweishu) {
		this.p_cheweishu = p_cheweishu;
	}
	public String getP_cheweishu_int() {
		return p_cheweishu_int;
	}
	public void setP_cheweishu_int(String p_cheweishu_int) {
		this.p_cheweishu_int = p_cheweishu_int;
	}
	public String getP_rongjilv() {
		return p_rongjilv;
	}
	public void setP_rongjilv(String p_rongjilv) {
		this.p_rongjilv = p_rongjilv;
	}
	public String getP_lvhualv() {
		return p_lvhualv;
	}
	public void setP_lvhualv(String p_lvhualv) {
		this.p_lvhualv = p_lvhualv;
	}
	public String getP_lvhualv_float() {
		return p_lvhualv_float;
	}
	public void setP_lvhualv_float(String p_lvhualv_float) {
		this.p_lvhualv_float = p_lvhualv_float;
	}
	public String getP_wuyegongsi() {
		return p_wuyegongsi;
	}
	public void setP_wuyegongsi(String p_wuyegongsi) {
		this.p_wuyegongsi = p_wuyegongsi;
	}
	public String getP_wuyefei() {
		return p_wuyefei;
	}
	public void setP_wuyefei(String p_wuyefei) {
		this.p_wuyefei = p_wuyefei;
	}
	public String getP_gongjiao() {
		return p_gongjiao;
	}
	public void setP_gongjiao(String p_gongjiao) {
		this.p_gongjiao = p_gongjiao;
	}
	public String getP_gaosugonglu() {
		return p_gaosugonglu;
	}
	public void setP_gaosugonglu(String p_gaosugonglu) {
		this.p_gaosugonglu = p_gaosugonglu;
	}
	public String getP_jiaoyu() {
		return p_jiaoyu;
	}
	public void setP_jiaoyu(String p_jiaoyu) {
		this.p_jiaoyu = p_jiaoyu;
	}
	public String getP_yiyuan() {
		return p_yiyuan;
	}
	public void setP_yiyuan(String p_yiyuan) {
		this.p_yiyuan = p_yiyuan;
	}
	public String getP_yinhang() {
		return p_yinhang;
	}
	public void setP_yinhang(String p_yinhang) {
		this.p_yinhang = p_yinhang;
	}
	public String getP_qita() {
		return p_qita;
	}
	public void setP_qita(String p_qita) {
		this.p_qita = p_qita;
	}
	public String getP_shequpeitao() {
		return p_shequpeitao;
	}
	public void setP_shequpeitao(String p_shequpeitao) {
		this.p_shequpeitao = p_shequpeitao;
	}
	public String getP_quyuguanzhupaiming() {
		return p_quyuguanzhupaiming;
	}
	public void setP_quyuguanzhupaiming(String p_quyuguanzhupaiming) {
		this.p_quyuguanzhupaiming = p_quyuguanzhupaiming;
	}
	public String getP_pinglunurl() {
		return p_pinglunurl;
	}
	public void setP_pinglunurl(String p_pinglunurl) {
		this.p_pinglunurl = p_pinglunurl;
	}
	public String getP_pinglunsizeurl() {
		return p_pinglunsizeurl;
	}
	public void setP_pinglunsizeurl(String p_pinglunsizeurl) {
		this.p_pinglunsizeurl = p_pinglunsizeurl;
	}
	/**
	 * Concatenates the fields in declaration order from id to p_quyuguanzhupaiming, and a null
	 * field prints as the text "null". A newly added field appears here only if it is appended by
	 * hand.
	 */
	@Override
	public String toString() {
		return "BuildingDetail [id=" + id + ", nprice=" + nprice + ", name="
				+ name + ", p_kaipanshijian=" + p_kaipanshijian
				+ ", p_jiaofangshijian=" + p_jiaofangshijian
				+ ", p_loupandizhi=" + p_loupandizhi + ", p_loupantedian="
				+ p_loupantedian + ", p_shouloudianhua=" + p_shouloudianhua
				+ ", p_shoulouchudizhi=" + p_shoulouchudizhi + ", p_jingdu="
				+ p_jingdu + ", p_weidu=" + p_weidu + ", oldaverageprice="
				+ oldaverageprice + ", p_suoluetu=" + p_suoluetu
				+ ", details_method=" + details_method + ", stype_province="
				+ stype_province + ", stype_diqu=" + stype_diqu
				+ ", aifangdetailurl=" + aifangdetailurl + ", p_kaifashang="
				+ p_kaifashang + ", p_touzishang=" + p_touzishang
				+ ", p_guihuamianji=" + p_guihuamianji
				+ ", p_jianzhumianji=" + p_jianzhumianji + ", p_guihuahushu="
				+ p_guihuahushu + ", p_cheweishu=" + p_cheweishu
				+ ", p_cheweishu_int=" + p_cheweishu_int + ", p_rongjilv="
				+ p_rongjilv + ", p_lvhualv=" + p_lvhualv + ", p_lvhualv_float="
				+ p_lvhualv_float + ", p_wuyegongsi=" + p_wuyegongsi
				+ ", p_wuyefei=" + p_wuyefei + ", p_gongjiao=" + p_gongjiao
				+ ", p_gaosugonglu=" + p_gaosugonglu + ", p_jiaoyu=" + p_jiaoyu
				+ ", p_yiyuan=" + p_yiyuan + ", p_yinhang=" + p_yinhang
				+ ", p_qita=" + p_qita + ", p_shequpeitao=" + p_shequpeitao
				+ ", p_quyuguanzhupaiming=" + p_quyuguanzhupaiming + "]";
	}
	
}
