/*
 * Builds XML text for upload to a server. toXmlString uses reflection to turn any bean into a Root
 * document: it writes each top-level field itself and hands List fields to toXml, which recurses
 * through ArrayList fields. The other three public methods use an Android XmlSerializer to write
 * fixed layouts for an ordinary check, for a local project with its unit projects, and for a
 * scored check. Each serializer method writes into its own StringWriter, catches every Exception,
 * and reads the text only after endDocument, so a failure anywhere returns an empty string rather
 * than partial XML. The methods share no state, and Constants.USER_ID is read at the time of each
 * call.
 */
package com.ixvivel.cloudzljc.xml;

import android.text.TextUtils;
import android.util.Xml;

import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudzljc.bean.NormalCheck;
import com.ixvivel.cloudzljc.bean.NormalCheckDetail;
import com.ixvivel.cloudzljc.bean.ScoreItem;
import com.ixvivel.cloudzljc.bean.ScoreItemDetailBig;
import com.ixvivel.cloudzljc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.Bean_Project;
import com.ixvivel.cloudzljc.entity.Bean_UnitProject;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;

import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * 生成xml字符串工具类
 * 
 */
public class CreateXmlUtil {

	/**
	 * Writes each list item as <SimpleClassName> with one child per declared field, recursing into
	 * ArrayList fields. Every other field is written as its String.valueOf text, XML-escaped.
	 * Static and synthetic fields are visited too. Field order follows getDeclaredFields, which
	 * the JVM does not promise to match source order.
	 */
	private static StringBuffer toXml(List lst, StringBuffer stringBuffer) {

		// Each item's tag is named after its runtime class, so an item of a subclass is tagged
		// with the subclass name and not the list's element type.
		for (Object obj : lst) {
			Class cls = obj.getClass();
			stringBuffer.append("<" + cls.getSimpleName() + ">");
			Field[] fields = cls.getDeclaredFields();
			for (Field field : fields) {
				try {
					field.setAccessible(true);

					// Only a field whose declared type is exactly ArrayList recurses. A field
					// declared as List or as another collection goes to the else branch and is
					// written as its String.valueOf text. Nested items are appended straight into
					// the current element, with no wrapper tag for the field.
					if (field.getType() == ArrayList.class) { // 迭代
						ArrayList arry = (ArrayList) field.get(obj);
						toXml(arry, stringBuffer);
					} else {// 基本类型
						// The field name is the tag name, so renaming a bean field changes the
						// output. Values are escaped for XML before they are appended.
						stringBuffer.append("<" + field.getName() + ">");
						Object raw = field.get(obj);
						// A null value and an empty string both end up as an empty element, so a
						// null field named note gives <note></note>.
						String fieldStr = raw == null ? null : String.valueOf(raw);

						if (TextUtils.isEmpty(fieldStr))
							fieldStr = "";
						// For example, the value a<b&c is written as a&lt;b&amp;c.
						stringBuffer.append(TextUtils.htmlEncode(fieldStr));
						stringBuffer.append("</" + field.getName() + ">");

					}

				} catch (IllegalAccessException e) {
					// A failure on one field is printed and skipped, the loop goes on with the
					// next field, and the item's closing tag is still written.
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}

			}

			stringBuffer.append("</" + cls.getSimpleName() + ">");
		}

		// Returns the same buffer it was given. The recursion depends on every call appending to
		// this one shared buffer.
		return stringBuffer;
	}

	/**
	 * 实体类toXml
	 * */
	public static String toXmlString(Object obj) {
		// obj must be non-null, because getClass is called on it. The declaration and the Root
		// wrapper are written only here, and toXml adds no wrapper of its own, so list items sit
		// directly under Root: a bean with a List of two Foo objects gives
		// <Root>…<Foo>…</Foo><Foo>…</Foo></Root>.
		StringBuffer stringBuffer = null;
		stringBuffer = new StringBuffer();
		stringBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		stringBuffer.append("<Root>");
		Class cls = obj.getClass();
		Field[] fields = cls.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				// Top-level expansion needs a declared type of exactly List, while toXml's nested
				// expansion needs exactly ArrayList. A top-level field declared as ArrayList is
				// therefore written as its toString text.
				if (field.getType() == List.class) { // 迭代
					List arry = (List) field.get(obj);
					// A null or empty list writes nothing at all, not even an empty element.
					if (arry != null && arry.size() > 0) {
						stringBuffer = toXml(arry, stringBuffer);
					}
				} else {// 基本类型
					// Every other field, static ones included, becomes a child element of Root
					// named after the field.
					stringBuffer.append("<" + field.getName() + ">");
					Object raw = field.get(obj);
					String fieldStr = raw == null ? null : String.valueOf(raw);
					if (TextUtils.isEmpty(fieldStr))
						fieldStr = "";
					stringBuffer.append(TextUtils.htmlEncode(fieldStr));
					stringBuffer.append("</" + field.getName() + ">");
				}

			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

		}
		stringBuffer.append("</Root>");

		return stringBuffer.toString();
	}

	// 创建普通检查上传服务器xml
	/**
	 * 普通检查联网上传xml文件
	 * 
	 * @param normalCheck  普通检查bean
	 * @param normalCheckDetail   普通检查详情bean
	 * @param checkResult   检查结果bean
	 * @return 普通检查xml文本
	 * */
	public static String createNormalCheckXML(NormalCheck normalCheck, List<NormalCheckDetail> normalCheckDetail, List<CheckAgain> checkAgain, List<CheckResult> checkResult) {
		// This stays empty unless the whole document is written, because any exception below is
		// caught and this value is returned.
		String s = "";
		StringWriter writer = new StringWriter();

		try {

			XmlSerializer serializer = Xml.newSerializer();

			serializer.setOutput(writer);

			// Writes an XML declaration with UTF-8 encoding and standalone set to true.
			serializer.startDocument("UTF-8", true);

			serializer.startTag("", "Root");

			// The check header is written only when getUploaded() returns 0. For any other value
			// the output carries just the details, results and re-checks.
			if (normalCheck.getUploaded()==0){
				serializer.startTag("", "NormalCheckList");

				serializer.startTag("", "NormalCheckInfo");

				serializer.startTag("", "ID");
				serializer.text(normalCheck.getId());
				serializer.endTag("", "ID");

				serializer.startTag("", "ProjectID");
				serializer.text(normalCheck.getProjectId());
				serializer.endTag("", "ProjectID");

				serializer.startTag("", "CheckDate");
				serializer.text(TimeUtil.convertNativeTimeToCloudTime(normalCheck.getCheckDate()));
				serializer.endTag("", "CheckDate");
				serializer.endTag("", "NormalCheckInfo");

				serializer.endTag("", "NormalCheckList");
			}

			// normalCheckDetail must be non-null, because calling size on null throws and the
			// outer catch then returns an empty string. An empty list leaves out the whole
			// section.
			if (normalCheckDetail.size() != 0) {
				serializer.startTag("", "NormalCheckDetailList");

				for (int i = 0; i < normalCheckDetail.size(); i++) {
					serializer.startTag("", "NormalCheckDetailInfo");

					serializer.startTag("", "ID");
					serializer.text(normalCheckDetail.get(i).getId());
					serializer.endTag("", "ID");

					serializer.startTag("", "NormalCheckID");
					serializer.text(normalCheckDetail.get(i).getNormalCheckId());
					serializer.endTag("", "NormalCheckID");

					serializer.startTag("", "CheckPart");
					if (normalCheckDetail.get(i).getCheckPart() != null)
						serializer.text(normalCheckDetail.get(i).getCheckPart());
					serializer.endTag("", "CheckPart");

				

					  // Every detail carries the same user id, taken from Constants.USER_ID when
					  // this method runs and not from the detail bean.
					  serializer.startTag("","UserID");
				      serializer.text(Constants.USER_ID );
				      serializer.endTag("","UserID");
				      
				      serializer.startTag("","ItemContentID");
				      String itemContentId = normalCheckDetail.get(i).getItemContentId();
				      // A null or empty content id still gives an ItemContentID element, left
				      // empty, rather than skipping it.
				      if(TextUtils.isEmpty(itemContentId))
				    	  serializer.text("");
				      else{
				    	  serializer.text(itemContentId);
				      }
				      
				      serializer.endTag("","ItemContentID");
				      
					serializer.endTag("", "NormalCheckDetailInfo");
				}

				serializer.endTag("", "NormalCheckDetailList");
			}
			// 根检查结果

			serializer.startTag("", "CheckResultList");
			// CheckResultList was opened before this check, so an empty result list still yields
			// an empty CheckResultList element. Every other section here is left out when empty.
			if (checkResult.size() != 0) {
				for (int i = 0; i < checkResult.size(); i++) {
					serializer.startTag("", "CheckResultInfo");

					serializer.startTag("", "ID");
					serializer.text(checkResult.get(i).getId());
					serializer.endTag("", "ID");

					serializer.startTag("", "PID");
					serializer.text(checkResult.get(i).getCheckDetailId());
					serializer.endTag("", "PID");

					serializer.startTag("", "CheckTime");
					serializer.text(TimeUtil.convertNativeTimeToCloudTime(checkResult.get(i).getCheckTime()));
					serializer.endTag("", "CheckTime");

					serializer.startTag("", "CheckResult");
					serializer.text(String.valueOf(checkResult.get(i).getCheckResult()));
					serializer.endTag("", "CheckResult");

					serializer.startTag("", "reckeckrequire");
					// For optional text fields, a null getter still writes the element, left
					// empty, so every CheckResultInfo has the same set of children.
					if (checkResult.get(i).getRecheckRequire() != null)
						serializer.text(checkResult.get(i).getRecheckRequire());// 复查要求
					serializer.endTag("", "reckeckrequire");

					serializer.startTag("", "ResultDescription");
					if (checkResult.get(i).getCheckDescription() != null)
						serializer.text(checkResult.get(i).getCheckDescription());// 检查情况说明
					serializer.endTag("", "ResultDescription");

					serializer.startTag("", "OwnerManID");
					if (checkResult.get(i).getOwnerManId() != null)
						serializer.text(checkResult.get(i).getOwnerManId());// 责任人id
					serializer.endTag("", "OwnerManID");

					serializer.startTag("", "RealName");
					if (checkResult.get(i).getOwnerManName() != null)
						serializer.text(checkResult.get(i).getOwnerManName());// 责任人姓名
					serializer.endTag("", "RealName");

					serializer.startTag("", "ItemID");
					if (checkResult.get(i).getItemId() != null)
						serializer.text(checkResult.get(i).getItemId());
					serializer.endTag("", "ItemID");

					serializer.startTag("", "CheckAccordingTo");
					if (checkResult.get(i).getCheckAccordingTo() != null)
						serializer.text(checkResult.get(i).getCheckAccordingTo());// 检查依据
					serializer.endTag("", "CheckAccordingTo");

					serializer.startTag("", "Forced");
					serializer.text(String.valueOf(checkResult.get(i).getForced()));// 强制性条文
					serializer.endTag("", "Forced");

					serializer.startTag("", "StandardName");
					if (checkResult.get(i).getStandardName() != null)
						serializer.text(checkResult.get(i).getStandardName());// 依据名称
					serializer.endTag("", "StandardName");

					serializer.startTag("", "StandardID");
					if (checkResult.get(i).getStandardId() != null)
						serializer.text(checkResult.get(i).getStandardId());// 依据的id
					serializer.endTag("", "StandardID");

					serializer.startTag("", "StandardItem");
					if (checkResult.get(i).getStandardItem() != null)
						serializer.text(checkResult.get(i).getStandardItem());// 标准条目
					serializer.endTag("", "StandardItem");

					serializer.endTag("", "CheckResultInfo");

				}

			}

			serializer.endTag("", "CheckResultList");

			// Re-checks follow the results. An empty list leaves out the whole section.
			if (checkAgain.size() != 0) {
				serializer.startTag("", "CheckAgainList");

				for (int i = 0; i < checkAgain.size(); i++) {
					serializer.startTag("", "CheckAgainInfo");
					serializer.startTag("", "ID");
					serializer.text(checkAgain.get(i).getId());
					serializer.endTag("", "ID");

					serializer.startTag("", "CheckResultID");
					serializer.text(checkAgain.get(i).getCheckResultId());
					serializer.endTag("", "CheckResultID");

					serializer.startTag("", "CheckTimePlan");
					serializer.text(TimeUtil.convertNativeTimeToCloudTime(checkAgain.get(i).getCheckTimePlan()));
					serializer.endTag("", "CheckTimePlan");

					serializer.startTag("", "CheckTimeActual");
					// A null actual time leaves CheckTimeActual empty, whereas the planned time is
					// converted with no null check.
					if (checkAgain.get(i).getCheckTimeActual() != null)
						serializer.text(TimeUtil.convertNativeTimeToCloudTime(checkAgain.get(i).getCheckTimeActual()));
					serializer.endTag("", "CheckTimeActual");

					serializer.startTag("", "ResultDescription");
					if (checkAgain.get(i).getResultDescription() != null)
						serializer.text(checkAgain.get(i).getResultDescription());
					serializer.endTag("", "ResultDescription");

					serializer.startTag("", "CheckResult");
					serializer.text(String.valueOf(checkAgain.get(i).getCheckResult()));
					serializer.endTag("", "CheckResult");
					serializer.endTag("", "CheckAgainInfo");
				}
				serializer.endTag("", "CheckAgainList");
			}

			serializer.endTag("", "Root");

			// endDocument closes any open tags and flushes the serializer into writer, which is
			// why writer is read only after this call.
			serializer.endDocument();

			s = writer.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return s;

	}

	// 创造本地工程+单项工程的xml,用于上传服务器
	/**
	 * 本地工程联网上传xml文件
	 * 
	 * @param bean_project 工程bean
	 * @param bean_unitProject 子工程bean
	 * @return 上传子工程xml文本
	 * */
	public static String createNativeProjectXML(Bean_Project bean_project, List<Bean_UnitProject> bean_unitProject) {
		// Returns an empty string if anything below throws.
		String s = "";
		StringWriter writer = new StringWriter();

		try {

			XmlSerializer serializer = Xml.newSerializer();

			serializer.setOutput(writer);

			serializer.startDocument("UTF-8", true);

			serializer.startTag("", "Root");

			serializer.startTag("", "ProjectInfo");

			serializer.startTag("", "ID");
			serializer.text(bean_project.getProjectID());
			serializer.endTag("", "ID");

			serializer.startTag("", "ProjectName");
			serializer.text(bean_project.getProjectName());
			serializer.endTag("", "ProjectName");

			// TypeID, StructID, ProjectSize and SizeUnit are literal values, written the same for
			// every project and not read from bean_project.
			serializer.startTag("", "TypeID");
			serializer.text("1");
			serializer.endTag("", "TypeID");

			serializer.startTag("", "StructID");
			serializer.text("1");
			serializer.endTag("", "StructID");

			serializer.startTag("", "ProjectSize");
			serializer.text("2");// 默认是2
			serializer.endTag("", "ProjectSize");

			serializer.startTag("", "SizeUnit");
			serializer.text("3");
			serializer.endTag("", "SizeUnit");

			serializer.endTag("", "ProjectInfo");

			// SingleList is always written, so an empty unit project list gives an empty element.
			serializer.startTag("", "SingleList");

			for (int i = 0; i < bean_unitProject.size(); i++) {
				serializer.startTag("", "SingleInfo");

				serializer.startTag("", "ID");
				serializer.text(bean_unitProject.get(i).getUnitProjectID());
				serializer.endTag("", "ID");

				serializer.startTag("", "SingleName");
				serializer.text(bean_unitProject.get(i).getUnitProjectName());
				serializer.endTag("", "SingleName");

				serializer.endTag("", "SingleInfo");
			}

			serializer.endTag("", "SingleList");

			serializer.endTag("", "Root");

			serializer.endDocument();

			s = writer.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return s;

	}

	/**
	 * 评分检查联网上传xml文件
	 * 
	 * @param projectId
	 *            工程id
	 * @param ScoreItemList
	 *            评分检查bean
	 * @param ScoreItemDetailList
	 *            检查部位bean
	 * @param CheckResultList
	 *            检查结果bean
	 * @return 上传检查信息的xml文本
	 * */
	public static String createScoreCheckXML(String projectId, List<ScoreItem> ScoreItemList, List<ScoreItemDetailSmall> ScoreItemDetailList, List<Bean_CheckResult> CheckResultList, List<CheckAgain> CheckAgainList) {
		// Null or empty lists are skipped here, unlike createNormalCheckXML, which needs every
		// list to be non-null.
		String s = "";
		StringWriter writer = new StringWriter();

		try {

			XmlSerializer serializer = Xml.newSerializer();

			serializer.setOutput(writer);

			serializer.startDocument("UTF-8", true);

			serializer.startTag("", "Root");
			if (ScoreItemList != null && ScoreItemList.size() > 0) {
				serializer.startTag("", "ScoreItemList");
				for (int i = 0; i < ScoreItemList.size(); i++) {
					ScoreItem bean = ScoreItemList.get(i);
					List<ScoreItemDetailBig> ScoreItemBigList = bean.getItemBigs();
					// Score items are sent as attributes on ScoreItemInfo with nested ScoreItem
					// elements, not as child text elements like the other sections.
					serializer.startTag("", "ScoreItemInfo");
					serializer.attribute("", "ID", bean.getId());
					// The Score attribute is left out entirely when the score is null or empty.
					if (!TextUtils.isEmpty(bean.getScore()))
						serializer.attribute("", "Score", bean.getScore() + "");
					serializer.attribute("", "ItemID", bean.getItemId());
					serializer.attribute("", "ProjectID", projectId);
					serializer.attribute("", "UseId", Constants.USER_ID);
					// getItemBigs must return a list for every item, because the loop calls size
					// on it.
					for (int j = 0; j < ScoreItemBigList.size(); j++) {
						ScoreItemDetailBig detail = ScoreItemBigList.get(j);
						serializer.startTag("", "ScoreItem");
						serializer.attribute("", "ID", detail.getId());
						serializer.attribute("", "ItemContentID", detail.getItemContentId());
						// If the score is fractional, the int cast drops the fraction, so 7.9 is
						// sent as 7. The same holds for ConScore in the detail list below.
						serializer.attribute("", "ConScore", "" + (int) detail.getConScore());
						serializer.endTag("", "ScoreItem");
					}
					serializer.endTag("", "ScoreItemInfo");
				}
				serializer.endTag("", "ScoreItemList");
			}

			if (ScoreItemDetailList != null && ScoreItemDetailList.size() != 0) {
				serializer.startTag("", "ScoreItemDetailList");

				for (int i = 0; i < ScoreItemDetailList.size(); i++) {
					serializer.startTag("", "ScoreItemDetailInfo");

					serializer.startTag("", "ID");
					serializer.text(ScoreItemDetailList.get(i).getId());
					serializer.endTag("", "ID");

					serializer.startTag("", "ScoreItemID");
					serializer.text(ScoreItemDetailList.get(i).getScoreItemId());
					serializer.endTag("", "ScoreItemID");

					serializer.startTag("", "ItemContentID");
					serializer.text(ScoreItemDetailList.get(i).getItemContentDetailId());
					serializer.endTag("", "ItemContentID");

					serializer.startTag("", "ConScore");
					serializer.text("" + (int) ScoreItemDetailList.get(i).getConScore());
					serializer.endTag("", "ConScore");

					serializer.startTag("", "CheckPart");
					serializer.text(ScoreItemDetailList.get(i).getCheckPart());
					serializer.endTag("", "CheckPart");

					serializer.endTag("", "ScoreItemDetailInfo");
				}

				serializer.endTag("", "ScoreItemDetailList");
			}
			// 根检查结果
			if (CheckResultList != null && CheckResultList.size() != 0) {

				// Here CheckResultList is written only when it is non-empty, and each entry
				// carries fewer children than in createNormalCheckXML.
				serializer.startTag("", "CheckResultList");

				for (int i = 0; i < CheckResultList.size(); i++) {
					serializer.startTag("", "CheckResultInfo");

					serializer.startTag("", "ID");
					serializer.text(CheckResultList.get(i).getCheckResultID());
					serializer.endTag("", "ID");

					serializer.startTag("", "PID");
					serializer.text(CheckResultList.get(i).getCheck_detail_id());
					serializer.endTag("", "PID");

					serializer.startTag("", "CheckResult");
					serializer.text(String.valueOf(CheckResultList.get(i).getCheckResult()));
					serializer.endTag("", "CheckResult");

					serializer.startTag("", "OwnerManID");
					if (CheckResultList.get(i).getOwnerManID() != null)
						serializer.text(CheckResultList.get(i).getOwnerManID());// 责任人ID
					serializer.endTag("", "OwnerManID");

					serializer.startTag("", "RealName");
					if (CheckResultList.get(i).getOwnerMan() != null)
						serializer.text(CheckResultList.get(i).getOwnerMan());// 责任人姓名
					serializer.endTag("", "RealName");

					serializer.startTag("", "CheckTime");
					serializer.text(TimeUtil.convertNativeTimeToCloudTime(CheckResultList.get(i).getCheckTime()));
					serializer.endTag("", "CheckTime");

					serializer.endTag("", "CheckResultInfo");

				}

				serializer.endTag("", "CheckResultList");

			}
			// Same re-check layout as in createNormalCheckXML, except that a null list is allowed.
			if (CheckAgainList != null && CheckAgainList.size() != 0) {
				serializer.startTag("", "CheckAgainList");

				for (int i = 0; i < CheckAgainList.size(); i++) {
					serializer.startTag("", "CheckAgainInfo");
					serializer.startTag("", "ID");
					serializer.text(CheckAgainList.get(i).getId());
					serializer.endTag("", "ID");

					serializer.startTag("", "CheckResultID");
					serializer.text(CheckAgainList.get(i).getCheckResultId());
					serializer.endTag("", "CheckResultID");

					serializer.startTag("", "CheckTimePlan");
					serializer.text(TimeUtil.convertNativeTimeToCloudTime(CheckAgainList.get(i).getCheckTimePlan()));
					serializer.endTag("", "CheckTimePlan");

					serializer.startTag("", "CheckTimeActual");
					if (CheckAgainList.get(i).getCheckTimeActual() != null)
						serializer.text(TimeUtil.convertNativeTimeToCloudTime(CheckAgainList.get(i).getCheckTimeActual()));
					serializer.endTag("", "CheckTimeActual");

					serializer.startTag("", "ResultDescription");
					if (CheckAgainList.get(i).getResultDescription() != null)
						serializer.text(CheckAgainList.get(i).getResultDescription());
					serializer.endTag("", "ResultDescription");

					serializer.startTag("", "CheckResult");
					serializer.text(String.valueOf(CheckAgainList.get(i).getCheckResult()));
					serializer.endTag("", "CheckResult");
					serializer.endTag("", "CheckAgainInfo");
				}
				serializer.endTag("", "CheckAgainList");
			}

			serializer.endTag("", "Root");

			serializer.endDocument();

			s = writer.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return s;

	}

}
