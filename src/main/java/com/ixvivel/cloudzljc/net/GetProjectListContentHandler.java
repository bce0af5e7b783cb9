/*
 * SAX handler that turns a project-list response into Bean_Project and Bean_UnitProject objects
 * and stores them in the user database. startElement resets the text buffer and records the
 * current tag; for the two list tags it also sets which kind of record is being read. characters
 * copies text into the matching field of the pending bean. endElement moves a finished bean into
 * its list at ProjectInfo or UnitProjectInfo. At the end of ProjectList every project is inserted;
 * when there is exactly one, it is also marked current, saved to preferences and
 * Constants.PROJECT_ID, and the main screen is notified. At the end of UnitProjectList every unit
 * project is inserted.
 */
package com.ixvivel.cloudzljc.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_Project;
import com.ixvivel.cloudzljc.entity.Bean_UnitProject;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <p/>
 * 用于解析获取项目列表接口（包含子单位工程）
 */
public class GetProjectListContentHandler extends DefaultHandler {

    private UserDBHelperZLJC udb;
    private StringBuilder sb;
    private List<Bean_Project> proList;
    private List<Bean_UnitProject> unitList;
    private Bean_Project tempBeanPro;
    private Bean_UnitProject tempBeanUnit;
    /**
     * An int field starts at 0, so tags that appear before any list tag fill the project bean.
     */
    private int flag;// 标志量，如果标志量为0，说明处理的是proList，标志量为1，说明处理的是unitList
    private String tagName;
    private Context context;

    public GetProjectListContentHandler(Context context) {
        udb = UserDBHelperZLJC.getInstance();
        proList = new ArrayList<Bean_Project>();
        unitList = new ArrayList<Bean_UnitProject>();
        // Every project bean is pre-filled with type 1 and the current user id. endElement repeats
        // this for each new bean.
        tempBeanPro = new Bean_Project();
        tempBeanPro.setProjectType(1);
        tempBeanPro.setUserID(Constants.USER_ID);
        tempBeanUnit = new Bean_UnitProject();
        this.context = context;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // A fresh buffer for each element keeps one tag's text out of the next.
        sb = null;
        sb = new StringBuilder();
        tagName = localName;

        if (localName.equals("ProjectList")) {
            flag = 0;
        } else if (localName.equals("UnitProjectList")) {
            flag = 1;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // The parser may deliver one element's text in several chunks. The buffer collects them
        // and the setter runs again with the text so far, so the last call leaves the full value.
        sb.append(ch, start, length);
        switch (flag) {
            case 0:
                // The same tag name, ID, fills the project id here and the unit project id in the
                // unit section below.
                if (tagName.equals("ID")) {
                    tempBeanPro.setProjectID(sb.toString());
                } else if (tagName.equals("ProjectName")) {
                    tempBeanPro.setProjectName(sb.toString());
                } else if (tagName.equals("StructureType")) {
                    tempBeanPro.setStructureType(sb.toString());
                } else if (tagName.equals("BuildDate")) {
                    tempBeanPro.setBuildDate(sb.toString());
                } else if (tagName.equals("MyVersion")) {
                    // parseInt throws NumberFormatException on non-numeric text, and that
                    // exception propagates out of the parse.
                    tempBeanPro.setMyVersion(Integer.parseInt(sb.toString()));
                }else if (tagName.equals("ProjectState")) {// 项目状态
                    tempBeanPro.setProjectState(Integer.parseInt(sb.toString()));
                }
                break;
            case 1:
                if (tagName.equals("ID")) {
                    tempBeanUnit.setUnitProjectID(sb.toString());
                } else if (tagName.equals("ProjectID")) {
                    tempBeanUnit.setProjectID(sb.toString());
                } else if (tagName.equals("UnitProjectName")) {
                    tempBeanUnit.setUnitProjectName(sb.toString());
                } else if (tagName.equals("BuildDate")) {
                    tempBeanUnit.setBuildDate(sb.toString());
                } else if (tagName.equals("MyVersion")) {
                    tempBeanUnit.setMyVersion(Integer.parseInt(sb.toString()));
                }
                break;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Clearing the tag means whitespace text between elements matches no field.
        tagName = "";

        if (localName.equals("ProjectInfo")) {
            proList.add(tempBeanPro);
            // A new bean replaces the one just added, so later text can't change an entry already
            // in the list.
            tempBeanPro = new Bean_Project();
            tempBeanPro.setProjectType(1);
            tempBeanPro.setUserID(Constants.USER_ID);
        } else if (localName.equals("UnitProjectInfo")) {
            unitList.add(tempBeanUnit);
            tempBeanUnit = new Bean_UnitProject();
        }

        if (localName.equals("ProjectList")) {
            boolean isOnlyOneProject = false;
            if (proList != null && proList.size() == 1) {
                isOnlyOneProject = true;
            }

            for (int i = 0; i < proList.size(); i++) {
                // With exactly one project, the loop runs once, on index 0.
                if (isOnlyOneProject) {
                    String projectId = proList.get(0).getProjectID();
                    proList.get(0).setIsCurrentChecked(1);// 如果只有一条项目的话，就设置它为当前项目

                    SharedPreferences sp = context.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
                    // Stored in "sp_Mobile_XMXT" under the key held in Constants.USER_ID, with the
                    // project id as the value. commit writes synchronously.
                    sp.edit().putString(Constants.USER_ID, projectId).commit();
                    Constants.PROJECT_ID = projectId;
                } else {
                    // With zero or several projects, every project is left unmarked.
                    proList.get(i).setIsCurrentChecked(0);
                }

                udb.insertProject(proList.get(i), 0);
            }

            // 如果只有一条项目的话，就通知项目列表已更新
            if (isOnlyOneProject) {
                // The main screen is notified only in the single-project case.
                AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHMAIN, null, null);
            }
        } else if (localName.equals("UnitProjectList")) {
            for (int i = 0; i < unitList.size(); i++) {
                udb.insertUnitProject(unitList.get(i));
            }
        }
    }
}
