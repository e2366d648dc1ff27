/*
 * Holds one historical price record as three strings, a price, a record date and a note; it
 * declares Serializable, prints all three in toString and answers false for hasPic.
 */
package com.dravilia.model.bean;

import java.io.Serializable;

public class HistoryPrice extends BaseBean implements Serializable {

	private String price;
	private String recorddata;
	private String note;
	
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getRecorddata() {
		return recorddata;
	}
	public void setRecorddata(String recorddata) {
		this.recorddata = recorddata;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	
	@Override
	public String toString() {
		return "HistoryPrice [price=" + price + ", recorddata=" + recorddata
				+ ", note=" + note + "]";
	}
	@Override
	public boolean hasPic() {
		return false;
	}
}
