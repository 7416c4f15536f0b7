/*
 * Holds one record entry: an int id and an int match_id, plus title, video, image and
 * created_at/updated_at strings, each behind a final getter and setter. Nothing here checks or
 * converts a value, so the ints read 0 and the strings read null until they are set.
 */
package org.ixtetia.livePlay.entity;

public final class RecordBean {

    private int id;
    private int match_id;
    private String title;
    private String video;
    private String image;
    /**
     * Both timestamps are kept as raw strings and are never parsed here.
     */
    private String created_at;
    private String updated_at;

    public final String getCreated_at() {
        return this.created_at;
    }

    public final int getId() {
        return this.id;
    }

    public final String getImage() {
        return this.image;
    }

    public final int getMatch_id() {
        return this.match_id;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUpdated_at() {
        return this.updated_at;
    }

    public final String getVideo() {
        return this.video;
    }

    public final void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final void setMatch_id(int match_id) {
        this.match_id = match_id;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public final void setVideo(String video) {
        this.video = video;
    }
}
