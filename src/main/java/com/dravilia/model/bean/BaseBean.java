/*
 * Root type for the beans, which are Serializable and must answer hasPic. Its helpers reach
 * subclass members by reflection, turning a name into an accessor name by upper-casing only its
 * first character, so "logopic" becomes getLogopic or setLogopic.
 */
package com.dravilia.model.bean;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract  class BaseBean  implements Serializable  {
	public abstract boolean hasPic();
	
	public String getPicPathByName(String picName) {
		String picPath = null;
		// Any failure, such as a missing getter, an empty name or a non-String result, is printed
		// and leaves the result null.
		try {
			Method m = this.getClass().getMethod(
					"get"
							+ Character.toUpperCase(picName.charAt(0))
							+ picName.substring(1, picName.length()));
			picPath = (String) m.invoke(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return picPath;
	}

	public Bitmap getPicBitmapByPicParamName(String picParamName) {
		Bitmap bitmap = null;
		try {
			// getDeclaredField looks only at the runtime class's own fields, never at inherited
			// ones, and any exception is dropped without a trace, giving null.
			Field field = this.getClass().getDeclaredField(picParamName + "BitMaP");
			bitmap = (Bitmap)field.get(this);
		} catch (Exception e) {}
		return bitmap;
	}
	
	public void setPicBitmapByPicParamName(String picParamName,Bitmap bitmap){
		try{
			// Needs a public setter named with the "BitMaP" suffix that takes exactly one Bitmap.
			Method m = this.getClass().getMethod("set" + 
						Character.toUpperCase(picParamName.charAt(0)) + 
						picParamName.substring(1, picParamName.length()) + "BitMaP",
						Bitmap.class);
			m.invoke(this, bitmap);
		}catch (SecurityException e){
			e.printStackTrace();
		}catch (NoSuchMethodException e){
			e.printStackTrace();
		}catch (IllegalArgumentException e){
			e.printStackTrace();
		}catch (IllegalAccessException e){
			e.printStackTrace();
		}catch (InvocationTargetException e){
			e.printStackTrace();
		}
	}
	
	public Object getFieldByName(String paramName){
		Object o;
		try {
			Method m = this.getClass().getMethod(
					"get"
							+ Character.toUpperCase(paramName.charAt(0))
							+ paramName.substring(1, paramName.length()));
			o = m.invoke(this);
		} catch (Exception e) {
			o = null;
			e.printStackTrace();
		}
		return o;
	}
	
	public void setFieldByName(String fieldName,String value){
		try{
			// The lookup only finds a public setter taking exactly one String; a setter with any
			// other parameter type is not matched, and the error is only printed.
			Method m = this.getClass().getMethod("set" + 
						Character.toUpperCase(fieldName.charAt(0)) + 
						fieldName.substring(1, fieldName.length()),
						String.class);
			m.invoke(this, value);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
