/*
 * Holds a user's profile fields and a list of bound weibo accounts as a BaseBean that reports no
 * picture. WeiBo is a non-static inner class, so each one holds a reference to its enclosing
 * Account, and a serialized WeiBo writes that Account along with it. Values are stored as the
 * strings they were set to, with no checks.
 */
package com.dravilia.model.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Logged-in user; message "success" means the server accepted the request.
 */
public class Account extends BaseBean {

	private String iloushiuserid;
	private String message;
	private String nickname;
	private String email;
	private String headpic;
	private String tel;
	private String statetype;
	private String password;
	/**
	 * Null until set; no empty list is created by default.
	 */
	private ArrayList<WeiBo> weiBos;

	@Override
	public boolean hasPic() {
		return false;
	}

	public String getIloushiuserid() {
		return iloushiuserid;
	}

	public void setIloushiuserid(String iloushiuserid) {
		this.iloushiuserid = iloushiuserid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	/**
	 * statetype and password can only be set; no getter here reads them back.
	 */
	public void setStatetype(String statetype) {
		this.statetype = statetype;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public ArrayList<WeiBo> getWeiBos() {
		return weiBos;
	}

	public void setWeiBos(ArrayList<WeiBo> weiBos) {
		this.weiBos = weiBos;
	}

	/**
	 * One bound weibo account (created as account.new WeiBo()).
	 */
	public class WeiBo implements Serializable {

		/**
		 * Every value, expire_time included, is kept as the exact string that was set, with no
		 * parsing.
		 */
		private String type;
		private String username;
		private String token;
		private String tokensecret;
		private String userid;
		private String headpic;
		private String expire_time;
		private String verfier;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public String getTokensecret() {
			return tokensecret;
		}

		public void setTokensecret(String tokensecret) {
			this.tokensecret = tokensecret;
		}

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public String getHeadpic() {
			return headpic;
		}

		public void setHeadpic(String headpic) {
			this.headpic = headpic;
		}

		public String getExpire_time() {
			return expire_time;
		}

		public void setExpire_time(String expire_time) {
			this.expire_time = expire_time;
		}

		public String getVerfier() {
			return verfier;
		}

		public void setVerfier(String verfier) {
			this.verfier = verfier;
		}
	}
}
