/*
 * Carries one int code, fixed at construction and readable by field or getter.
 */
package app.live.event;

public final class CodeEvent {
    public final int code;

    public CodeEvent(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
}
