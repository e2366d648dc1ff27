package com.dravilia.model.appInfo;

/**
 * Holds six flags that tell whether two times match field by field, from year down to second. Each
 * flag starts false and changes only through its setter.
 */
public class SameTime {
	/**
	 * 记录两个时间的各个字段是否相同
	 */
	private boolean sameYear = false;
	private boolean sameMonth = false;
	private boolean sameDay = false;
	private boolean sameHour = false;
	private boolean sameMinute = false;
	private boolean sameSecond = false;
	/**
	 * No times are stored here, so whatever compares them must set each flag it needs before other
	 * code reads it.
	 */
	public boolean isSameYear() {
		return sameYear;
	}
	public void setSameYear(boolean sameYear) {
		this.sameYear = sameYear;
	}
	public boolean isSameMonth() {
		return sameMonth;
	}
	public void setSameMonth(boolean sameMonth) {
		this.sameMonth = sameMonth;
	}
	public boolean isSameDay() {
		return sameDay;
	}
	public void setSameDay(boolean sameDay) {
		this.sameDay = sameDay;
	}
	public boolean isSameHour() {
		return sameHour;
	}
	public void setSameHour(boolean sameHour) {
		this.sameHour = sameHour;
	}
	public boolean isSameMinute() {
		return sameMinute;
	}
	public void setSameMinute(boolean sameMinute) {
		this.sameMinute = sameMinute;
	}
	public boolean isSameSecond() {
		return sameSecond;
	}
	public void setSameSecond(boolean sameSecond) {
		this.sameSecond = sameSecond;
	}
	
}
