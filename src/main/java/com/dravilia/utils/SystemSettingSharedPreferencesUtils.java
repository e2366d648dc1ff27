/*
 * Keeps app settings and serialized login objects in one private SharedPreferences file. Writes go
 * through a single Editor created in the constructor and are committed at once, while each read
 * supplies its own default. Account and OAuthV2 objects are Java-serialized, Base64-encoded and
 * stored as strings. An empty string marks a cleared object, and the read methods turn it into
 * null.
 */
package com.dravilia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravilia.model.bean.Account;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SystemSettingSharedPreferencesUtils {
	private static final String appPrefs = "draviLia";
	private static final int MODE = Context.MODE_PRIVATE;
	public static final String downloadBookCoverKey = "isCheckedCover";
	
	private Context context;
	private SharedPreferences sp;
	/**
	 * One Editor is reused for every write, and each save method commits right after its put, so
	 * no change waits for a later call.
	 */
	private SharedPreferences.Editor editor;
	private String getStr;
	
	public SystemSettingSharedPreferencesUtils (Context contet){
		sp = contet.getSharedPreferences(appPrefs, MODE);
		this.context = contet;
		editor = sp.edit();
	}
	
	public SharedPreferences getSharedPreferences(){
		return sp;
	}
	
	public boolean saveBool(String key , Boolean value){
	   editor.putBoolean(key, value);
	   return editor.commit();
	}
	
	//readBool
	public boolean readBool(String key, boolean defaultBool) {
	   return sp.getBoolean(key, defaultBool);
	}  

	public boolean readBool(String key) {
		   return sp.getBoolean(key, false);
	}
	/************************************************************************************
	 *是否加载封面图片
	 ************************************************************************************/
	public boolean isLoadPicCover(String key){
		// Unlike readBool, a missing key reads as true here, so cover loading stays on until it is
		// turned off.
		return sp.getBoolean(key, true);
	}
	public void saveStr(String key , String value){
		editor.putString(key, value);
		editor.commit();
	}
	
	//readStr
	public String readStr(String key , String defaultStr) {
		// If the key holds a non-string value, getString throws ClassCastException, which is
		// caught so the default is returned instead.
		try {
			getStr = sp.getString(key, defaultStr);
		} catch (Exception e) {
			getStr = defaultStr;
		}
		return getStr;
	  }
	
	//注册
	public void register(SharedPreferences.OnSharedPreferenceChangeListener  listener) {
		sp.registerOnSharedPreferenceChangeListener(listener);
	}
	
	   /**
     * 保存整数Int
     */
    public void putInt(String key ,int value){
        editor.putInt(key, value);
          editor.commit();
    }
    
 	   /**
     * 保存整数long
     */
    public void putLong(String key ,long value){
        editor.putLong(key, value);
          editor.commit();
    }
    
    /**
     * 读取long
     */
    public long getLong(String key){
        return sp.getLong(key, 0);
    }

    /**
     * 读取整数int
     */
    public int getInt(String key){
        return sp.getInt(key, 0);
    }
    
    /**
     * 保存浮点Float
     */
    public void putFloat(String key ,float value){
        editor.putFloat(key, value);
          editor.commit();
    }

    /**
     * 读取浮点float
     */
    public float getFloat(String key){
        return sp.getFloat(key, 0);
    }
    
    public long readLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void saveLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }
	//用户账户
	public void saveAccount(final Account account){
		// The sync runs on a new thread while the account is serialized on this one, so neither
		// waits for the other.
		if(account != null){
			new Thread(){
				@Override
				public void run() {
					AndroidUtils.synCollection(context,account);
				};
			}.start();
			saveObjectStream("account",account);
		}else{
			// Storing the empty string clears the entry, and readAccount then reports no account.
			saveStr("account","");
		}
	}
	
	public void saveObjectStream(String key,Object object){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(object);
			// writeObject throws when the object is not Serializable; the catch then stores an
			// empty string, clearing any earlier value.
			String accountBase64 = new String(Base64.encode(baos.toByteArray()));
			if (accountBase64 != null && !accountBase64.equals("")){
				saveStr(key,accountBase64);
			}
		} catch (Exception e) {
			saveStr(key,"");
		}
	}

	public void saveOAuthV2(OAuthV2 oAuthV2) {
		if(oAuthV2 != null){
			saveObjectStream("tencent_oauthv2",oAuthV2);
		}else{
			saveStr("tencent_oauthv2","");
		}
	}

	public Object readObjectFromStream(String objString) {
		// If decoding yields null, the method returns null; corrupt bytes or an unknown class are
		// logged and also give null.
		byte[] base64Bytes = Base64.decode(objString);
		Object object = null;
		if (base64Bytes != null){
			ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
			try {
				ObjectInputStream ois = new ObjectInputStream(bais);
				object = ois.readObject();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
				object = null;
			} catch (IOException e) {
				e.printStackTrace();
				object = null;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				object = null;
			}
		}
		return object;
	}
	
	public Account readAccount(String key){
		String accountBase64 = readStr(key,"");
		Account account = null;
		if (accountBase64 != null && !accountBase64.equals("")){
			Object object = readObjectFromStream(accountBase64);
			// instanceof is false for null, so a failed decode and an object of another type both
			// give null.
			if(object instanceof Account){
				account = (Account)object;
			}else{
				account = null;
			}
		}
		return account;
	}

	public OAuthV2 readOAuthV2(String key) {
		String oauthv2str = readStr(key,"");
		OAuthV2 oauthv2 = null;
		if (oauthv2str != null && !oauthv2str.equals("")){
			Object object = readObjectFromStream(oauthv2str);
			if(object instanceof OAuthV2){
				oauthv2 = (OAuthV2)object;
			}else{
				oauthv2 = null;
			}
		}
		return oauthv2;
	}

}
