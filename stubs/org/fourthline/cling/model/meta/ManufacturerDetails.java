// Stand-in for Cling 2.x UPnP/DLNA (not served): the maker of a device and its web address.
package org.fourthline.cling.model.meta;

import java.net.URI;

public class ManufacturerDetails {

    private final String manufacturer;
    private final URI manufacturerURI;

    public ManufacturerDetails(String manufacturer, URI manufacturerURI) {
        this.manufacturer = manufacturer;
        this.manufacturerURI = manufacturerURI;
    }

    public URI getManufacturerURI() {
        return manufacturerURI;
    }
}
