/*
 * A SAX handler that turns OwnerManInfo elements into OwnerMan objects. startElement starts a
 * fresh text buffer and records the local name, characters copies the text into the current bean,
 * and each OwnerManInfo close adds that bean to a list. The list is written to the database only
 * in endDocument.
 */
package com.ixvivel.cloudaqjc.xml;

import com.ixvivel.cloudaqjc.bean.OwnerMan;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetOwnerManListContentHandler extends DefaultHandler {

    private StringBuilder sb;
    private AqjcUserDBOperation udb = AqjcUserDBOperation.getInstance();
    private List<OwnerMan> ownerList = new ArrayList<>();
    private OwnerMan tempBean = new OwnerMan();
    private String tagName;

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // Text can arrive in several chunks; the buffer keeps all of them and the setter gets the
        // whole text again each time, so the final value is complete.
        sb.append(ch, start, length);

        switch (tagName){
            case "ID":
                tempBean.setId(sb.toString());
                break;
            case "ProjectID":
                tempBean.setProjectId(sb.toString());
                break;
            case "OwnerMan":
                tempBean.setOwnerMan(sb.toString());
                break;
            case "MyVersion":
                // Non-integer MyVersion text throws NumberFormatException, which ends the parse
                // before endDocument, so nothing is saved.
                tempBean.setMyVersion(Integer.parseInt(sb.toString()));
                break;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        sb = null;
        sb = new StringBuilder();
        tagName = localName;
    }

    @Override
    public void startDocument() throws SAXException {

    }

    @Override
    public void endDocument() throws SAXException {

        for (int i=0; i<ownerList.size(); i++){
            udb.insertOwnerMan(ownerList.get(i));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // Clearing tagName keeps whitespace between elements from overwriting the last field.
        tagName = "";
        if(localName.equals("OwnerManInfo")){
            ownerList.add(tempBean);
            tempBean = new OwnerMan();
        }
    }
}
