/*
 * Serializable set of five int counts and a copy_right string, each with a plain getter and
 * setter.
 */
package com.dravilia.model.bean;

import java.io.Serializable;

/**
 * Sales pie: counts per room type and sold.
 */
public class PieChart implements Serializable {

	/**
	 * Ints default to 0, so a count never set reads as 0; the class neither totals the counts nor
	 * checks that they are non-negative.
	 */
	private int one;
	private int two;
	private int three;
	private int other;
	private int sale;
	private String copy_right;

	public int getOne() {
		return one;
	}

	public void setOne(int one) {
		this.one = one;
	}

	public int getTwo() {
		return two;
	}

	public void setTwo(int two) {
		this.two = two;
	}

	public int getThree() {
		return three;
	}

	public void setThree(int three) {
		this.three = three;
	}

	public int getOther() {
		return other;
	}

	public void setOther(int other) {
		this.other = other;
	}

	public int getSale() {
		return sale;
	}

	public void setSale(int sale) {
		this.sale = sale;
	}

	public String getCopy_right() {
		return copy_right;
	}

	public void setCopy_right(String copy_right) {
		this.copy_right = copy_right;
	}
}
