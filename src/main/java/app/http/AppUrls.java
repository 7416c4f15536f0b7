package app.http;

/**
 * Mutable statics; code that edits them affects every later request.
 */
public class AppUrls {
    public static String apiUrl = "https://api.streamhub.example/";
    public static String wsUrl = "wss://socket.streamhub.example/";


    public static String referer = "https://files.streamhub.example";
    public static String ossUrl = "https://files.streamhub.example";

    public static String wsBackupUrl = "wss://socket.backuphost.example/";

    // Names the code reads: the api host, the referer, the match-data socket (set again with them).
    public static String BASE_URL = apiUrl, REFERER = referer, LIVE_REFERER = referer, BALL_WS = wsBackupUrl;
}
