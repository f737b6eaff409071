/*
 * Reads each recom start tag of a compiled XML resource into a KnowRecomBean, in document order.
 * The info and energy attributes are taken as strings, and type and time as ints that default to 0
 * when absent.
 */
package com.lanrefen.healson.xmlparse;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.lanrefen.healson.bean.KnowRecomBean;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 读res/xml下的饮食推荐: &lt;recom info type energy time/&gt;
 */
public class KnowXmlParse {
	private Context context;

	public KnowXmlParse(Context context) {
		this.context = context;
	}

	public List<KnowRecomBean> getKnowRecomBeansFromXml(int xmlRes) {
		List<KnowRecomBean> beans = new ArrayList<KnowRecomBean>();
		XmlResourceParser parser = context.getResources().getXml(xmlRes);
		try {
			// The loop walks pull events until END_DOCUMENT. A parse error stops it but keeps the
			// beans read so far, and the finally block closes the parser either way.
			for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
				if (e == XmlPullParser.START_TAG && "recom".equals(parser.getName())) {
					beans.add(new KnowRecomBean(parser.getAttributeValue(null, "info"),
							parser.getAttributeIntValue(null, "type", 0),
							parser.getAttributeValue(null, "energy"),
							parser.getAttributeIntValue(null, "time", 0)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}
		return beans;
	}
}
