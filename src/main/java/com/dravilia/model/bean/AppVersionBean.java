/*
 * Carries a version code, package size and download link as strings that can only be set, since no
 * getters exist here, and reports no picture.
 */
package com.dravilia.model.bean;

public class AppVersionBean extends BaseBean {

	private String versionCode;
	private String packageSize;
	private String downLoadLink;

	@Override
	public boolean hasPic() {
		return false;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setPackageSize(String packageSize) {
		this.packageSize = packageSize;
	}

	public void setDownLoadLink(String downLoadLink) {
		this.downLoadLink = downLoadLink;
	}
}
