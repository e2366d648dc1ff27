package com.dravilia.model.appInfo;

/**
 * One POST parameter. A non-null fileType makes it a file part: value is then the file name and
 * the content is fileByte, or the file at filePath.
 */
public class RequestParam {

	private String key;
	private String value;
	private String fileType;
	private byte[] fileByte;
	private String filePath;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public byte[] getFileByte() {
		return fileByte;
	}

	public void setFileByte(byte[] fileByte) {
		this.fileByte = fileByte;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
