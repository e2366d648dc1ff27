/*
 * Holds a status code and message text, and can travel both through Java serialization and as an
 * Android Parcelable. writeToParcel writes statetype and then message, and CREATOR reads them back
 * in that same order into a new instance.
 */
package com.dravilia.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UpDownBean extends BaseBean implements Serializable, Parcelable {

	private static final long serialVersionUID = 1L;
	/**
	 * 接口请求状态码
	 */
	private String statetype;
	/**
	 * 接口提示文字
	 */
	private String message;

	/**
	 * 接口请求状态码
	 */
	public String getStatetype() {
		return statetype;
	}

	@Override
	public String toString() {
		return "UpDownBean [statetype=" + statetype + ", message=" + message + "]";
	}

	/**
	 * 接口请求状态码
	 */
	public void setStatetype(String statetype) {
		this.statetype = statetype;
	}

	/**
	 * 接口请求返回文字
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * 接口请求返回文字
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public boolean hasPic() {
		return false;
	}

	/**
	 * Reads must follow the write order in writeToParcel; swapping them would put the message into
	 * statetype.
	 */
	public static final Parcelable.Creator<UpDownBean> CREATOR = new Creator<UpDownBean>() {

		@Override
		public UpDownBean createFromParcel(Parcel source) {
			UpDownBean bean = new UpDownBean();
			bean.statetype = source.readString();
			bean.message = source.readString();
			return bean;
		}

		@Override
		public UpDownBean[] newArray(int size) {
			return new UpDownBean[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns zero because the parcel carries only two strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(statetype);
		parcel.writeString(message);
	}

}
