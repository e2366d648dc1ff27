/*
 * Carries one building's data as strings: name, several prices and priceUnit, kaifashang,
 * loupandizhi, titlePagePic, erweima, two coordinate pairs, per-room prices, danjian, zufangsize
 * and ershoufangsize, plus lists of Sales and Partner entries. Every outer field has a setter
 * only; the nested classes expose getters for some fields. hasPic answers false. Sales and Partner
 * are inner, non-static classes, so each instance holds a hidden reference to an enclosing
 * DetailBuildingInfo and can only be created through one.
 */
package com.dravilia.model.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Building shown in the map popup; coordinates come as g (longitude/latitude) and b (_b).
 */
public class DetailBuildingInfo extends BaseBean {

	private String id;
	private String name;
	/**
	 * price, twoprice and priceUnit are separate strings, so the number and its unit stay apart
	 * and are joined, if at all, by the reader.
	 */
	private String price;
	private String twoprice;
	private String priceUnit;
	private String kaifashang;
	private String loupandizhi;
	private String titlePagePic;
	private String erweima;
	/**
	 * The plain pair and the _b pair are stored side by side; no method here converts one into the
	 * other, so each must be set from its own source.
	 */
	private String longitude;
	private String latitude;
	private String longitude_b;
	private String latitude_b;
	private String oneroomprice;
	private String tworoomprice;
	private String threeroomprice;
	private String danjian;
	private String zufangsize;
	private String ershoufangsize;
	/**
	 * The setters take ArrayList rather than List, so callers must pass an ArrayList, and the list
	 * is stored as given, not copied.
	 */
	private ArrayList<Sales> sales;
	private ArrayList<Partner> partners;

	@Override
	public boolean hasPic() {
		return false;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setTwoprice(String twoprice) {
		this.twoprice = twoprice;
	}

	public void setPriceUnit(String priceUnit) {
		this.priceUnit = priceUnit;
	}

	public void setKaifashang(String kaifashang) {
		this.kaifashang = kaifashang;
	}

	public void setLoupandizhi(String loupandizhi) {
		this.loupandizhi = loupandizhi;
	}

	public void setTitlePagePic(String titlePagePic) {
		this.titlePagePic = titlePagePic;
	}

	public void setErweima(String erweima) {
		this.erweima = erweima;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude_b(String longitude_b) {
		this.longitude_b = longitude_b;
	}

	public void setLatitude_b(String latitude_b) {
		this.latitude_b = latitude_b;
	}

	public void setOneroomprice(String oneroomprice) {
		this.oneroomprice = oneroomprice;
	}

	public void setTworoomprice(String tworoomprice) {
		this.tworoomprice = tworoomprice;
	}

	public void setThreeroomprice(String threeroomprice) {
		this.threeroomprice = threeroomprice;
	}

	public void setDanjian(String danjian) {
		this.danjian = danjian;
	}

	public void setZufangsize(String zufangsize) {
		this.zufangsize = zufangsize;
	}

	public void setErshoufangsize(String ershoufangsize) {
		this.ershoufangsize = ershoufangsize;
	}

	public void setSales(ArrayList<Sales> sales) {
		this.sales = sales;
	}

	public void setPartners(ArrayList<Partner> partners) {
		this.partners = partners;
	}

	/**
	 * Inner class, so serializing a Sales also writes its enclosing DetailBuildingInfo, which then
	 * has to be serializable as well.
	 */
	public class Sales implements Serializable {

		private String name;
		private String photo;
		private String phonenum;
		private String companyname;
		private String position;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

		public String getPhonenum() {
			return phonenum;
		}

		public void setPhonenum(String phonenum) {
			this.phonenum = phonenum;
		}

		/**
		 * companyname and position have setters only, while name, photo and phonenum can be read
		 * back.
		 */
		public void setCompanyname(String companyname) {
			this.companyname = companyname;
		}

		public void setPosition(String position) {
			this.position = position;
		}
	}

	/**
	 * Partner is also inner, so it carries the same enclosing reference; icon is readable, while
	 * name has a setter only.
	 */
	public class Partner implements Serializable {

		private String icon;
		private String name;

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
