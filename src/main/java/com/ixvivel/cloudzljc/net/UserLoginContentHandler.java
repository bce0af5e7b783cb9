/*
 * SAX handler that turns a login reply into one Bean_Login and stores it. startElement records the
 * element name and starts a fresh buffer. characters appends the text and copies ID, UserName and
 * UserType into the bean and into the shared Constants fields as it reads. endDocument inserts the
 * bean into the local user table. The password and login time come from the constructor, not from
 * the XML.
 */
package com.ixvivel.cloudzljc.net;

import android.content.Context;
import android.util.Log;

import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_Login;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UserLoginContentHandler extends DefaultHandler {

	private static final String TAG = "WebService_UserLoginContentHandler";
	private StringBuilder sb;
	private Bean_Login tempBean = new Bean_Login();
	private String tagName;
	private Context context;

	public UserLoginContentHandler(String passWord, Context context) {
		tempBean.setPassWord(passWord);
		tempBean.setLoginDate(TimeUtil.longToDate1(System.currentTimeMillis()));
		this.context = context;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may split one element's text over several calls, so the buffer keeps growing and
		// each call rewrites the field with all the text so far.
		sb.append(ch, start, length);
		if (tagName.equals("ID")) {
			tempBean.setUserID(sb.toString());
			Constants.USER_ID = tempBean.getUserID();
		} else if (tagName.equals("UserName")) {
			tempBean.setUserName(sb.toString());
			Constants.USER_NAME = tempBean.getUserName();
		} else if (tagName.equals("UserType")) {
			int userType = Integer.parseInt(sb.toString());
			tempBean.setUserType(String.valueOf(userType));
			// A user type other than 1 or 2 leaves IS_PERSONAL unchanged.
			if (userType == 1) {// 个人
                Constants.IS_PERSONAL = true;
			} else if (userType == 2) {
                Constants.IS_PERSONAL = false;
			}
		}
	}

	@Override
	public void endDocument() throws SAXException {
		Log.e(TAG, "解析完成");
		UserDBHelperZLJC.getInstance().insertUserInfo(tempBean);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Clearing the name stops whitespace between elements from overwriting the last field that
		// was set.
		tagName = "";
		if (localName.equals("UserInfo")) {
			printout();
		}

	}

	@Override
	public void startDocument() throws SAXException {
		Log.e(TAG, "开始解析");
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		sb = null;
		sb = new StringBuilder();
		tagName = localName;
	}

	public void printout() {
		Log.e(TAG,
				"ID: " + tempBean.getUserID() + "\n" + "userName: "
						+ tempBean.getUserName() + "\n" + "userType: "
						+ tempBean.getUserType());
	}

}
