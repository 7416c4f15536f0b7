/*
 * Carries one login flag with value semantics: two events with the same flag are equal.
 */
package app.live.event;

public final class LoginSuccessEvent {
    public final boolean login;

    public LoginSuccessEvent(boolean login) {
        this.login = login;
    }

    public final boolean isLogin() {
        return this.login;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LoginSuccessEvent)) {
            return false;
        }
        LoginSuccessEvent loginSuccessEvent = (LoginSuccessEvent)other;
        // Only the flag is compared, so any two events with the same flag are interchangeable as
        // map keys.
        return this.login == loginSuccessEvent.login;
    }

    @Override
    public int hashCode() {
        // Maps true to 1 and false to 0, so equal events always get equal hashes.
        boolean value = this.login;
        boolean result = value;
        if (value) {
            result = true;
        }
        return result ? 1 : 0;
    }

    @Override
    public String toString() {
        return "LoginSuccessEvent(isLogin=" + this.login + ')';
    }
}
