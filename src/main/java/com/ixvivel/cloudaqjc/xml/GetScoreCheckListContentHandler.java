/*
 * Parses a SAX stream that holds a ScoreCheckList and a ScoreItemList, turning each ScoreCheckInfo
 * and ScoreItemInfo element into a bean and writing the collected beans through
 * AqjcUserDBOperation. startElement resets the text buffer, records the current tag and, on a list
 * tag, sets flag so characters knows which bean to fill. endElement clears the tag, stores each
 * finished bean and, when a list closes, inserts the beans gathered so far. Constants.USER_ID is
 * copied into every score check bean, so UserLoginContentHandler must already have set it.
 */
package com.ixvivel.cloudaqjc.xml;

import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.bean.ScoreItem;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetScoreCheckListContentHandler extends DefaultHandler {

	private ScoreCheckItem tempBeanScoreCheck;
	private ScoreItem tempBeanScoreItem;
	private List<ScoreCheckItem> scoreCheckList;
	private List<ScoreItem> scoreItemList;

	private StringBuilder sb;
	private AqjcUserDBOperation cpdh;

	private String tagName;

	// 0表示正在解析ScoreCheckList，1表示正在解析ScoreItemList
	private int flag;

	public GetScoreCheckListContentHandler() {
		cpdh = AqjcUserDBOperation.getInstance();
		scoreCheckList = new ArrayList<ScoreCheckItem>();
		scoreItemList = new ArrayList<ScoreItem>();
		tempBeanScoreCheck = new ScoreCheckItem();
		tempBeanScoreItem = new ScoreItem();
		// These defaults are stamped onto each new bean: score checks get uploaded 1 and state 5,
		// items get uploaded 0. endElement repeats them each time it replaces a bean.
		tempBeanScoreCheck.setUserID(Constants.USER_ID);
		tempBeanScoreCheck.setUploaded(1);
		tempBeanScoreCheck.setScoreCheckState(5);
		tempBeanScoreItem.setUploaded(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may deliver one text node in several chunks, so the text builds up in sb and the
		// field is reset from the whole buffer each time. For example, chunks "12" and "34" for ID
		// leave the id as "1234".
		sb.append(ch, start, length);
		switch (flag) {
		case 0:
			if (tagName.equals("ID")) {
				tempBeanScoreCheck.setId(sb.toString());
			} else if (tagName.equals("ProjectID")) {
				tempBeanScoreCheck.setProjectId(sb.toString());
			} else if (tagName.equals("CheckDate")) {
				tempBeanScoreCheck.setCheckDate(TimeUtil.convertTime(sb.toString()));
			} else if (tagName.equals("MyVersion")) {
				tempBeanScoreCheck.setMyVersion(Integer.parseInt(sb.toString()));
			}
			break;

		case 1:
			if (tagName.equals("ID")) {
				tempBeanScoreItem.setId(sb.toString());
			} else if (tagName.equals("ScoreCheckID")) {
				tempBeanScoreItem.setScoreCheckId(sb.toString());
			} else if (tagName.equals("ItemID")) {
				tempBeanScoreItem.setItemId(sb.toString());
			} else if (tagName.equals("UserID")) {
				tempBeanScoreItem.setUserId(sb.toString());
			}

		default:
			break;
		}

	}

	@Override
	public void endDocument() throws SAXException {

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// The tag is cleared so that whitespace arriving after this end tag matches no field and
		// leaves the bean untouched.
		tagName = "";

		/*
		 * 当结束解析列表节点时，将已解析的数据写入数据库
		 */
		if (localName.equals("ScoreCheckList")) {
			// The lists are never cleared after inserting, so each list end inserts every bean
			// gathered since the handler was built.
			for (int i = 0; i < scoreCheckList.size(); i++) {
				cpdh.insertScoreCheck(scoreCheckList.get(i));
			}

		} else if (localName.equals("ScoreItemList")) {
			for (int i = 0; i < scoreItemList.size(); i++) {
				cpdh.insertScoreItem(scoreItemList.get(i));
			}

		}

		/*
		 * 当结束解析到ScoreCheckInfo节点时，将其bean加入集合，再初始化TempBean防止污染其他Bean
		 */
		if (localName.equals("ScoreCheckInfo")) {
			scoreCheckList.add(tempBeanScoreCheck);
			tempBeanScoreCheck = new ScoreCheckItem();
			tempBeanScoreCheck.setUploaded(1);
			tempBeanScoreCheck.setUserID(Constants.USER_ID);
			tempBeanScoreCheck.setScoreCheckState(5);

		} else if (localName.equals("ScoreItemInfo")) {
			scoreItemList.add(tempBeanScoreItem);
			tempBeanScoreItem = new ScoreItem();
			tempBeanScoreItem.setUploaded(0);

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
		// flag keeps its value until the other list tag starts. Before any list tag it is 0, so
		// fields go to the score check bean.
		if (localName.equals("ScoreCheckList")) {
			flag = 0;
		} else if (localName.equals("ScoreItemList")) {
			flag = 1;
		}

	}
}
