/*
 * Serializable broker record: name, tel, company_name and logo can be read and written, while id,
 * experience and note have setters only. Fields are stored as given, and unlike Sell this class
 * does not extend BaseBean.
 */
package com.dravilia.model.bean;

import java.io.Serializable;

public class SellBean implements Serializable {

	private String name;
	private String tel;
	private String company_name;
	private String logo;
	private String id;
	private String experience;
	private String note;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
