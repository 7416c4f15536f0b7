/*
 * Holds a title, a content string and a Boolean checked flag; none of them is null-checked, so any
 * may be null, and all are fixed once either constructor runs.
 */
package app.live.event;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DialogOption {
    public final Boolean checked;
    public final String content;
    public final String title;

    public DialogOption(String title, String content, Boolean checked) {
        this.title = title;
        this.content = content;
        this.checked = checked;
    }

    // Each set bit of mask replaces the matching argument with its default value.
    public DialogOption(String title, String content, Boolean checked, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 maps to content and bit 4 to checked, both defaulting to null; title has no bit,
        // so it is always passed through, and mask 6 gives (title, null, null).
        this(title, (mask & 2) != 0 ? null : content, (mask & 4) != 0 ? null : checked);
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getContent() {
        return this.content;
    }

    public final Boolean getChecked() {
        return this.checked;
    }
}
