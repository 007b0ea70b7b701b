// Stand-in for the ksoap2 SOAP client (not served on Maven Central): a soap:Fault answer.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public String faultstring;

    @Override
    public String getMessage() {
        return faultstring;
    }
}
