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
}
