/*
 * Handles a login reply parsed with SAX. It fills a UserInfo bean from the ID, UserName and
 * UserType elements and publishes each value to the shared Constants fields as soon as it is read.
 * The password passed in and the construction time are also stored on the bean. When the UserInfo
 * element closes its values are logged, and at the end of the document the bean is inserted into
 * the database.
 */
package com.ixvivel.cloudaqjc.xml;

import android.content.Context;
import android.util.Log;

import com.ixvivel.cloudaqjc.bean.UserInfo;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.xmxtcommonlib.Constants;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UserLoginContentHandler extends DefaultHandler {

	private static final String TAG = "WebService_UserLoginContentHandler";

	private UserInfo tempBean;
	private StringBuilder sb;
	private Context context;

	private String tagName;

	public UserLoginContentHandler(String passworld, Context context) {

		tempBean = new UserInfo();
		tempBean.setPassworld(passworld);
		tempBean.setLoginDate(System.currentTimeMillis());
		this.context = context;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		sb.append(ch, start, length);
		if (tagName.equals("ID")) {
			tempBean.setId(sb.toString());
			// Other handlers here copy Constants.USER_ID when they build beans, so they see this
			// id only once this element has been parsed.
			Constants.USER_ID = tempBean.getId();
		} else if (tagName.equals("UserName")) {
			tempBean.setUsername(sb.toString());
			Constants.USER_NAME = tempBean.getUsername();
		} else if (tagName.equals("UserType")) {
			int type = Integer.parseInt(sb.toString());
			Constants.USER_TYPE = type;
			tempBean.setUserType(type);
			// For example, a UserType of 3 sets IS_PERSONAL to true, while 2 sets it to false.
			if(type == 1 || type == 3){
				Constants.IS_PERSONAL = true;
			}else{
				Constants.IS_PERSONAL = false;
			}
		}

	}

	@Override
	public void endDocument() throws SAXException {
		Log.e(TAG, "解析完成");
		AqjcUserDBOperation.getInstance().insertUserInfo(tempBean);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		tagName = "";

		/*
		 * 当结束解析到UserInfo节点时，打印用户信息
		 */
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
		Log.e(TAG, "ID: " + tempBean.getId() + "\n" + "userName: "
				+ tempBean.getUsername() + "\n" + "userType: "
				+ tempBean.getUserType());
	}
}
