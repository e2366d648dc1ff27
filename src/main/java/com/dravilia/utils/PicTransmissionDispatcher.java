/*
 * Walks bean object graphs by reflection and fills their Bitmap fields from LocalMemoryCache.
 * diapatches stores the call's handler, task, opt, flags and list position in fields. analysis
 * then recurses through List fields and fields typed from com.dravilia.model packages, saving each
 * picture via lmc, reading it when the save returns a path other than ok, and messaging the
 * handler. dispatch and transmitObject run a similar save-and-read pass for caller-named picture
 * parameters. sourceObj is static, so every instance shares it.
 */
package com.dravilia.utils;

import android.graphics.Bitmap;
import android.os.Handler;

import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.BaseBean;
import com.dravilia.model.threadpool.TaskObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 图片传输调度器
 * 
 * 
 */
public class PicTransmissionDispatcher {

	private LocalMemoryCache lmc;

	/**
	 * Result of the latest lmc.save call; reset to null before each save.
	 */
	String result = null;

	/**
	 * Last object passed to diapatches by any instance; receiving the same object again sets
	 * needReload.
	 */
	private static Object sourceObj;

	private int opt;

	private Handler listener;

	private TaskObject task;

	private String taskState;

	/**
	 * Passed to every lmc.save; set true by a repeated object and never reset to false within this
	 * class.
	 */
	private boolean needReload;

	private boolean withoutLoadingBitmap;

	/**
	 * List position sent with the download-finished message; -1 sends the message without it.
	 */
	private int itemPosition;

	public PicTransmissionDispatcher() {
		lmc = new LocalMemoryCache();
		taskState = "";
		needReload = false;
		withoutLoadingBitmap = false;
		itemPosition = -1;
	}

	/**
	 * 
	 * @param without
	 *            如果without是true的话，只把图片路径设置好 而不去设置图片 next() 如果是false的话，还是要
	 *            设置图片
	 */
	public Object diapatches(TaskObject task, Object obj, Handler listener,
			int opt, boolean without, int position) {
		// The walk reads these fields throughout its recursion, and a second call on the same
		// instance overwrites them.
		this.listener = listener;
		this.task = task;
		this.opt = opt;
		withoutLoadingBitmap = without;
		itemPosition = position;

		if (sourceObj == obj) {
			needReload = true;
		}
		PicTransmissionDispatcher.sourceObj = obj;

		Object cordd = null;
		try {
			// Any exception in the walk is printed and turns the result into null instead of the
			// object, including a non-BaseBean obj failing the cast.
			cordd = analysis((BaseBean) obj);
		} catch (Exception e) {
			cordd = null;
			e.printStackTrace();
		}

		return cordd;
	}

	/**
	 * 传送图片对象
	 */
	public Object dispatch(Object obj, String... picParamName) {

		// A List is treated as BaseBean elements processed in turn; anything else is cast to a
		// single BaseBean. The same object is returned.
		if (obj instanceof java.util.List<?>) {
			@SuppressWarnings("unchecked")
			List<BaseBean> collectObj = (List<BaseBean>) obj;
			for (int i = 0; i < collectObj.size(); i++) {
				BaseBean object = collectObj.get(i);
				transmitObject(object, picParamName);
			}
		} else {
			BaseBean object = (BaseBean) obj;
			transmitObject(object, picParamName);
		}

		return obj;
	}

	/**
	 * 处理图片内容
	 */
	private void transmitObject(BaseBean object, String... picParamName) {
		Field[] fields = object.getClass().getDeclaredFields();

		for (int i = 0; i < fields.length; i++) {
			Type genericType = fields[i].getGenericType();
			try {
				fields[i].setAccessible(true);

				// 根据名字判断，查看是否内嵌了自己,也就是递归处理是否存在内部类
				if (genericType.toString().equals(
						object.getClass().toString())) {

					BaseBean field = (BaseBean) fields[i].get(object);
					if (field != null) {

						try {
							// 把true设置给Field的setAccessible,可以关闭常规的Java语言权限检查
							fields[i].setAccessible(true);
							BaseBean detail = (BaseBean) dispatch(field, picParamName);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					}
				}

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		/*
		 * 根据图片参数，查找图片URL是否存在，不存在就不保存
		 */
		if (object.hasPic()) {
			/*
			 * 先保存图片到缓存
			 */
			for (int i = 0; i < picParamName.length; i++) {

				// result is cleared first, so a save that throws leaves null. null or "ok" means the
				// bitmap is read from the bean; anything else is passed to readImage.
				String URL = object.getPicPathByName(picParamName[i]);
				if (URL != null && !URL.equals("")) {
					result = null;
					try {
						result = lmc.save(needReload, object, picParamName[i]);
					} catch (IllegalArgumentException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					} catch (IllegalAccessException e1) {
						e1.printStackTrace();
					}

					/*
					 * 判断结果如果不是“ok”，就根据结果读取图片
					 */

					if (result == null || result.equals("ok")) {
						Bitmap pic = object
								.getPicBitmapByPicParamName(picParamName[i]);
					} else {
						Bitmap pic;
						try {
							pic = LocalMemoryCache.readImage(result, URL,
									picParamName[i]);
							object.setPicBitmapByPicParamName(picParamName[i],
									pic);
						} catch (Exception e) {
							pic = null;
							object.setPicBitmapByPicParamName(picParamName[i],
									pic);
							e.printStackTrace();
						}
					}

				}
			}

		}

	}

	/**
	 * 处理内部类，递归调用
	 */
	public Object analysis(BaseBean node) throws IllegalAccessException,
			InstantiationException {

		if (node != null) {

			// 得到此类中声明的属性
			Field[] fields = node.getClass().getDeclaredFields();

			// 对每个属性做处理
			for (int i = 0; i < fields.length; i++) {

				// Checked before each field: a task state of 4 abandons the walk, and the null
				// return passes up as the result.
				if (task.getTaskState() == 4) {
					return null;
				}

				// 得到属性的类型
				Class type = fields[i].getType();
				String typeName = null;

				// 获得全局的类名
				typeName = type.getName();

				// 得到属性名字
				String name = fields[i].getName();
				int length = name.length();

				// 处理集合
				if (typeName.equals("java.util.List")) {

					List<?> list = (List<?>) node.getFieldByName(name);
					for (int j = 0; j < list.size(); j++) {

						Object o = list.get(j);
						if (o instanceof BaseBean) {

							Object cordd = analysis((BaseBean) o);
						}

					}
				}

				// Any field whose type's package starts with com.dravilia.model is cast to
				// BaseBean and walked; a null value makes the nested call return at once.
				if (type.getPackage() != null
						&& type.getPackage().getName().startsWith("com.dravilia.model")) {

					BaseBean subBean = (BaseBean) node.getFieldByName(name);
					Object cordd = analysis(subBean);
				}

				// 判断类型是不是Bitmap，名字是不是以BitMaP结尾
				if (type.getName().equals("android.graphics.Bitmap")
						&& node.hasPic()
						&& (length > 6)
						&& (name.substring(length - 6, length)
								.equals("BitMaP"))) {

					/*
					 * 先保存图片到缓存
					 */

					// 获得图片类型链接字符
					String URL = node.getPicPathByName(name.substring(0, length
							- 6));
					if (URL != null && (!URL.equals(""))) {
						result = null;
						try {
							result = lmc.save(needReload, node,
									name.substring(0, length - 6), opt,
									withoutLoadingBitmap);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						/*
						 * 判断结果如果不是“ok”，就根据结果读取图片
						 */
						String corUrl = node.getPicPathByName(name.substring(0,
								length - 6));
						// A non-null result other than ok goes to readImage, and the bitmap is
						// stored, or null if reading throws. Null or ok instead calls the getter,
						// which is skipped when withoutLoadingBitmap is set.
						if (result != null && !result.equals("ok")) {

							Bitmap pic;
							try {
								pic = LocalMemoryCache.readImage(result, corUrl,
										name.substring(0, length - 6), opt,
										withoutLoadingBitmap);
								node.setPicBitmapByPicParamName(name.substring(0,
										length - 6), pic);
							} catch (Exception e) {
								pic = null;
								node.setPicBitmapByPicParamName(name.substring(0,
										length - 6), pic);
								e.printStackTrace();
							}
						} else {
							if (!withoutLoadingBitmap) {//如果不是只设置图片路径，就取出图片
								node.getPicBitmapByPicParamName(name.substring(0,
										length - 6));
							}
						}

					// When a handler is set, one message goes out per Bitmap field with a
					// non-empty URL, whether or not loading succeeded.
					if (listener != null) {
						if (this.itemPosition != -1) {
							listener.sendMessage(listener.obtainMessage(FusionCode.PIC_OR_FILE_DOWNLOAD_FINISHED,
									this.itemPosition));
						} else {
							listener.sendMessage(listener.obtainMessage(FusionCode.PIC_OR_FILE_DOWNLOAD_FINISHED));
						}
					}
				}
			}
		}
		}
		return node;
	}
}
