/*
 * Picks a background by the device's local hour. getBg stores dayBg into bg for hours 6 through 17
 * and nightBg otherwise, so 17:59 yields dayBg and 18:05 yields nightBg.
 */
package com.dravilia.model.bean;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BGHomePage  extends BaseBean{
	private String nightBg;
	private String dayBg;
	private String bg;
	public boolean hasPic() {
		return true;
	}
	public String getDayBg() {
		return dayBg;
	}
	public void setDayBg(String dayBg) {
		this.dayBg = dayBg;
	}
	public String getNightBg() {
		return nightBg;
	}
	public void setNightBg(String nightBg) {
		this.nightBg = nightBg;
	}
	@SuppressLint("SimpleDateFormat")
	public String getBg() {
		Date d = new Date();
		SimpleDateFormat smf = new SimpleDateFormat("HH"); 
		String hh = smf.format(d); // 24小时制（0-23）  
		int i_hh = Integer.parseInt(hh);
		// Every call rewrites bg, so a value passed to setBg is replaced the next time getBg runs.
		if(i_hh >= 6 && i_hh < 18){
			this.bg = dayBg;
		}else{
			this.bg = nightBg;
		};
		return bg;
	}
	public void setBg(String bg) {
		this.bg = bg;
	}

}
