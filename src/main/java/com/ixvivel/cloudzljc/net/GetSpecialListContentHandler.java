/*
 * SAX handler that reads special-check entries for one project into Bean_SpecialCheck objects.
 * Each bean is pre-filled with the current user id, the given project id and an uploaded flag of
 * 0. characters fills fields by the current tag, and endElement at SpecialCheckInfo closes the
 * bean and starts a new one. endDocument hands the whole list to the listener first, then inserts
 * each entry into the database.
 */
package com.ixvivel.cloudzljc.net;

import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheck;
import com.ixvivel.cloudzljc.util.OnParseListener;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <p/>
 * 用于解析获取专项检查列表
 * 质量保证金使用专项检查--单项检查
 */
public class GetSpecialListContentHandler extends DefaultHandler {

    private UserDBHelperZLJC uDB;
    private StringBuilder sb;
    private List<Bean_SpecialCheck> specialList;
    private Bean_SpecialCheck tempBean;
    private String tagName;
    private String projectId;
    private OnParseListener mListener;

    public GetSpecialListContentHandler(OnParseListener listener, String projectId) {
        uDB = UserDBHelperZLJC.getInstance();
        specialList = new ArrayList<>();
        tempBean = new Bean_SpecialCheck();
        tempBean.setUserID(Constants.USER_ID);
        this.projectId = projectId;
        tempBean.setProjectID(projectId);
        tempBean.setUploaded(0);
        mListener = listener;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // One element's text may arrive in chunks. The buffer built in startElement collects them,
        // and the setter runs again so the final value is complete.
        sb.append(ch, start, length);
        if (tagName.equals("ID")) {
            tempBean.setSpecialCheckID(sb.toString());
        } else if (tagName.equals("SpecialCheckName")) {
            tempBean.setSpecialCheckName(sb.toString());
        } else if (tagName.equals("BeginCheckDate")) {
            tempBean.setBeginCheckDate(sb.toString());
        } else if (tagName.equals("EndCheckDate")) {
            tempBean.setEndCheckDate(sb.toString());
        } else if (tagName.equals("MyVersion")) {
            // Non-numeric text throws NumberFormatException out of the parse.
            tempBean.setMyVersion(Integer.parseInt(sb.toString()));
        }
    }

    @Override
    public void endDocument() throws SAXException {
        // The listener receives the list before any rows are inserted, so database writes follow
        // its callback.
        if (mListener != null) {
            mListener.endParse(specialList);
        }
        //更新到数据库
        if (specialList != null && specialList.size() > 0) {
            for (Bean_SpecialCheck sc : specialList) {
                uDB.insertSpecialCheck(sc);
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        sb = null;
        sb = new StringBuilder();
        tagName = localName;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Clearing the tag means whitespace text between elements matches no field.
        tagName = "";
        if (localName.equals("SpecialCheckInfo")) {
            specialList.add(tempBean);
            // A new pre-filled bean replaces the one just added, so list entries stay separate
            // objects.
            tempBean = new Bean_SpecialCheck();
            tempBean.setUserID(Constants.USER_ID);
            tempBean.setProjectID(projectId);
            tempBean.setUploaded(0);
        }
    }
}
