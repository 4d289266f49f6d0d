// Stand-in for Cling 2.x UPnP/DLNA support (not served): a DIDL-Lite item.
package org.fourthline.cling.support.model.item;

import org.fourthline.cling.support.model.DIDLObject;

public class Item extends DIDLObject {

    public Item(String id, String parentID, String title, String creator, DIDLObject.Class clazz) {
        super(id, parentID, title, creator, false, clazz);
    }
}
