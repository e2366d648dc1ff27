/*
 * Sends parameters and files through UploadXmlParser and turns the SAX events of the reply into
 * beans, chosen by pageInfo. The two constructors differ in how files arrive: either one File
 * wrapped in a one-entry map, or a map of part names to files plus a View. runTask runs on a queue
 * worker, and parsing reads only start-element attributes. Any exception from upload is reported
 * to the handler as FusionCode.REQUEST_UPLOAD_FAIL.
 */
package com.dravilia.utils;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.BaseBean;
import com.dravilia.model.bean.BuildingCommentWriteBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * URL请求的远程数据解析任务
 */
public class UploadXmlTask extends UploadTaskObject {
	private Context ctx;
	private String url;
	private Map<String, String> params;
	private File file;
	private FormFile files[];
	private Map<String, File> uploadFiles;
	private Handler handler;
	private String pageInfo;
	@SuppressWarnings("rawtypes")
	private ArrayList<BaseBean> beanClass;
	private View view;

	public UploadXmlTask(Context ctx, String url, Map<String, String> params,
			File file, Handler handler, String pageInfo) {
		this.ctx = ctx;
		this.url = url;
		this.params = params;
		this.file = file;
		// One file goes as the part "upload", the name the avatar upload gives its picture.
		this.uploadFiles = Collections.singletonMap("upload", file);
		this.handler = handler;
		this.pageInfo = pageInfo;
		this.beanClass = new ArrayList<BaseBean>();
	}

	public UploadXmlTask(Context ctx, String url, Map<String, String> params,
			Map<String, File> files, Handler handler, String pageInfo, View view) {
		this.ctx = ctx;
		this.url = url;
		this.params = params;
		// Keeps the caller's map as given; in this form the file field stays null.
		this.uploadFiles = files;
		this.handler = handler;
		this.pageInfo = pageInfo;
		this.beanClass = new ArrayList<BaseBean>();
		this.view = view;
	}

	@Override
	public void runTask() throws InterruptedException {
		UploadXmlParser xmlParser = new UploadXmlParser(ctx, url, params,
				uploadFiles, beanClass) {
			// Created with each anonymous parser, so every runTask starts with a fresh account
			// reader.
			private final UpDownXMLParser account = new UpDownXMLParser("userinfo");

			@SuppressWarnings("unchecked")
			@Override
			protected void doStart(String uri, String localName, String qName,
					Attributes attributes) throws SAXException {
				// pageInfo must be non-null, since equals is called on it for every element.
				if (UploadXmlTask.this.pageInfo.equals("BuildingCommentWrite")) {
					// Each floor element yields one bean built from its statetype and message
					// attributes. A missing attribute gives null.
					if (localName.equals("floor")) {
						BuildingCommentWriteBean bcw = new BuildingCommentWriteBean();
						bcw.setStatetype(attributes.getValue("statetype"));
						bcw.setMessage(attributes.getValue("message"));
						this.sourceObj.add(bcw);
					}
				}
				if (UploadXmlTask.this.pageInfo.equals("USER_UPDATE_ICON")) {
					// The whole account comes back, bindings included, as it is saved over the
					// stored one: read as the other account answers are.
					account.startElement(uri, localName, qName, attributes);
					// The account reader gets every element, this floor element included, before
					// the account is taken from it.
					if (localName.equals("floor")) {
						this.sourceObj.add(account.getUserAccount());
					}
				}
			}

			// Empty because end tags and text carry nothing these pages read.
			@Override
			protected void doEnd(String uri, String localName, String qName) {

			}

			@Override
			protected void doCharacters(char[] ch, int start, int length) {
			}
		};

		try {
			xmlParser.upload(handler, view);

		} catch (Exception e) {
			e.printStackTrace();
			// handler must be non-null, or the failure report itself throws.
			handler.sendEmptyMessage(FusionCode.REQUEST_UPLOAD_FAIL);
		}
	}

	/**
	 * Does nothing, so a taskResponse call from UploadTimeoutTask or a worker has no effect on
	 * this task.
	 */
	@Override
	public void taskResponse(int responseCode) {

	}

	/**
	 * Does nothing, so terminateAllThread leaves a queued task of this type as it is.
	 */
	@Override
	public void cancelTask() {

	}
}
