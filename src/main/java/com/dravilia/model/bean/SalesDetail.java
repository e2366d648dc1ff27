/*
 * Serializable profile of one sales contact held as thirteen strings. name, phoneNumber and
 * saleszhiyezhao have both getters and setters; the other ten fields, from qq to sinaid, have
 * setters only. Values are stored exactly as given, with no trimming or validation.
 */
package com.dravilia.model.bean;

import java.io.Serializable;

public class SalesDetail implements Serializable {

	private String name;
	private String phoneNumber;
	private String saleszhiyezhao;
	private String qq;
	/**
	 * age is a string, so it is never checked as a number here, and qq and email are not checked
	 * for format either.
	 */
	private String age;
	private String company;
	private String congyejingli;
	private String email;
	private String gerenjieshao;
	private String gexinghuajiju;
	private String huojiangqingkuang;
	private String position;
	private String sinaid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getSaleszhiyezhao() {
		return saleszhiyezhao;
	}

	public void setSaleszhiyezhao(String saleszhiyezhao) {
		this.saleszhiyezhao = saleszhiyezhao;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setCongyejingli(String congyejingli) {
		this.congyejingli = congyejingli;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setGerenjieshao(String gerenjieshao) {
		this.gerenjieshao = gerenjieshao;
	}

	public void setGexinghuajiju(String gexinghuajiju) {
		this.gexinghuajiju = gexinghuajiju;
	}

	public void setHuojiangqingkuang(String huojiangqingkuang) {
		this.huojiangqingkuang = huojiangqingkuang;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setSinaid(String sinaid) {
		this.sinaid = sinaid;
	}
}
