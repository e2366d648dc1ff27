/*
 * Walks the compiled XML resource with the pull parser and turns each lilv start tag into a LiLv
 * holding its raw name and value attributes, in document order.
 */
package com.dravilia.utils;

import android.app.Activity;
import android.content.res.XmlResourceParser;

import com.dravilia.activity.R;
import com.dravilia.model.bean.LiLv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 读取res/xml/mortgage_config中的利率表: 每个 &lt;lilv name value/&gt; 为一项,
 * value为 "商业贷款5年以下,商业贷款5年以上,公积金5年以下,公积金5年以上" 的年利率
 */
public class XmlParserFangDai {

	public static List<LiLv> getLilv(Activity activity) throws XmlPullParserException, IOException {
		List<LiLv> lilvs = new ArrayList<LiLv>();
		XmlResourceParser parser = activity.getResources().getXml(R.xml.mortgage_config);
		try {
			// Visits every event up to END_DOCUMENT; other tags and text are skipped.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "lilv".equals(parser.getName())) {
					LiLv lilv = new LiLv();
					// A missing attribute gives null; the comma-separated value string is stored
					// without splitting.
					lilv.setName(parser.getAttributeValue(null, "name"));
					lilv.setValue(parser.getAttributeValue(null, "value"));
					lilvs.add(lilv);
				}
			}
		} finally {
			parser.close();
		}
		return lilvs;
	}
}
