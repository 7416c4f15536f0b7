/*
 * Groups two string tests behind several static names: an http or https prefix test done by the
 * companion, and a local file existence test.
 */
package app.http;

import java.io.File;

import kotlin.text.StringsKt;

public final class UrlChecks {
    public static final UrlChecks.UrlChecksCompanion companion = new UrlChecks.UrlChecksCompanion();
    /** The same checks under the name Java callers use. */
    public static final UrlChecks.UrlChecksCompanion Companion = companion;

    /** Whether the text is an http:// or https:// address; the other names are the same check. */
    public static boolean isHttpUrl(String url) {
        return companion.isHttpUrl(url);
    }

    public static boolean isUrl(String url) {
        return isHttpUrl(url);
    }

    public static boolean isValid(String url) {
        return isHttpUrl(url);
    }

    public static boolean isCdnUrl(String url) {
        return isHttpUrl(url);
    }

    /** Whether a file stands at this local path; the other names are the same check. */
    public static boolean fileExists(String path) {
        // File.exists is also true for a directory, so a folder path passes.
        return path != null && path.length() != 0 && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return fileExists(path);
    }

    public static boolean isLocalFile(String path) {
        return fileExists(path);
    }

    public static boolean isValidPath(String path) {
        return fileExists(path);
    }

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

        public final boolean isValidUrl(String url) {
            return isHttpUrl(url);
        }

        public final boolean isHttpsPrefix(String url) {
            boolean result = false;
            // Needs at least 8 characters so substring(0, 8) cannot throw; a 7-character text is
            // never https.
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
