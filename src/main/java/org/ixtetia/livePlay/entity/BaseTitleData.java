/*
 * Holds a title name and a flag that marks an item as a title; the flag starts false.
 */
package org.ixtetia.livePlay.entity;

public class BaseTitleData {

    private String titleName;
    private boolean isTitle = false;

    public String getTitleName() {
        return titleName;
    }

    /**
     * The boolean follows bean naming, with the getter named isTitle and the setter named
     * setTitle.
     */
    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }
}
