// Stand-in for the ksoap2 SOAP client (not served on Maven Central): the envelope, SOAP 1.1 only.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;

    /** The answer: the first element of the reply's Body (a SoapObject), or a SoapFault. */
    public Object bodyIn;
    /** The request: the element written into the Body. */
    public Object bodyOut;
    public String encodingStyle;

    public SoapEnvelope(int version) {
        if (version != VER11) {
            throw new IllegalArgumentException("only SOAP 1.1 is supported: " + version);
        }
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
