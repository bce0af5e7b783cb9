/*
 * Collects SpecialCheckInfo records from a SAX stream into a list, stamping each one with the
 * logged-in user, the given project id and an uploaded value of "0". Text of the ID, name, date
 * and version elements is copied into the current bean, which is stored and replaced when its
 * SpecialCheckInfo element closes. At the end of the document the listener, if there is one,
 * receives the list first, and then each bean is inserted into the database.
 */
package com.ixvivel.cloudaqjc.xml;

import com.ixvivel.cloudaqjc.bean.SpecialCheckInfo;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.interfaces.OnParseListener;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetSpecialListContentHandler extends DefaultHandler {

	private SpecialCheckInfo tempBean;
	private List<SpecialCheckInfo> specialList;

	private StringBuilder sb;
	private AqjcUserDBOperation uDB;

	private String tagName;

	private OnParseListener mListener;
	private String projectId;

	public GetSpecialListContentHandler(OnParseListener listener,String projectId) {
		uDB = AqjcUserDBOperation.getInstance();
		specialList = new ArrayList<SpecialCheckInfo>();
		this.tempBean = new SpecialCheckInfo();
		this.tempBean.setUserID(Constants.USER_ID);
		this.projectId = projectId;
		this.tempBean.setProjectId(projectId);
		this.tempBean.setUploaded("0");
		mListener = listener;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text is accumulated and the field is set from the whole buffer, so a value split across
		// several characters calls ends up complete.
		sb.append(ch, start, length);
		if (tagName.equals("ID")) {
			tempBean.setId(sb.toString());
		} else if (tagName.equals("SpecialCheckName")) {
			tempBean.setName(sb.toString());
		} else if (tagName.equals("BeginCheckDate")) {
			tempBean.setBeginDate(sb.toString());
		} else if (tagName.equals("EndCheckDate")) {
			tempBean.setEndDate(sb.toString());
		} else if (tagName.equals("MyVersion")) {
			tempBean.setMyVersion(sb.toString());
		}
	
	}

	@Override
	public void endDocument() throws SAXException {
		// The listener runs before the inserts, so it sees the list before any row is written.
		if (mListener != null) {
			mListener.endParse(specialList);
		}
		if(specialList!=null && specialList.size() >0){
			for(SpecialCheckInfo bean: specialList){
				uDB.insertSpecialCheck(bean);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Resetting the tag stops whitespace that follows an end tag from overwriting the last
		// field.
		tagName = "";

		/*
		 * 当结束解析到SpecialCheckInfo节点时，将其bean加入集合，再初始化TempBean防止污染其他Bean
		 */
		if (localName.equals("SpecialCheckInfo")) {
			specialList.add(tempBean);
			tempBean = new SpecialCheckInfo();
			tempBean.setUserID(Constants.USER_ID);
			tempBean.setProjectId(projectId);
			tempBean.setUploaded("0");
		} 
	}

	@Override
	public void startDocument() throws SAXException {

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		sb = null;
		sb = new StringBuilder();
		tagName = localName;
	}
}
