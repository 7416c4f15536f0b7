// Stand-in for seamless's MimeType (org.seamless.util.MimeType; published with Cling, not served):
// a type/subtype pair.
package org.seamless.util;

public class MimeType {
    private final String type;
    private final String subtype;

    public MimeType(String type, String subtype) {
        this.type = type;
        this.subtype = subtype;
    }

    @Override
    public String toString() {
        return type + "/" + subtype;
    }
}
