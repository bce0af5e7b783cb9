/*
 * Reads special check detail records from an XML string with a pull parser and inserts them into
 * the database once the whole document has been read. Each SpecialCheckDetailInfo start tag
 * creates a bean with a random UUID as its id, plus the project and user ids. Later child tags
 * fill the most recently created bean through nextText. Because the inserts happen only after the
 * loop, a parse or number format error throws before any row is written.
 */
package com.ixvivel.cloudaqjc.xml;

import android.util.Xml;

import com.ixvivel.cloudzljc.bean.SpecialCheckDetail;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.xmxtcommonlib.Constants;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;

public class SpecialCheckDetailPullParser {
	public static void parse(String xml, String projectId) throws Exception {  
        XmlPullParser parser = Xml.newPullParser();  
        parser.setInput(new StringReader(xml));  
        
        List<SpecialCheckDetail> list = new ArrayList<SpecialCheckDetail>();
        SpecialCheckDetail ci = null;  
         
        int eventType = parser.getEventType();  
        while (eventType != XmlPullParser.END_DOCUMENT) {  
            switch (eventType) {  
            case XmlPullParser.START_TAG:  
            	if ("SpecialCheckDetailInfo".equals(parser.getName())) {  
            		ci = new SpecialCheckDetail(); 
            		ci.setID(UUID.randomUUID().toString());
            		ci.setProjectID(projectId);
            		ci.setUserID(Constants.USER_ID);
            		
                    // The bean is added to the list as soon as it is created. The reference in ci
                    // is filled in afterwards by the child tags that follow.
                    list.add(ci);  
                } else if ("SpecialCheckID".equals(parser.getName())) {  
                	// Field tags expect a SpecialCheckDetailInfo tag before them; otherwise ci is
                	// still null here.
                	ci.setSpecialCheckID(parser.nextText());  
                } else if ("ID".equals(parser.getName())) {  
                	// The record's own ID is kept as SpecialCheckDetailID, because setID already
                	// holds the generated UUID.
                	ci.setSpecialCheckDetailID(parser.nextText());
                } else if ("PID".equals(parser.getName())) {  
                	ci.setSpecialCheckDetailPID(parser.nextText());
                } else if ("Level".equals(parser.getName())) {  
                	ci.setLevel(Integer.parseInt(parser.nextText()));
                } else if ("CheckType".equals(parser.getName())) {  
                	ci.setCheckType(Integer.parseInt(parser.nextText()));
                } else if ("Content".equals(parser.getName())) {  
                	ci.setContent(parser.nextText());
                } else if ("ScoreAccordingTo".equals(parser.getName())) {  
                	ci.setScoreAccordingTo(parser.nextText());
                } else if ("Score".equals(parser.getName())) {  
                	ci.setShouldScore(Integer.parseInt(parser.nextText()));
                } else if ("NeedPart".equals(parser.getName())) {  
                	ci.setNeedPart(Integer.parseInt(parser.nextText()));
                } else if ("CheckAccordingTo".equals(parser.getName())) {  
                	ci.setCheckAccordingTo(parser.nextText());
                }   
                break;  
            }  
            // nextText leaves the parser on the element's END_TAG, so next moves on to the
            // following event instead of reading the text again.
            eventType = parser.next();  
        }  
        
        for(SpecialCheckDetail bean: list){
        	 AqjcUserDBOperation.getInstance().insertSpecialCheckDetail(bean);
        }
       
    }  
}
