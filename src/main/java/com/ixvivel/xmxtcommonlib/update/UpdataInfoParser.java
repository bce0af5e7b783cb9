/*
 * Pull-parses an update description from a UTF-8 XML stream into a new UpdataInfo, copying the
 * text of the tags version, Path, Descrip, dburl and size. Other tags are ignored, and missing
 * tags leave their fields at the defaults.
 */
package com.ixvivel.xmxtcommonlib.update;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 存储更新信息的解析
 *
 */
public class UpdataInfoParser {

	public static UpdataInfo getUpdataInfo(InputStream is) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");
		// 获取事件类型
		int type = parser.getEventType();
		UpdataInfo info = new UpdataInfo();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				if ("version".equals(parser.getName())) {
					info.setVirsion(parser.nextText());
				} else if ("Path".equals(parser.getName())) {
					info.setPath(parser.nextText());
				} else if ("Descrip".equals(parser.getName())) {
					info.setDescrip(parser.nextText());
				} else if ("dburl".equals(parser.getName())) {
					info.setDburl(parser.nextText());
				} else if ("size".equals(parser.getName())) {
					// Tag names are case-sensitive; a non-numeric size throws
					// NumberFormatException, and a repeated tag keeps its last value.
					info.setAppSize(Long.parseLong(parser.nextText()));
				}
				break;
			}
			// nextText leaves the parser on the END_TAG, so next() moves past it to the following
			// event.
			type = parser.next();
		}
		return info;
	}
}
