/*
 * Turns content Uris into real files in the app's external files directory. getFilePathFromUri
 * works out a file name from the provider, from the Uri path, or from the MIME type. It then
 * strips that name down to its last segment and copies the bytes through copyUriToFile and
 * copyStream. It returns the file's path only if the copy left a file behind.
 */
package app.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * 音视频图片转化为文件
     */
    public static void copyUriToFile(Context context, Uri uri, File targetFile) {
        try {
            InputStream input = context.getContentResolver().openInputStream(uri);
            if (input == null) {
                return;
            }
            OutputStream output = new FileOutputStream(targetFile);
            copyStream(input, output);
            input.close();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
            targetFile.delete();
        }
    }

    /**
     * 数据流拷贝
     */
    public static int copyStream(InputStream input,
                                  OutputStream output
    ) throws IOException {
        final int BUFFER_SIZE = 1024 * 2;
        byte[] buffer = new byte[BUFFER_SIZE];
        BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
        BufferedOutputStream out = new BufferedOutputStream(output, BUFFER_SIZE);
        int count = 0, n;
        try {
            while ((n = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
                out.write(buffer, 0, n);
                count += n;
            }
            out.flush();
        } finally {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            try {
                in.close();
            } catch (IOException ignored) {
            }

        }
        return count;
    }

    /**
     * 取得文件名称
     */
    public static String getFileName(Uri uri) {
        if (uri == null) {
            return null;
        }
        String fileName = null;
        String path = uri.getPath();
        int cut = path.lastIndexOf('/');
        if (cut != -1) {
            fileName = path.substring(cut + 1);
        }
        return fileName;
    }

    /**
     * Needs a readable Uri. It returns null when no usable name comes out or the copy fails, and
     * an existing file of the same name is overwritten.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        File cacheDir = context.getExternalFilesDir(null);
        String mimeType = context.getContentResolver().getType(uri);
        String filename = null;
        try {
            filename = DocumentFile.fromSingleUri(context, uri).getName();
            // A file:// uri has no provider to name it: its path does.
            if (filename == null) filename = getFileName(uri);
        } catch (Exception e) {
            filename = getFileName(uri);
            if (mimeType != null && !filename.contains(".")) {
                switch (mimeType) {
                    case "image/jpeg":
                    case "image/png":
                    case "image/*": {
                        filename = filename + ".png";
                        break;
                    }
                    case "image/gif": {
                        filename = filename + ".png";
                        break;
                    }
                    case "application/vnd.ms-excel": {
                        filename = filename + ".xls";
                        break;
                    }
                    case "application/vnd.openxmlformats-officedocument.presentationml.presentation": {
                        filename = filename + ".pptx";
                        break;
                    }
                    case "application/vnd.ms-powerpoint": {
                        filename = filename + ".ppt";
                        break;
                    }
                    case "application/msword": {
                        filename = filename + ".doc";
                        break;
                    }
                    case "application/pdf": {
                        filename = filename + ".pdf";
                        break;
                    }
                    case "text/plain": {
                        filename = filename + ".txt";
                        break;
                    }
                    case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet": {
                        filename = filename + ".xlsx";
                        break;
                    }
                    case "application/vnd.openxmlformats-officedocument.wordprocessingml.document": {
                        filename = filename + ".docx";
                        break;
                    }
                }
            }
        }
        // Keeps the name from escaping cacheDir, for example "a/../b.txt" becomes "b.txt" and
        // "sub/x" becomes "x".
        filename = baseName(filename);
        if (!TextUtils.isEmpty(filename)) {
            File file = new File(cacheDir + File.separator + filename);
            FileUtils.copyUriToFile(context, uri, file);
            if (file.exists()) {
                return file.getAbsolutePath();
            }
        }
        return null;


    }

    /**
     * Returns the last path segment of name, or null for null, "." or "..".
     */
    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        String base = new File(name).getName();
        if (".".equals(base) || "..".equals(base)) {
            return null;
        }
        return base;
    }
}
