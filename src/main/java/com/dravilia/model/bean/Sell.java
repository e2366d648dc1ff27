/*
 * Holds seven strings, name, position, logopic, sell_tel, score, city_area and attestation, each
 * with a plain getter and setter, and answers false to hasPic.
 */
package com.dravilia.model.bean;

/**
 * Broker of a store, filled attribute by attribute through setFieldByName.
 */
public class Sell extends BaseBean {

	private String name;
	private String position;
	/**
	 * logopic keeps whatever string was set; this class neither loads it nor checks it.
	 */
	private String logopic;
	private String sell_tel;
	/**
	 * score is a string, so turning it into a number is left to the caller, and that parse fails
	 * on null or non-numeric text.
	 */
	private String score;
	private String city_area;
	private String attestation;

	@Override
	public boolean hasPic() {
		return false;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getLogopic() {
		return logopic;
	}

	public void setLogopic(String logopic) {
		this.logopic = logopic;
	}

	public String getSell_tel() {
		return sell_tel;
	}

	public void setSell_tel(String sell_tel) {
		this.sell_tel = sell_tel;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getCity_area() {
		return city_area;
	}

	public void setCity_area(String city_area) {
		this.city_area = city_area;
	}

	public String getAttestation() {
		return attestation;
	}

	public void setAttestation(String attestation) {
		this.attestation = attestation;
	}
}
