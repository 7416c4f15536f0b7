package app.http;

import kotlin.text.StringsKt;

public final class UrlChecks {
    public static final UrlChecks.UrlChecksCompanion companion = new UrlChecks.UrlChecksCompanion();

    public static final class UrlChecksCompanion {

        public final boolean isHttpUrl(String url) {
            boolean empty;
            if (url != null && (url.length() != 0)) {
                empty = false;
            } else {
                empty = true;
            }
            return empty ? false : (this.isHttpPrefix(url) || this.isHttpsPrefix(url));
        }

        public final boolean isHttpsPrefix(String url) {
            boolean result = false;
            // Needs more than 7 characters, enough for the 8-character prefix, before taking
            // substring.
            if (url != null && url.length() > 7) {
                String prefix = url.substring(0, 8);
                result = StringsKt.equals(prefix, "https://", true);
            }
            return result;
        }

        public final boolean isHttpPrefix(String url) {
            boolean result = false;
            if (url != null && url.length() > 6) {
                String prefix = url.substring(0, 7);
                result = StringsKt.equals(prefix, "http://", true);
            }
            return result;
        }

        public UrlChecksCompanion() {
        }

    }
}
