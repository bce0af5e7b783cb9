// Stand-in for ksoap2's serialization envelope: writes bodyOut as a SOAP request and reads the
// reply body back into SoapObject / SoapPrimitive values (or a SoapFault).
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET style: parameters are written in the method's namespace, without type attributes. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The result value of the response: its only property, a Vector of several, or null. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (!(bodyIn instanceof SoapObject)) {
            return bodyIn;
        }
        SoapObject body = (SoapObject) bodyIn;
        if (body.getPropertyCount() == 0) {
            return null;
        }
        if (body.getPropertyCount() == 1) {
            return body.getProperty(0);
        }
        Vector<Object> all = new Vector<Object>();
        for (int i = 0; i < body.getPropertyCount(); i++) {
            all.add(body.getProperty(i));
        }
        return all;
    }

    /** The request as XML text. */
    public String writeRequest() {
        StringBuilder b = new StringBuilder();
        b.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        b.append("<v:Envelope xmlns:i=\"").append(xsi).append("\" xmlns:d=\"").append(xsd)
                .append("\" xmlns:c=\"").append(enc).append("\" xmlns:v=\"").append(env).append("\">");
        b.append("<v:Header />");
        b.append("<v:Body>");
        if (bodyOut instanceof SoapObject) {
            writeObject(b, (SoapObject) bodyOut);
        } else if (bodyOut != null) {
            b.append(escape(bodyOut.toString()));
        }
        b.append("</v:Body></v:Envelope>");
        return b.toString();
    }

    private void writeObject(StringBuilder b, SoapObject o) {
        boolean hasNs = o.getNamespace() != null && o.getNamespace().length() > 0;
        // .NET takes the parameters in the method's namespace (a default xmlns); otherwise only
        // the method element is qualified (prefix n0) and its parameters are not.
        String tag = hasNs && !dotNet ? "n0:" + o.getName() : o.getName();
        b.append('<').append(tag);
        if (hasNs && dotNet) {
            b.append(" xmlns=\"").append(escape(o.getNamespace())).append('"');
        } else if (hasNs) {
            b.append(" xmlns:n0=\"").append(escape(o.getNamespace())).append('"');
        }
        b.append('>');
        for (int i = 0; i < o.getPropertyCount(); i++) {
            String n = o.getPropertyName(i);
            Object v = o.getProperty(i);
            if (v instanceof SoapObject) {
                writeObject(b, (SoapObject) v);
                continue;
            }
            b.append('<').append(n);
            if (v == null) {
                b.append(" i:nil=\"true\" />");
                continue;
            }
            if (!dotNet) {
                b.append(" i:type=\"d:").append(xsdType(v)).append('"');
            }
            b.append('>').append(escape(v.toString())).append("</").append(n).append('>');
        }
        b.append("</").append(tag).append('>');
    }

    private static String xsdType(Object v) {
        if (v instanceof Integer) return "int";
        if (v instanceof Long) return "long";
        if (v instanceof Boolean) return "boolean";
        if (v instanceof Float) return "float";
        if (v instanceof Double) return "double";
        return "string";
    }

    private static String escape(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '&': b.append("&amp;"); break;
                case '"': b.append("&quot;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    /** Reads a response envelope: bodyIn becomes the body's first element (or its fault). */
    public void parseResponse(InputStream in) throws IOException {
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            p.setInput(in, null);
            int t = p.getEventType();
            // Anything before the Body, the Header included, is passed over unread in this stub,
            // whereas ksoap2 keeps the header elements in headerIn.
            while (t != XmlPullParser.END_DOCUMENT) {
                if (t == XmlPullParser.START_TAG && "Body".equals(p.getName())) {
                    break;
                }
                t = p.next();
            }
            if (t == XmlPullParser.END_DOCUMENT) {
                throw new IOException("no SOAP body in the response");
            }
            t = p.nextTag();
            if (t != XmlPullParser.START_TAG) {
                bodyIn = null;
                return;
            }
            if ("Fault".equals(p.getName())) {
                bodyIn = readFault(p);
            } else {
                Object o = readElement(p);
                bodyIn = o;
            }
        } catch (XmlPullParserException e) {
            throw new IOException("bad SOAP response: " + e.getMessage(), e);
        }
    }

    private static SoapFault readFault(XmlPullParser p) throws IOException, XmlPullParserException {
        String code = null, string = null, actor = null;
        int depth = p.getDepth();
        while (!(p.next() == XmlPullParser.END_TAG && p.getDepth() == depth)) {
            if (p.getEventType() != XmlPullParser.START_TAG) continue;
            String n = p.getName();
            if ("faultcode".equals(n) || "Code".equals(n)) code = readText(p);
            else if ("faultstring".equals(n) || "Reason".equals(n)) string = readText(p);
            else if ("faultactor".equals(n)) actor = readText(p);
        }
        return new SoapFault(code, string, actor);
    }

    private static String readText(XmlPullParser p) throws IOException, XmlPullParserException {
        StringBuilder b = new StringBuilder();
        int depth = p.getDepth();
        while (!(p.next() == XmlPullParser.END_TAG && p.getDepth() == depth)) {
            if (p.getEventType() == XmlPullParser.TEXT) b.append(p.getText());
        }
        return b.toString().trim();
    }

    /**
     * An element with child elements becomes a SoapObject, one with text only a SoapPrimitive, an
     * empty one an empty SoapObject of type anyType (printed "anyType{}").
     */
    private static Object readElement(XmlPullParser p) throws IOException, XmlPullParserException {
        String ns = p.getNamespace();
        String name = p.getName();
        // Only xsi:nil is read from the attributes, so an element that points with an href to a
        // multi-reference value reads as an empty anyType object here, whereas ksoap2 follows the
        // href to the element with the matching id.
        boolean nil = "true".equals(p.getAttributeValue(XSI, "nil"));
        SoapObject obj = null;
        StringBuilder text = new StringBuilder();
        int depth = p.getDepth();
        while (!(p.next() == XmlPullParser.END_TAG && p.getDepth() == depth)) {
            int t = p.getEventType();
            if (t == XmlPullParser.START_TAG) {
                if (obj == null) obj = new SoapObject(ns, name);
                String childName = p.getName();
                obj.addProperty(childName, readElement(p));
            } else if (t == XmlPullParser.TEXT) {
                text.append(p.getText());
            }
        }
        if (obj != null) return obj;
        if (nil) return null;
        if (text.toString().trim().isEmpty()) return new SoapObject(ns, "anyType");
        return new SoapPrimitive(ns, name, text.toString());
    }
}
