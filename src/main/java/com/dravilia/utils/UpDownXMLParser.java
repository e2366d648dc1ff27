/*
 * SAX handler that reads a status and, optionally, user account data from the attributes of floor
 * and weibo elements. Every floor element replaces the UpDownBean, so the last one wins. When the
 * parser is built with the flag userinfo, a floor also creates a new Account with an empty weibo
 * list, and each later weibo element is added to that list.
 */
package com.dravilia.utils;

import com.dravilia.model.bean.Account;
import com.dravilia.model.bean.Account.WeiBo;
import com.dravilia.model.bean.UpDownBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UpDownXMLParser extends DefaultHandler {
	private UpDownBean upDownBean;
	private Account userAccount;
	private ArrayList<WeiBo> weiBos;
	private String flag;

	public UpDownXMLParser(){}
	
	public UpDownXMLParser(String flag){
		this.flag = flag;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		// Elements are matched on localName, which SAX fills only when the parser is
		// namespace-aware.
		if (localName.equals("floor")){
			upDownBean = new UpDownBean();
			upDownBean.setStatetype(attributes.getValue("statetype"));
			upDownBean.setMessage(attributes.getValue("message"));
		}
		
		if(flag != null && flag.equals("userinfo")){
			if (localName.equals("floor")){
				userAccount = new Account();
				weiBos = new ArrayList<WeiBo>();
				userAccount.setIloushiuserid(attributes.getValue("iloushiuserid"));
				userAccount.setMessage(attributes.getValue("message"));
				userAccount.setStatetype(attributes.getValue("statetype"));
				userAccount.setNickname(attributes.getValue("nickname"));
				userAccount.setEmail(attributes.getValue("email"));
				userAccount.setPassword(attributes.getValue("password"));
				userAccount.setHeadpic(attributes.getValue("headpic"));
				userAccount.setTel(attributes.getValue("tel"));
				userAccount.setWeiBos(weiBos);
			}else if(localName.equals("weibo")){
				// This requires an earlier floor element, because the WeiBo is created as an inner
				// object of userAccount.
				WeiBo weibo = userAccount.new WeiBo();
				weibo.setType(attributes.getValue("type"));
				weibo.setUsername(attributes.getValue("username"));
				weibo.setToken(attributes.getValue("token"));
				weibo.setTokensecret(attributes.getValue("tokensecret"));
				weibo.setUserid(attributes.getValue("userid"));
				weibo.setHeadpic(attributes.getValue("headpic"));
				weibo.setExpire_time(attributes.getValue("expire_time"));
				weibo.setVerfier(attributes.getValue("verifier"));
				weiBos.add(weibo);
			}
		}
	}
	
	public Account getUserAccount(){
		return userAccount;
	}
	
	public UpDownBean getUpDownBean(){
		return upDownBean;
	}
	
}
