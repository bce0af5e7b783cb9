/*
 * Reads special check detail records from an XML string with a pull parser and saves each one to
 * the local database. Each SpecialCheckDetailInfo start tag creates a new bean with a random UUID
 * and the current user id. The child tags that follow fill in the most recently created bean. Only
 * after the whole document is read are the beans given the current project id and inserted one by
 * one.
 */
package com.ixvivel.cloudzljc.net;

import android.util.Xml;

import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckDetail;
import com.ixvivel.xmxtcommonlib.Constants;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;

public class SpecialCheckDetailPullParser {
    public static void parse(String xml, String tag) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // Items are gathered first and inserted only at the end, so an exception during parsing
        // means this call writes nothing to the database.
        List<Bean_SpecialCheckDetail> list_specialDetail = new ArrayList<Bean_SpecialCheckDetail>();
        int eventType = parser.getEventType();
        Bean_SpecialCheckDetail itemToAdd = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    // Tags are matched by name alone, at any depth, so each field tag writes into
                    // the latest SpecialCheckDetailInfo item.
                    if ("SpecialCheckDetailInfo".equals(parser.getName())) {
                        itemToAdd = new Bean_SpecialCheckDetail();
                        itemToAdd.setID(UUID.randomUUID().toString());
                        itemToAdd.setProjectID(Constants.MONOMER_ID);
                        itemToAdd.setUserID(Constants.USER_ID);
                        list_specialDetail.add(itemToAdd);
                    } else if ("SpecialCheckID".equals(parser.getName())) {
                        itemToAdd.setSpecialCheckID(parser.nextText());
                    } else if ("ID".equals(parser.getName())) {
                        // The server's ID becomes SpecialCheckDetailID, while the bean's own ID
                        // stays the local UUID set above.
                        itemToAdd.setSpecialCheckDetailID(parser.nextText());
                    } else if ("PID".equals(parser.getName())) {
                        itemToAdd.setSpecialCheckDetailPID(parser.nextText());
                    } else if ("Level".equals(parser.getName())) {
                        // Numeric fields go through Integer.parseInt, so empty or non-numeric text
                        // throws NumberFormatException out of parse.
                        itemToAdd.setLevel(Integer.parseInt(parser.nextText()));
                    } else if ("CheckType".equals(parser.getName())) {
                        itemToAdd.setCheckType(Integer.parseInt(parser.nextText()));
                    } else if ("Content".equals(parser.getName())) {
                        itemToAdd.setContent(parser.nextText());
                    } else if ("ScoreAccordingTo".equals(parser.getName())) {
                        itemToAdd.setScoreAccordingTo(parser.nextText());
                    } else if ("Score".equals(parser.getName())) {
                        // The Score tag is stored as the item's should-score value.
                        itemToAdd.setShouldScore(Integer.parseInt(parser.nextText()));
                    } else if ("NeedPart".equals(parser.getName())) {
                        itemToAdd.setNeedPart(Integer.parseInt(parser.nextText()));
                    } else if ("CheckAccordingTo".equals(parser.getName())) {
                        itemToAdd.setCheckAccordingTo(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
            eventType = parser.next();
        }
        for (Bean_SpecialCheckDetail item : list_specialDetail) {
            // This replaces the MONOMER_ID set during parsing, so every stored item carries
            // PROJECT_ID.
            item.setProjectID(Constants.PROJECT_ID);
            UserDBHelperZLJC.getInstance().insertSpecialCheckDetail(item);
        }
    }
}
