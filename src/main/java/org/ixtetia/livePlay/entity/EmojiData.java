package org.ixtetia.livePlay.entity;

/**
 * One emoji of the picker: its code name and the asset path of its picture (suffix).
 */
public class EmojiData {

    /**
     * Both final and set only by the constructor, so an emoji never changes.
     */
    private final String name;
    private final String suffix;

    public EmojiData(String name, String suffix) {
        this.name = name;
        this.suffix = suffix;
    }

    public String getName() {
        return name;
    }

    public String getSuffix() {
        return suffix;
    }
}
