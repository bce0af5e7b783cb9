/*
 * A SAX handler that reads project and unit-project records and stores them in the local user
 * database. flag, set when ProjectList or UnitProjectList opens, decides whether text fills the
 * current project bean or the current unit bean. Each ProjectInfo or UnitProjectInfo close adds
 * that bean to its list and starts a new one with the default user id, and project type 1 for
 * projects. Closing ProjectList inserts the projects with 0 as insertProject's second argument;
 * closing UnitProjectList inserts the units with 1.
 */
package com.ixvivel.cloudaqjc.xml;

import android.content.Context;

import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetProjectListContentHandler extends DefaultHandler {

	private StringBuilder sb;
	private AqjcUserDBOperation udb = AqjcUserDBOperation.getInstance();
	private List<Project> proList = new ArrayList<Project>();
	private List<Project> unitList = new ArrayList<Project>();
	private Project tempBeanPro = new Project();
	private Project tempBeanUnit = new Project();
	private String tagName;
	/**
	 * flag starts at 0, so fields seen before any list element fill the project bean.
	 */
	private int flag;
	private Context context;

	public GetProjectListContentHandler(Context context) {
		// The same defaults are set again in endElement each time a new bean replaces a finished
		// one.
		tempBeanPro.setProjectType(1);// 项目类型和用户id当做常量进行设置,1
		tempBeanPro.setUserId(Constants.USER_ID);
		tempBeanUnit.setUserId(Constants.USER_ID);
		this.context = context;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);

		// Text can arrive in chunks; the whole buffer goes to the setter each time, so the final
		// value is the full text.
		sb.append(ch, start, length);
		switch (flag) {
		case 0:// ProjectList
			if (tagName.equals("ID")) {
				tempBeanPro.setId(sb.toString());
			} else if (tagName.equals("ProjectName")) {
				tempBeanPro.setProjectName(sb.toString());
			} else if (tagName.equals("StructureType")) {
				tempBeanPro.setStructureType(sb.toString());
			} else if (tagName.equals("BuildDate")) {
				tempBeanPro.setBuildDate(sb.toString());
			} else if (tagName.equals("MyVersion")) {
				// MyVersion and ProjectState must be integer text; otherwise NumberFormatException
				// ends the parse.
				tempBeanPro.setMyVersion(Integer.parseInt(sb.toString()));
			} else if (tagName.equals("ProjectState")) {
				tempBeanPro.setProjectState(Integer.parseInt(sb.toString()));
			} else if (tagName.equals("company_id")) {
				tempBeanPro.setCompanyId(sb.toString());
			}
			break;
		case 1:// UnitProjectList
			if (tagName.equals("ID")) {
				tempBeanUnit.setId(sb.toString());
			} else if (tagName.equals("ProjectID")) {
				tempBeanUnit.setParentId(sb.toString());
			} else if (tagName.equals("UnitProjectName")) {
				tempBeanUnit.setProjectName(sb.toString());
			} else if (tagName.equals("BuildDate")) {
				tempBeanUnit.setBuildDate(sb.toString());
			} else if (tagName.equals("MyVersion")) {
				tempBeanUnit.setMyVersion(Integer.parseInt(sb.toString()));
			}
			break;
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		sb = null;
		sb = new StringBuilder();
		// Matching relies on localName, which SAX parsers fill only when namespace processing is
		// on.
		tagName = localName;

		if (localName.equals("ProjectList")) {
			flag = 0;
		} else if (localName.equals("UnitProjectList")) {
			flag = 1;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		tagName = "";

		if (localName.equals("ProjectInfo")) {
			proList.add(tempBeanPro);
			tempBeanPro = new Project();
			tempBeanPro.setProjectType(1);
			tempBeanPro.setUserId(Constants.USER_ID);
		} else if (localName.equals("UnitProjectInfo")) {
			unitList.add(tempBeanUnit);
			tempBeanUnit = new Project();
			tempBeanUnit.setUserId(Constants.USER_ID);
		} else if (localName.equals("ProjectList")) {

			boolean oneProject = false;
			// oneProject is true only when exactly one ProjectInfo was read; with zero or several,
			// every project gets currentChecked 0 and nothing is saved to preferences.
			if (null != proList && proList.size() == 1) {
				oneProject = true;
			}
			for (int i = 0; i < proList.size(); i++) {
				if (oneProject) {
					String pid = proList.get(0).getId();
					proList.get(0).setCurrentChecked(1);
					// The project id is stored in the sp_Mobile_XMXT preferences under a key equal
					// to the current Constants.USER_ID; commit writes it before the loop goes on.
					context.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE)
							.edit()
							.putString(Constants.USER_ID, pid)
							.commit();
					// The in-memory Constants.PROJECT_ID is set as well as the stored value.
					Constants.PROJECT_ID = pid;
				} else {
					proList.get(i).setCurrentChecked(0);
				}

				udb.insertProject(proList.get(i), 0);
			}
			// The 9992 change notification is sent only in the single-project case, after that
			// project has been inserted.
			if (oneProject) {
				// 发通知刷新
				AppObserverUtils.notifyDataChange(9992, null, null);
			}

		} else if (localName.equals("UnitProjectList")) {
			for (int i = 0; i < unitList.size(); i++) {
				// Units are inserted with 1 where projects use 0.
				udb.insertProject(unitList.get(i), 1);
			}
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
}
