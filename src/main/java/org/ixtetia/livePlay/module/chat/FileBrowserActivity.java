/*
 * Shows the file named by the "path" extra in an embedded TbsReaderView, downloading it first when
 * the path is an http URL. initWidgets creates the reader and puts it in the reader frame, and
 * initData then resolves the path and calls openFile. When the reader refuses a file, openFile
 * shows an "unsupported" panel instead. A downloaded copy lives under HiQiu/downFile on external
 * storage, and the download callback and the open button both rebuild that path from the URL. The
 * open button chooses a handler by the MIME type of the file extension: images and videos go to
 * this module's own viewers, and other types go to a system chooser.
 */
package org.ixtetia.livePlay.module.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.galnera.mylibrary.widget.TransLayout;
import com.tencent.smtt.sdk.TbsReaderView;

import app.media.AppUtils;

import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.anko.internals.AnkoInternals;

import kotlin.Pair;

import app.res.attrs.ViewIds;
import app.util.ClassNameUtil;
import app.http.UrlChecks;
import app.download.DownloadManager;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.core.BaseAct;
import org.ixtetia.livePlay.extension.OreoKt;

//内置web页面打开文件
public final class FileBrowserActivity extends BaseAct {

    /**
     * openFile dereferences this field, so it must be created in initWidgets before any file is
     * opened. Otherwise the resulting exception is swallowed by openFile's catch and nothing is
     * shown.
     */
    public TbsReaderView readerView;
    /**
     * Holds either an http URL or a local path. The open button reads it again later to find the
     * same file.
     */
    public String filePath;

    /**
     * Keys are lower-case extensions that include the leading dot, and lookup is case-sensitive,
     * so "photo.JPG" finds no entry and its type is null.
     */
    public static final HashMap<String, String> mimeTypes = new HashMap<>();

    static {
        mimeTypes.put(".3gp", "video/3gpp");
        mimeTypes.put(".apk", "application/vnd.android.package-archive");
        mimeTypes.put(".asf", "video/x-ms-asf");
        mimeTypes.put(".avi", "video/x-msvideo");
        mimeTypes.put(".bin", "application/octet-stream");
        mimeTypes.put(".bmp", "image/bmp");
        mimeTypes.put(".c", "text/plain");
        mimeTypes.put(".chm", "application/x-chm");
        mimeTypes.put(".class", "application/octet-stream");
        mimeTypes.put(".conf", "text/plain");
        mimeTypes.put(".cpp", "text/plain");
        mimeTypes.put(".doc", "application/msword");
        mimeTypes.put(".docx", "application/msword");
        mimeTypes.put(".exe", "application/octet-stream");
        mimeTypes.put(".gif", "image/gif");
        mimeTypes.put(".gtar", "application/x-gtar");
        mimeTypes.put(".gz", "application/x-gzip");
        mimeTypes.put(".h", "text/plain");
        mimeTypes.put(".htm", "text/html");
        mimeTypes.put(".html", "text/html");
        mimeTypes.put(".jar", "application/java-archive");
        mimeTypes.put(".java", "text/plain");
        mimeTypes.put(".jpeg", "image/jpeg");
        mimeTypes.put(".jpg", "image/jpeg");
        mimeTypes.put(".js", "application/x-javascript");
        mimeTypes.put(".log", "text/plain");
        mimeTypes.put(".m3u", "audio/x-mpegurl");
        mimeTypes.put(".m4a", "audio/mp4a-latm");
        mimeTypes.put(".m4b", "audio/mp4a-latm");
        mimeTypes.put(".m4p", "audio/mp4a-latm");
        mimeTypes.put(".m4u", "video/vnd.mpegurl");
        mimeTypes.put(".m4v", "video/x-m4v");
        mimeTypes.put(".mov", "video/quicktime");
        mimeTypes.put(".mp2", "audio/x-mpeg");
        mimeTypes.put(".mp3", "audio/x-mpeg");
        mimeTypes.put(".mp4", "video/mp4");
        mimeTypes.put(".mpc", "application/vnd.mpohun.certificate");
        mimeTypes.put(".mpe", "video/mpeg");
        mimeTypes.put(".mpeg", "video/mpeg");
        mimeTypes.put(".mpg", "video/mpeg");
        mimeTypes.put(".mpg4", "video/mp4");
        mimeTypes.put(".mpga", "audio/mpeg");
        mimeTypes.put(".msg", "application/vnd.ms-outlook");
        mimeTypes.put(".ogg", "audio/ogg");
        mimeTypes.put(".pdf", "application/pdf");
        mimeTypes.put(".png", "image/png");
        mimeTypes.put(".pps", "application/vnd.ms-powerpoint");
        mimeTypes.put(".ppt", "application/vnd.ms-powerpoint");
        mimeTypes.put(".pptx", "application/vnd.ms-powerpoint");
        mimeTypes.put(".prop", "text/plain");
        mimeTypes.put(".rar", "application/x-rar-compressed");
        mimeTypes.put(".rc", "text/plain");
        mimeTypes.put(".rmvb", "audio/x-pn-realaudio");
        mimeTypes.put(".rtf", "application/rtf");
        mimeTypes.put(".sh", "text/plain");
        mimeTypes.put(".tar", "application/x-tar");
        mimeTypes.put(".tgz", "application/x-compressed");
        mimeTypes.put(".txt", "text/plain");
        mimeTypes.put(".wav", "audio/x-wav");
        mimeTypes.put(".wma", "audio/x-ms-wma");
        mimeTypes.put(".wmv", "audio/x-ms-wmv");
        mimeTypes.put(".wps", "application/vnd.ms-works");
        mimeTypes.put(".xml", "text/plain");
        mimeTypes.put(".xls", "application/vnd.ms-excel");
        mimeTypes.put(".xlsx", "application/vnd.ms-excel");
        mimeTypes.put(".z", "application/x-compress");
        mimeTypes.put(".zip", "application/zip");
        mimeTypes.put("", "*/*");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_browser;
    }

    @Override
    public void initData() {
        filePath = getIntent().getStringExtra("path");
        // A URL maps to a local copy named after the URL's file name. If that copy is already
        // present it opens at once; otherwise a download starts.
        if (UrlChecks.isHttpUrl(filePath)) {
            File file = new File(Environment.getExternalStorageDirectory(), "HiQiu/downFile/" + AppUtils.Companion.getFileName(filePath));
            if (file.exists()) {
                openFile(file.getAbsolutePath());
            }
            // This check runs after openFile, which never deletes the file, so in practice exactly
            // one of the two branches runs.
            if (!file.exists()) {
                ((TransLayout) findCachedView(ViewIds.trans_layout)).showProgress();
                showToast("正在下载中...");
                // The callback may report progress for other downloads, so it acts only when the
                // URL matches and progress has reached 1. It then moves to the UI thread because
                // opening the file touches views.
                DownloadManager.getInstance().download(filePath, (progress, url) -> {
                    //下载完毕
                    if (Objects.equals(url, filePath) && progress >= 1) {
                        FileBrowserActivity.this.runOnUiThread(() -> {
                            openDownloadedFile(url);
                        });
                    }
                });
            }
        } else {
            // Local paths are handed to the reader as given, with no existence check here; a
            // failure inside openFile is swallowed.
            openFile(filePath);
        }
    }

    @Override
    public void initListeners() {
        ((RelativeLayout) findCachedView(ViewIds.rl_back)).setOnClickListener(v->{
            finish();
        });

        ((TextView) findCachedView(ViewIds.tv_open)).setOnClickListener(v -> {
            // A URL resolves to the downloaded copy in the download folder; a local path is used
            // as given.
            File file = UrlChecks.isHttpUrl(filePath)
                    ? new File(Environment.getExternalStorageDirectory(), "HiQiu/downFile/" + AppUtils.Companion.getFileName(filePath))
                    : new File(filePath);
            if (file.exists()) {
                Intent openFile = new Intent(Intent.ACTION_VIEW);
                Uri u;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    openFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    u = FileProvider.getUriForFile(FileBrowserActivity.this, "org.ixtetia.livePlay.fileprovider", file);
                } else {
                    u = Uri.fromFile(file);
                }
                openFile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Example: "report.pdf" maps to "application/pdf", which contains neither "image"
                // nor "video", so it goes to the chooser. "clip.mp4" maps to "video/mp4" and opens
                // in ShowVideoActivity under the "video" extra that activity reads.
                String type = getMimeType(file.getAbsolutePath());
                if (type != null) {
                    if (type.contains("image")) {
                        AnkoInternals.internalStartActivity(FileBrowserActivity.this, ShowPicActivity.class,
                                new Pair[]{TuplesKt.to("path", file.getAbsolutePath())});
                        overridePendingTransition(R.anim.act_enter_alpha, 0);
                    } else if (type.contains("video")) {
                        AnkoInternals.internalStartActivity(FileBrowserActivity.this, ShowVideoActivity.class,
                                new Pair[]{TuplesKt.to("video", file.getAbsolutePath())});
                        overridePendingTransition(0, 0);
                    } else {
                        //除此之外的其他类型
                        openFile.setDataAndType(u, type);
                        startActivity(Intent.createChooser(openFile, ""));
                    }
                }
                if (type == null) {
                    showToast("未知类型");
                }

            }
            // A missing file, such as a download that has not finished, gets the same toast as an
            // unknown type.
            if (!file.exists()) {
                showToast("未知类型");

            }
        });
    }

    /**
     * Switches the TransLayout from its progress state back to content, then rebuilds the
     * download-folder path from the URL exactly as initData did.
     */
    private void openDownloadedFile(String url) {
        ((TransLayout) findCachedView(ViewIds.trans_layout)).showContent();
        File file = new File(Environment.getExternalStorageDirectory(), "HiQiu/downFile/" + AppUtils.Companion.getFileName(url));
        openFile(file.getAbsolutePath());
    }

    /**
     * Only non-null lookups are cached, so an id that is missing from the layout is looked up
     * again on each call.
     */
    public View findCachedView(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Returns null rather than throwing. A null path gives a null key, which HashMap never
     * contains. A path with no dot makes substring(-1) throw, and the catch leaves type null. For
     * "/data/a.b/file" the last dot gives ".b/file", which is not a key.
     */
    public final String getMimeType(String filePath) {
        String type = null;
        try {
            String end = filePath == null ? null : filePath.substring(filePath.lastIndexOf("."));
            if (mimeTypes.containsKey(end)) type = mimeTypes.get(end);
        } catch (Exception e) {

        }
        return type;
    }

    /**
     * Exceptions are swallowed, so a failure leaves the screen as it is with no message.
     */
    public final void openFile(String absolutePath) {
        try {
            // The reader needs a writable temp folder; mkdirs also creates any missing parent
            // folders such as "HiQiu/.cache".
            String tbsCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HiQiu/.cache/x5ReaderTemp";
            File file1 = new File(tbsCachePath);
            if (!file1.exists()) {
                file1.mkdirs();
            }
            Bundle bundle = new Bundle();
            bundle.putString("filePath", absolutePath);
            bundle.putString("tempPath", tbsCachePath);
            // If preOpen rejects the file, the reader frame is hidden and the unsupported frame is
            // shown instead.
            if (readerView.preOpen(ClassNameUtil.getSimpleName(absolutePath), false)) {
                readerView.openFile(bundle);
            } else {
                ((FrameLayout) findCachedView(ViewIds.fl_reader)).setVisibility(View.GONE);
                ((FrameLayout) findCachedView(ViewIds.fl_unsupported)).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void initWidgets() {
        // The reader's callback is a no-op, so reader events have no effect on this screen.
        readerView = new TbsReaderView(this, (integer, o, o2) -> {

        });
        FrameLayout layout = (FrameLayout) findCachedView(ViewIds.fl_reader);
        layout.addView(readerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        OreoKt.adaptOreo(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the reader created in initWidgets when the activity is torn down.
        readerView.onStop();

    }

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
