// Stand-in for Cling 2.x UPnP/DLNA (not served): unique device name ("uuid:...").
package org.fourthline.cling.model.types;

public class UDN {

    private final String identifierString;

    public UDN(String identifierString) {
        this.identifierString = identifierString;
    }

    public String getIdentifierString() {
        return identifierString;
    }
}
