/*
 * Describes one media item to upload: a type, content type, file path, message id and user id,
 * plus an optional cover and tag. Type, contentType, path and messageId are public and not final,
 * so they can be replaced after construction; userId, cover and tag stay fixed.
 */
package app.live.event;

import kotlin.jvm.internal.Intrinsics;

public final class MediaUpload {
    public String contentType;
    public final String cover;
    public String messageId;
    public String path;
    public final String tag;
    public String type;
    public final String userId;

    public MediaUpload(String type, String contentType, String path, String messageId, String userId, String cover, String tag) {
        // All five required strings are checked in turn before any field is assigned, so a null
        // makes the constructor throw.
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(contentType, "contentType");
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(messageId, "mid");
        Intrinsics.checkNotNullParameter(userId, "uid");
        this.type = type;
        this.contentType = contentType;
        this.path = path;
        this.messageId = messageId;
        this.userId = userId;
        // cover and tag are not checked and may be null.
        this.cover = cover;
        this.tag = tag;
    }

    public final String getContentType() {
        return this.contentType;
    }

    public final String getMessageId() {
        return this.messageId;
    }

    public final String getPath() {
        return this.path;
    }

    public final String getCover() {
        return this.cover;
    }

    public final String getType() {
        return this.type;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final String getTag() {
        return this.tag;
    }
}
