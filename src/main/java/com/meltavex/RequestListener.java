package com.meltavex;

import com.meltavex.exception.RenrenError;

/**
 * 请求监听器类。
 * 
 */
public interface RequestListener {
    
	/**
	 * 请求完成回调函数。
	 * 
	 * @param response api返回的数据。
	 */
	public void onComplete(final String response);
	
	/**
	 * 请求出错回调函数。
	 * 
	 * @param e 错误对象
	 */
	public void onFault(final Throwable e);
	
	/**
	 * 请求出错回调函数。
	 * 
	 * @param renrenError Renren服务端错误对象
	 */
	public void onRenrenError(RenrenError renrenError);
}
