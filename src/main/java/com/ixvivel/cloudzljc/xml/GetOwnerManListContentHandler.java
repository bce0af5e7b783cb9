/*
 * SAX handler that copies each OwnerManInfo element's ID, ProjectID, OwnerMan and MyVersion text
 * into a Bean_DicOwnerMan. When the document ends, it inserts every collected bean into the
 * database through UserDBHelperZLJC.
 */
package com.ixvivel.cloudzljc.xml;

import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_DicOwnerMan;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * sax解析 获得责任人 字典 xml，解析完成后写入数据库
 *
 */
public class GetOwnerManListContentHandler extends DefaultHandler {
	private static final String TAG = "WebService";
	private StringBuilder sb;
	private String tagName;
	private UserDBHelperZLJC userDbHelper = UserDBHelperZLJC.getInstance ();
	private List<Bean_DicOwnerMan> ownerList = new ArrayList<Bean_DicOwnerMan>();
	private Bean_DicOwnerMan tempBean = new Bean_DicOwnerMan();

	
	

	/**
	 * 解析标签的文本内容
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// One element's text may arrive in several chunks. The buffer keeps every chunk since
		// startElement, and each call rewrites the bean field with the whole text so far. A
		// non-numeric MyVersion throws NumberFormatException.
		sb.append(ch, start, length);

		if (tagName.equals("ID")) { // 获得id
			tempBean.setOwnerManID(sb.toString());
		} else if (tagName.equals("ProjectID")){ // 获得ProjectID
			tempBean.setProjectID(sb.toString());
		} else if (tagName.equals("OwnerMan")){ // 获得OwnerMan
			tempBean.setOwnerMan(sb.toString());
		} else if (tagName.equals("MyVersion")) {  // 获得version
			tempBean.setMyVersion(Integer.parseInt(sb.toString()));
		}
	}

	@Override
	public void endDocument() throws SAXException {

		//一条一条的往数据库插入
		for (int i = 0; i < ownerList.size(); i++) {
			// Rows are inserted only after the whole document has parsed, so nothing is written if
			// parsing stops earlier.
			userDbHelper.insertOwnerManDictionary(ownerList.get(i));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Clearing the tag name stops text between elements from landing in the last field.
		tagName = "";
		if (localName.equals("OwnerManInfo")) {
			ownerList.add(tempBean);
			tempBean = new Bean_DicOwnerMan();
		}

	}

	/**
	 * 开始标签：重置文本缓冲并记录标签名
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		sb = null;
		sb = new StringBuilder();
		this.tagName = localName; // 解析标签 tagName标签名称
	}

	@Override
	public void startDocument() throws SAXException {
	}

}
