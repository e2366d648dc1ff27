/*
 * Base class for SAX handlers that fetch XML and fill sourceObj. start opens the URL through
 * ConnectUtil.open, which posts params as a form when they are non-null, parses with this object
 * as the handler and sends the handler one message for the outcome. The three SAX callbacks only
 * forward to the abstract doStart, doEnd and doCharacters that subclasses implement.
 */
package com.dravilia.utils;

import android.os.Handler;

import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.BaseBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 取回url的XML并用SAX解析: 子类在doStart/doEnd/doCharacters中把bean放入sourceObj.
 * handler收到 2222(obj=sourceObj), 303(网络错误) 或 7777(内容为空或有误).
 */
public abstract class XMLParser extends DefaultHandler {
	/**
	 * Subclasses add parsed beans here; this same list is sent as the success message's obj, so
	 * the receiver gets everything added during the parse.
	 */
	protected ArrayList<BaseBean> sourceObj;
	private String url;
	private HashMap<String, String> params;

	public XMLParser(String url, HashMap<String, String> params, ArrayList<BaseBean> sourceObj) {
		this.url = url;
		this.params = params;
		this.sourceObj = sourceObj;
	}

	protected abstract void doStart(String uri, String localName, String qName, Attributes attributes)
			throws SAXException;

	protected abstract void doEnd(String uri, String localName, String qName);

	protected abstract void doCharacters(char[] ch, int start, int length);

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		doStart(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		doEnd(uri, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may split one text node over several calls, so doCharacters can receive partial
		// text.
		doCharacters(ch, start, length);
	}

	/**
	 * 按localName匹配元素, 所以解析器须识别命名空间
	 */
	static void parse(InputStream in, DefaultHandler handler) throws Exception {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(new InputSource(in), handler);
		} finally {
			// Closes the stream even when parsing fails, so callers need not close it.
			in.close();
		}
	}

	public void start(Handler handler) {
		InputStream in;
		try {
			in = ConnectUtil.open(url, params).getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(FusionCode.NETWORK_ERROR);
			return;
		}
		try {
			parse(in, this);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(FusionCode.CONTENT_IS_NONE);
			return;
		}
		handler.sendMessage(handler.obtainMessage(FusionCode.REQUEST_SUCCESS, sourceObj));
	}
}
