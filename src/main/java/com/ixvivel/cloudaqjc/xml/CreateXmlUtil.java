/*
 * Turns check and project records into XML strings. toXmlString and its helper toXml walk an
 * object's declared fields by reflection and build the text by hand in a StringBuffer, going down
 * into list fields. The create methods instead drive Android's XmlSerializer over a StringWriter
 * and write fixed element names from bean getters in a set order. Each create method opens Root,
 * writes its sections, closes Root and only then reads the writer; any exception is printed and an
 * empty string is returned. Some values come from the static Constants.USER_ID and from TimeUtil's
 * time conversion rather than from the arguments.
 */
package com.ixvivel.cloudaqjc.xml;

import android.text.TextUtils;
import android.util.Xml;

import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.bean.NormalCheck;
import com.ixvivel.cloudaqjc.bean.NormalCheckDetail;
import com.ixvivel.cloudaqjc.bean.ScoreItem;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailBig;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;

import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * Holds only static methods and no fields, so calls share no state beyond the static Constants
 * values they read.
 */
public class CreateXmlUtil {

    /**
     * Writes each list element as an element named after its class's simple name, with one child
     * per declared field. Values are escaped for XML before they are appended.
     */
    private static StringBuffer toXml(List<Object> lst, StringBuffer sb) {
        // Items are written in list order straight into the caller's buffer with no element around
        // the whole list, so each item becomes a sibling element inside whatever element is
        // already open.
        for (Object obj : lst) {
            sb.append("<" + obj.getClass().getSimpleName() + ">");
            // getDeclaredFields returns only this class's own fields, static ones included and
            // inherited ones left out, in no guaranteed order, so child order in the XML may not
            // match declaration order.
            Field[] fields1 = obj.getClass().getDeclaredFields();
            for (Field f : fields1) {
                try {
                    // Without setAccessible, reading a private field throws IllegalAccessException
                    // and that field is skipped.
                    f.setAccessible(true);
                    // Only fields whose declared type is exactly ArrayList are expanded; a field
                    // declared as List or as any other collection type goes to the else branch and
                    // is written as its String.valueOf text, the reverse of the top-level rule in
                    // toXmlString.
                    if (f.getType() == ArrayList.class) {
                        ArrayList fms = (ArrayList) f.get(obj);
                        // The recursion shares the same buffer, so nested items land inside the
                        // current element with no element named after the field, e.g. a Parent
                        // with two Child items gives
                        // <Parent>...<Child>...</Child><Child>...</Child>...</Parent>.
                        toXml(fms, sb);
                    } else {
                        sb.append("<" + f.getName() + ">");
                        Object raw = f.get(obj);
                        // Null and empty values both become an empty element such as
                        // <name></name>; String.valueOf turns a number 5 into "5".
                        String value = raw == null ? null : String.valueOf(raw);
                        if (TextUtils.isEmpty(value)) {
                            value = "";
                        }
                        // htmlEncode escapes markup characters in the value, so "A&B" is written
                        // as "A&amp;B"; element names come from class and field names and are not
                        // escaped.
                        sb.append(TextUtils.htmlEncode(value));
                        sb.append("</" + f.getName() + ">");
                    }
                } catch (IllegalAccessException e) {
                    // An access failure is printed and the loop goes on with the next field, so
                    // one unreadable field does not stop the rest.
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            sb.append("</" + obj.getClass().getSimpleName() + ">");
        }
        // Returns the same buffer it was given, with this list appended.
        return sb;
    }

    /**
     * 将对象的字段转换为xml字符串
     */
    public static String toXmlString(Object t) {
        // The text is built by hand rather than through XmlSerializer, so values are escaped only
        // by the htmlEncode calls below.
        StringBuffer sb = new StringBuffer();
        // The prolog names utf-8, but the result is a Java String; it becomes UTF-8 bytes only if
        // the caller encodes it that way.
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<Root>");

        // t must not be null, or t.getClass() throws NullPointerException out of this method; only
        // t's own declared fields are read, none from its superclasses.
        Field[] fields = t.getClass().getDeclaredFields();
        for (Field f : fields) {
            try {
                f.setAccessible(true);
                // At this top level only fields declared with type List are expanded into item
                // elements; a field declared as ArrayList is written as plain text here, which is
                // the reverse of the nested rule in toXml.
                if (f.getType() == List.class) {
                    List<Object> lst = (List<Object>) f.get(t);
                    // A null or empty list writes nothing at all, not even an empty element for
                    // the field.
                    if (lst != null && lst.size() > 0)
                        sb = toXml(lst, sb);
                } else {
                    // Any other field becomes one element named after the field, with the same
                    // null-to-empty and escaping rules as in toXml.
                    sb.append("<" + f.getName() + ">");
                    Object raw = f.get(t);
                    String value = raw == null ? null : String.valueOf(raw);
                    if (TextUtils.isEmpty(value)) {
                        value = "";
                    }
                    sb.append(TextUtils.htmlEncode(value));
                    sb.append("</" + f.getName() + ">");
                }

            } catch (IllegalAccessException e) {
                // A failure on one field is printed and skipped; the rest of the object is still
                // written.
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }

        sb.append("</Root>");
        return sb.toString();
    }

    /**
     * Writes up to four sections under Root in the fixed order ScoreItemList, ScoreItemDetailList,
     * CheckResultList, CheckAgainList, each left out entirely when its list is null or empty; with
     * all four empty the result is just the declaration and an empty Root.
     */
    public static String createScoreCheckXML(String projectId, List<ScoreItem> list,
                                             List<ScoreItemDetailSmall> list2, List<CheckResult> list3, List<CheckAgain> list4) {
        String content = "";
        // The serializer writes into this in-memory writer, whose text is read only after
        // endDocument, so partial output is never returned.
        StringWriter writer = new StringWriter();
        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            xmlSerializer.setOutput(writer);
            // The true argument adds standalone="yes" to the XML declaration.
            xmlSerializer.startDocument("UTF-8", true);

            xmlSerializer.startTag("", "Root");

            if (list != null && list.size() > 0) {
                xmlSerializer.startTag("", "ScoreItemList");

                for (int i = 0; i < list.size(); i++) {
                    ScoreItem si = list.get(i);
                    List<ScoreItemDetailBig> sibigs = si.getItemBigs();
                    // Score items carry their values as attributes on ScoreItemInfo, unlike the
                    // later sections, which use child elements.
                    xmlSerializer.startTag("", "ScoreItemInfo");
                    xmlSerializer.attribute("", "ID", si.getId());
                    // Score is left out when null or empty, so the element then has no Score
                    // attribute at all.
                    if (!TextUtils.isEmpty(si.getScore())) {
                        xmlSerializer.attribute("", "Score", si.getScore());
                    }
                    xmlSerializer.attribute("", "ItemID", si.getItemId());
                    // The same projectId argument is put on every ScoreItemInfo.
                    xmlSerializer.attribute("", "ProjectID", projectId);
                    // UseId comes from the static Constants.USER_ID at call time, so the current
                    // user has to be set before this is called.
                    xmlSerializer.attribute("", "UseId", Constants.USER_ID);

                    // Each big detail becomes an empty ScoreItem child inside its ScoreItemInfo;
                    // ConScore is turned into a string by appending "", so a score of 5 is written
                    // as "5".
                    for (int j = 0; j < sibigs.size(); j++) {
                        ScoreItemDetailBig sid = sibigs.get(j);
                        xmlSerializer.startTag("", "ScoreItem");
                        xmlSerializer.attribute("", "ID", sid.getId());
                        xmlSerializer.attribute("", "ItemContentID", sid.getItemContentId());
                        xmlSerializer.attribute("", "ConScore", sid.getConScore() + "");
                        xmlSerializer.endTag("", "ScoreItem");
                    }
                    xmlSerializer.endTag("", "ScoreItemInfo");
                }
                xmlSerializer.endTag("", "ScoreItemList");
            }

            // The empty if branch means the whole section is skipped for null or empty input.
            if (list2 == null || list2.size() == 0) {
            } else {

                xmlSerializer.startTag("", "ScoreItemDetailList");
                for (int i = 0; i < list2.size(); i++) {

                    // Each detail becomes a ScoreItemDetailInfo with five children in this order;
                    // the value of getItemContentDetailId is written under the name ItemContentID.
                    xmlSerializer.startTag("", "ScoreItemDetailInfo");
                    xmlSerializer.startTag("", "ID");
                    xmlSerializer.text(list2.get(i).getId());
                    xmlSerializer.endTag("", "ID");
                    xmlSerializer.startTag("", "ScoreItemID");
                    xmlSerializer.text(list2.get(i).getScoreItemId());
                    xmlSerializer.endTag("", "ScoreItemID");
                    xmlSerializer.startTag("", "ItemContentID");
                    xmlSerializer.text(list2.get(i).getItemContentDetailId());
                    xmlSerializer.endTag("", "ItemContentID");
                    xmlSerializer.startTag("", "ConScore");
                    xmlSerializer.text(list2.get(i).getConScore() + "");
                    xmlSerializer.endTag("", "ConScore");
                    xmlSerializer.startTag("", "CheckPart");
                    xmlSerializer.text(list2.get(i).getCheckPart());
                    xmlSerializer.endTag("", "CheckPart");
                    xmlSerializer.endTag("", "ScoreItemDetailInfo");
                }
                xmlSerializer.endTag("", "ScoreItemDetailList");
            }


            if (list3 == null || list3.size() == 0) {
            } else {

                xmlSerializer.startTag("", "CheckResultList");
                for (int i = 0; i < list3.size(); i++) {
                    // Each result is written as ID, PID, CheckResult, OwnerManID, RealName,
                    // CheckTime, with PID taken from getCheckDetailId.
                    xmlSerializer.startTag("", "CheckResultInfo");
                    xmlSerializer.startTag("", "ID");
                    xmlSerializer.text(list3.get(i).getId());
                    xmlSerializer.endTag("", "ID");
                    xmlSerializer.startTag("", "PID");
                    xmlSerializer.text(list3.get(i).getCheckDetailId());
                    xmlSerializer.endTag("", "PID");
                    xmlSerializer.startTag("", "CheckResult");
                    xmlSerializer.text(String.valueOf(list3.get(i).getCheckResult()));
                    xmlSerializer.endTag("", "CheckResult");
                    xmlSerializer.startTag("", "OwnerManID");
                    // When the owner id or name is null the tag is still written, only empty, so
                    // every record has the same set of elements.
                    if (list3.get(i).getOwnerManId() != null) {
                        xmlSerializer.text(list3.get(i).getOwnerManId());
                    }
                    xmlSerializer.endTag("", "OwnerManID");
                    xmlSerializer.startTag("", "RealName");
                    if (list3.get(i).getOwnerManName() != null) {
                        xmlSerializer.text(list3.get(i).getOwnerManName());
                    }
                    xmlSerializer.endTag("", "RealName");
                    xmlSerializer.startTag("", "CheckTime");
                    // Times are passed through TimeUtil.convertNativeTimeToCloudTime before being
                    // written.
                    xmlSerializer.text(TimeUtil.convertNativeTimeToCloudTime(list3.get(i).getCheckTime()));
                    xmlSerializer.endTag("", "CheckTime");
                    xmlSerializer.endTag("", "CheckResultInfo");
                }
                xmlSerializer.endTag("", "CheckResultList");
            }

            if (list4 == null || list4.size() == 0) {
            } else {

                // In a re-check record only the actual time and the description may be null; their
                // elements are then written empty, while the planned time is always converted and
                // written.
                xmlSerializer.startTag("", "CheckAgainList");
                for (int i = 0; i < list4.size(); i++) {
                    xmlSerializer.startTag("", "CheckAgainInfo");
                    xmlSerializer.startTag("", "ID");
                    xmlSerializer.text(list4.get(i).getId());
                    xmlSerializer.endTag("", "ID");
                    xmlSerializer.startTag("", "CheckResultID");
                    xmlSerializer.text(list4.get(i).getCheckResultId());
                    xmlSerializer.endTag("", "CheckResultID");
                    xmlSerializer.startTag("", "CheckTimePlan");
                    xmlSerializer.text(TimeUtil.convertNativeTimeToCloudTime(list4.get(i).getCheckTimePlan()));
                    xmlSerializer.endTag("", "CheckTimePlan");
                    xmlSerializer.startTag("", "CheckTimeActual");
                    if (list4.get(i).getCheckTimeActual() != null) {
                        xmlSerializer.text(TimeUtil.convertNativeTimeToCloudTime(list4.get(i).getCheckTimeActual()));
                    }
                    xmlSerializer.endTag("", "CheckTimeActual");
                    xmlSerializer.startTag("", "ResultDescription");
                    if (list4.get(i).getResultDescription() != null) {
                        xmlSerializer.text(list4.get(i).getResultDescription());
                    }
                    xmlSerializer.endTag("", "ResultDescription");
                    xmlSerializer.startTag("", "CheckResult");
                    xmlSerializer.text(String.valueOf(list4.get(i).getCheckResult()));
                    xmlSerializer.endTag("", "CheckResult");
                    xmlSerializer.endTag("", "CheckAgainInfo");
                }
                xmlSerializer.endTag("", "CheckAgainList");
            }

            xmlSerializer.endTag("", "Root");
            xmlSerializer.endDocument();
            // content changes from "" only here, after the document has been closed.
            content = writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 日常检查上传的Xml
     */
    public static String createNormalCheckXML(NormalCheck nc, List<NormalCheckDetail> nclist,
                                              List<CheckAgain> ca, List<CheckResult> cr) {

        String content = "";
        StringWriter writer = new StringWriter();
        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            xmlSerializer.setOutput(writer);
            xmlSerializer.startDocument("UTF-8", true);
            xmlSerializer.startTag("", "Root");

            // The NormalCheckList section is written only when getUploaded() returns 0; any other
            // value leaves it out and sends only the detail, result and re-check sections.
            if (nc.getUploaded() == 0) {
                xmlSerializer.startTag("", "NormalCheckList");

                xmlSerializer.startTag("", "NormalCheckInfo");
                xmlSerializer.startTag("", "ID");
                xmlSerializer.text(nc.getId());
                xmlSerializer.endTag("", "ID");
                xmlSerializer.startTag("", "ProjectID");
                xmlSerializer.text(nc.getProjectId());
                xmlSerializer.endTag("", "ProjectID");
                xmlSerializer.startTag("", "CheckDate");
                xmlSerializer.text(TimeUtil.convertNativeTimeToCloudTime(nc.getCheckDate()));
                xmlSerializer.endTag("", "CheckDate");
                xmlSerializer.endTag("", "NormalCheckInfo");
                xmlSerializer.endTag("", "NormalCheckList");
            }

            // Unlike createScoreCheckXML, no list here is null-checked: nclist, cr and ca must be
            // non-null, otherwise the NullPointerException is caught below and "" is returned.
            if (nclist.size() != 0) {

                xmlSerializer.startTag("", "NormalCheckDetailList");
                for (int i = 0; i < nclist.size(); i++) {
                    xmlSerializer.startTag("", "NormalCheckDetailInfo");
                    xmlSerializer.startTag("", "ID");
                    xmlSerializer.text(nclist.get(i).getId());
                    xmlSerializer.endTag("", "ID");
                    xmlSerializer.startTag("", "NormalCheckID");
                    xmlSerializer.text(nclist.get(i).getNormalCheckId());
                    xmlSerializer.endTag("", "NormalCheckID");
                    xmlSerializer.startTag("", "CheckPart");
                    if (nclist.get(i).getCheckPart() != null) {
                        xmlSerializer.text(nclist.get(i).getCheckPart());
                    }
                    xmlSerializer.endTag("", "CheckPart");
                    xmlSerializer.startTag("", "UserID");
                    // UserID comes from the static Constants.USER_ID, not from the detail record.
                    xmlSerializer.text(Constants.USER_ID);
                    xmlSerializer.endTag("", "UserID");
                    xmlSerializer.startTag("", "ItemContentID");
                    String temp = nclist.get(i).getItemContentId();
                    // A null or empty item content id gives an empty ItemContentID element.
                    if (TextUtils.isEmpty(temp)) {
                        xmlSerializer.text("");
                    } else {
                        xmlSerializer.text(temp);
                    }
                    xmlSerializer.endTag("", "ItemContentID");
                    xmlSerializer.endTag("", "NormalCheckDetailInfo");
                }
                xmlSerializer.endTag("", "NormalCheckDetailList");
            }

            // CheckResultList is opened before the size check, so it is always present and is
            // empty when cr has no items; the detail and re-check sections are instead left out
            // when empty.
            xmlSerializer.startTag("", "CheckResultList");
            if (cr.size() == 0) {

            } else {
                for (int i = 0; i < cr.size(); i++) {
                    xmlSerializer.startTag("", "CheckResultInfo");
                    xmlSerializer.startTag("", "ID");
                    xmlSerializer.text(cr.get(i).getId());
                    xmlSerializer.endTag("", "ID");
                    xmlSerializer.startTag("", "PID");
                    xmlSerializer.text(cr.get(i).getCheckDetailId());
                    xmlSerializer.endTag("", "PID");
                    // This CheckResultInfo has more children than the one in createScoreCheckXML
                    // and writes CheckTime before CheckResult; the order of the calls is the order
                    // of the output.
                    xmlSerializer.startTag("", "CheckTime");
                    xmlSerializer.text(TimeUtil.convertNativeTimeToCloudTime(cr.get(i).getCheckTime()));
                    xmlSerializer.endTag("", "CheckTime");
                    xmlSerializer.startTag("", "CheckResult");
                    xmlSerializer.text(String.valueOf(cr.get(i).getCheckResult()));
                    xmlSerializer.endTag("", "CheckResult");
                    xmlSerializer.startTag("", "reckeckrequire");
                    if (cr.get(i).getRecheckRequire() != null) {
                        xmlSerializer.text(cr.get(i).getRecheckRequire());
                    }
                    xmlSerializer.endTag("", "reckeckrequire");
                    xmlSerializer.startTag("", "ResultDescription");
                    // The description is read from getCheckDescription but written under
                    // ResultDescription.
                    if (cr.get(i).getCheckDescription() != null) {
                        xmlSerializer.text(cr.get(i).getCheckDescription());
                    }
                    xmlSerializer.endTag("", "ResultDescription");
                    xmlSerializer.startTag("", "OwnerManID");
                    if (cr.get(i).getOwnerManId() != null) {
                        xmlSerializer.text(cr.get(i).getOwnerManId());
                    }
                    xmlSerializer.endTag("", "OwnerManID");
                    xmlSerializer.startTag("", "RealName");
                    if (cr.get(i).getOwnerManName() != null) {
                        xmlSerializer.text(cr.get(i).getOwnerManName());
                    }
                    xmlSerializer.endTag("", "RealName");


                    xmlSerializer.startTag("", "ItemID");
                    if (cr.get(i).getItemId() != null) {
                        xmlSerializer.text(cr.get(i).getItemId());
                    }
                    xmlSerializer.endTag("", "ItemID");
                    xmlSerializer.startTag("", "CheckAccordingTo");
                    if (cr.get(i).getCheckAccordingTo() != null) {
                        xmlSerializer.text(cr.get(i).getCheckAccordingTo());
                    }
                    xmlSerializer.endTag("", "CheckAccordingTo");
                    xmlSerializer.startTag("", "Forced");
                    // Forced, like CheckResult, goes through String.valueOf and so always carries
                    // text, unlike the null-guarded string fields around it, which may be empty.
                    xmlSerializer.text(String.valueOf(cr.get(i).getForced()));
                    xmlSerializer.endTag("", "Forced");

                    xmlSerializer.startTag("", "StandardName");
                    if (cr.get(i).getStandardName() != null) {
                        xmlSerializer.text(cr.get(i).getStandardName());
                    }
                    xmlSerializer.endTag("", "StandardName");

                    xmlSerializer.startTag("", "StandardID");
                    if (cr.get(i).getStandardId() != null) {
                        xmlSerializer.text(cr.get(i).getStandardId());
                    }
                    xmlSerializer.endTag("", "StandardID");

                    xmlSerializer.startTag("", "StandardItem");
                    if (cr.get(i).getStandardItem() != null) {
                        xmlSerializer.text(cr.get(i).getStandardItem());
                    }
                    xmlSerializer.endTag("", "StandardItem");

                    xmlSerializer.endTag("", "CheckResultInfo");
                }
            }
            xmlSerializer.endTag("", "CheckResultList");
            if (ca.size() == 0) {

            } else {

                // Uses the same CheckAgainInfo layout as createScoreCheckXML.
                xmlSerializer.startTag("", "CheckAgainList");
                for (int i = 0; i < ca.size(); i++) {
                    xmlSerializer.startTag("", "CheckAgainInfo");
                    xmlSerializer.startTag("", "ID");
                    xmlSerializer.text(ca.get(i).getId());
                    xmlSerializer.endTag("", "ID");
                    xmlSerializer.startTag("", "CheckResultID");
                    xmlSerializer.text(ca.get(i).getCheckResultId());
                    xmlSerializer.endTag("", "CheckResultID");
                    xmlSerializer.startTag("", "CheckTimePlan");
                    xmlSerializer.text(TimeUtil.convertNativeTimeToCloudTime(ca.get(i).getCheckTimePlan()));
                    xmlSerializer.endTag("", "CheckTimePlan");
                    xmlSerializer.startTag("", "CheckTimeActual");
                    if (ca.get(i).getCheckTimeActual() != null) {
                        xmlSerializer.text(TimeUtil.convertNativeTimeToCloudTime(ca.get(i).getCheckTimeActual()));
                    }
                    xmlSerializer.endTag("", "CheckTimeActual");
                    xmlSerializer.startTag("", "ResultDescription");
                    if (ca.get(i).getResultDescription() != null) {
                        xmlSerializer.text(ca.get(i).getResultDescription());
                    }
                    xmlSerializer.endTag("", "ResultDescription");
                    xmlSerializer.startTag("", "CheckResult");
                    xmlSerializer.text(String.valueOf(ca.get(i).getCheckResult()));
                    xmlSerializer.endTag("", "CheckResult");
                    xmlSerializer.endTag("", "CheckAgainInfo");
                }
                xmlSerializer.endTag("", "CheckAgainList");
            }
            xmlSerializer.endTag("", "Root");
            xmlSerializer.endDocument();
            content = writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * 本地创建项目的Xml
     */
    public static String createNativeProjectXML(Project projects, List<Project> singles) {
        String content = "";
        StringWriter writer = new StringWriter();
        try {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "Root");

            // Project info is always written from the id and name of projects, which must be
            // non-null; otherwise the exception is caught and "" is returned.
            serializer.startTag("", "ProjectInfo");
            serializer.startTag("", "ID");
            serializer.text(projects.getId());
            serializer.endTag("", "ID");
            serializer.startTag("", "ProjectName");
            serializer.text(projects.getProjectName());
            serializer.endTag("", "ProjectName");
            serializer.startTag("", "TypeID");
            // TypeID, StructID, ProjectSize and SizeUnit are fixed literals written for every
            // project, not read from the Project object.
            serializer.text("1");
            serializer.endTag("", "TypeID");
            serializer.startTag("", "StructID");
            serializer.text("1");
            serializer.endTag("", "StructID");
            serializer.startTag("", "ProjectSize");
            serializer.text("2");
            serializer.endTag("", "ProjectSize");
            serializer.startTag("", "SizeUnit");
            serializer.text("3");
            serializer.endTag("", "SizeUnit");
            serializer.endTag("", "ProjectInfo");

            // SingleList is always written and is empty when singles has no items; each single
            // gives only its id and its project name, the latter under SingleName.
            serializer.startTag("", "SingleList");
            for (int i = 0; i < singles.size(); i++) {
                serializer.startTag("", "SingleInfo");
                serializer.startTag("", "ID");
                serializer.text(singles.get(i).getId());
                serializer.endTag("", "ID");
                serializer.startTag("", "SingleName");
                serializer.text(singles.get(i).getProjectName());
                serializer.endTag("", "SingleName");
                serializer.endTag("", "SingleInfo");
            }
            serializer.endTag("", "SingleList");

            serializer.endTag("", "Root");
            serializer.endDocument();
            content = writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

}
