// Stand-in for Cling UPnP (org.fourthline.cling.support.model.item.VideoItem; not served): a restricted
// DIDL-Lite video item.
package org.fourthline.cling.support.model.item;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.Res;

public class VideoItem extends DIDLObject {
    public static final DIDLObject.Class CLASS = new DIDLObject.Class("object.item.videoItem");

    public VideoItem(String id, String parentID, String title, String creator, Res... resources) {
        super(id, parentID, title, creator, true, CLASS, resources);
    }
}
