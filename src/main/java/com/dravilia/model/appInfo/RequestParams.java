package com.dravilia.model.appInfo;

import java.util.ArrayList;

/**
 * POST 请求所带的参数
 * 
 */
public class RequestParams {
	/**
	 * params and paramKeys are parallel lists: entry i of one belongs to entry i of the other, so
	 * every add and remove must update both.
	 */
	private java.util.List<RequestParam> params;

	/**
	 * 所有Key
	 */
	private java.util.List<String> paramKeys;

	public RequestParams() {
		params = new ArrayList<RequestParam>();
		paramKeys = new ArrayList<String>();
	}

	/**
	 * 添加一个key-value
	 * 
	 * @param key
	 * @param value
	 */
	public void add(String key, String value) {

		RequestParam param = new RequestParam();
		param.setKey(key);
		param.setValue(value);
		// A repeated key replaces its value in the original position, so first-insertion order is
		// kept and paramKeys is left unchanged.
		int location = getLocation(key);
		if (location == -1) {
			// 还没有添加key值，添加
			params.add(param);
			paramKeys.add(key);
		} else {
			// 原存在该字段，用新的值将其替换
			params.set(location, param);
		}
	}

	/**
	 * 添加一个key-file
	 * 
	 * @param key
	 * @param fileName
	 * @param fileType
	 * @param fileContent
	 *            字节
	 */
	public void add(String key, String fileName, String fileType,
			byte[] fileContent) {
		RequestParam param = new RequestParam();
		param.setKey(key);
		param.setValue(fileName);
		param.setFileType(fileType);
		param.setFileByte(fileContent);

		int location = getLocation(key);

		if (location == -1) {
			// 还没有添加key值，添加
			params.add(param);
			paramKeys.add(key);
		} else {
			// 原存在该字段，用新的值将其替换
			params.set(location, param);
		}
	}

	/**
	 * 添加一个key-file，只提供文件的路径
	 * 
	 * @param key
	 * @param fileName
	 * @param fileType
	 * @param filePath
	 */
	public void add(String key, String fileName, String fileType,
			String filePath) {
		RequestParam param = new RequestParam();
		param.setKey(key);
		param.setValue(fileName);
		param.setFileType(fileType);
		param.setFilePath(filePath);

		int location = getLocation(key);

		if (location == -1) {
			// 还没有添加key值，添加
			params.add(param);
			paramKeys.add(key);
		} else {
			// 原存在该字段，用新的值将其替换
			params.set(location, param);
		}
	}

	/**
	 * Builds a new entry from key, value, file type and the file path of param, or its bytes when
	 * it has no path.
	 */
	public void add(RequestParam param) {
		if (param.getFilePath() != null) {
			add(param.getKey(), param.getValue(), param.getFileType(),
					param.getFilePath());
		} else {
			add(param.getKey(), param.getValue(), param.getFileType(),
					param.getFileByte());
		}
	}

	/**
	 * Keys already present here take the values from requestParams.
	 */
	public void addAll(RequestParams requestParams) {
		int len = requestParams.size();
		for (int i = 0; i < len; i++) {
			add(requestParams.getParam(i));
		}
	}

	public boolean remove(int location) {
		if (location < 0 || location >= size()) {
			return false;
		}
		params.remove(location);
		paramKeys.remove(location);

		return true;
	}

	public boolean remove(String key) {
		int location = getLocation(key);
		// An absent key gives -1, which the range check in remove(int) turns into false.
		return remove(location);
	}

	/**
	 * 返回指定位置的RequestParam
	 * 
	 * @param location
	 * @return
	 */
	public RequestParam getParam(int location) {

		if (location < 0 || location >= paramKeys.size()) {
			return null;
		}

		return params.get(location);
	}

	/**
	 * 返回指定key的RequestParam
	 * 
	 * @param key
	 * @return
	 */
	public RequestParam getParam(String key) {
		int location = getLocation(key);
		return getParam(location);
	}

	/**
	 * 返回指定key的位置
	 * 
	 * @param key
	 * @return -1说明不存在这个字段
	 */
	public int getLocation(String key) {
		int len = paramKeys.size();
		for (int i = 0; i < len; i++) {
			if (paramKeys.get(i).equals(key))
				return i;
		}
		return -1;
	}

	/**
	 * 获取指定位置的key
	 * 
	 * @param location
	 * @return
	 */
	public String getKey(int location) {
		if (location < 0 || location >= size()) {
			// Out of range yields an empty string rather than null.
			return "";
		}

		return paramKeys.get(location);
	}

	/**
	 * 有无文件
	 * 
	 * @return
	 */
	public boolean hasFile() {
		boolean hasFile = false;

		int size = paramKeys.size();
		for (int i = 0; i < size; i++) {
			// An entry counts as a file exactly when its file type is non-null.
			if (params.get(i).getFileType() != null) {
				hasFile = true;
				break;
			}
		}

		return hasFile;
	}

	/**
	 * 文件的总数
	 * 
	 * @return
	 */
	public int getFilesNum() {
		int filesNum = 0;

		int size = paramKeys.size();
		for (int i = 0; i < size; i++) {
			if (params.get(i).getFileType() != null) {
				filesNum++;
			}
		}

		return filesNum;
	}

	/**
	 * 参数的结合的数量大小，也就是key值的数量
	 * 
	 * @return
	 */
	public int size() {
		return paramKeys.size();
	}

	/**
	 * 清空参数
	 */
	public void clear() {
		params.clear();
		paramKeys.clear();
	}

}
