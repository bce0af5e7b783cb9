// Stand-in for ksoap2's SOAP envelope: the SOAP version and its namespaces, and the body sent and received.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER10 = 100;
    public static final int VER11 = 110;
    public static final int VER12 = 120;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String ENV2003 = "http://www.w3.org/2003/05/soap-envelope";
    public static final String ENC2003 = "http://www.w3.org/2003/05/soap-encoding";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public final int version;
    public final String env;
    public final String enc;
    public final String xsi = XSI;
    public final String xsd = XSD;

    /** The object written into the request body. */
    public Object bodyOut;
    /** The object read from the response body (a SoapObject, a SoapPrimitive or a SoapFault). */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
        this.env = version == VER12 ? ENV2003 : ENV;
        this.enc = version == VER12 ? ENC2003 : ENC;
    }
}
