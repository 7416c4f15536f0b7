/*
 * Lists the device's images and videos in a four-column grid, lets the user pick up to nine of
 * them by file path, and returns the picked items, compressed, to the caller through setResult.
 * initListeners fills mData from the ListHolder cache, builds the adapter and passes through the
 * storage permission checks to requestPhotoScan. requestPhotoScan queries MediaStore on a
 * background thread and swaps the results into mData on the UI thread. initData wires the back
 * button, the preview screen (request 0) and the send button, which orders the selection and calls
 * compressPhotos. The shared processing flag blocks leaving the screen, stops the scan and
 * discards late scan results once sending starts.
 */
package org.ixtetia.livePlay.module.chat

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.RequestOptions
import java.io.File
import org.jetbrains.anko.internals.AnkoInternals
import app.res.attrs.ViewIds
import app.chat.api.getImageRotation
import app.live.core.compress.CompressListener
import app.live.core.compress.PhotoCompressor
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.util.ListHolder
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.entity.PhotoData
import org.ixtetia.livePlay.widget.MultipleLayout

class AlbumActivity : BaseAct() {

    /**
     * The adapter holds this same list instance, so refreshes replace its contents in place with
     * clear and addAll instead of assigning a new list.
     */
    private val mData: ArrayList<PhotoData> by lazy { ArrayList() }
    /**
     * Selected file paths in the order they were tapped; that order decides the send order and the
     * count shown on the send button.
     */
    private val selectedList: ArrayList<String> by lazy { ArrayList() }

    /**
     * Set to true when compression starts; while true, back presses are ignored, the scan loop
     * exits and finished scan results are dropped.
     */
    private var processing = false

    /**
     * Assigned in initListeners; initData, the scan callback and onActivityResult all use it, so
     * initListeners must have run first.
     */
    private lateinit var adapter: BaseListAdapter2<PhotoData>

    override fun getLayoutId(): Int = R.layout.activity_album

    override fun initListeners() {
        // 优先从缓存取list
        (ListHolder.getInstance() as ListHolder<PhotoData>).items?.let { mData.addAll(it) }
        // Same reference as mData, not a copy, so later changes to mData reach the adapter.
        val list = mData
        adapter = object : BaseListAdapter2<PhotoData>(
            this@AlbumActivity, R.layout.item_album, list
        ) {
            @SuppressLint("SetTextI18n")
            override fun convert(holder: SparseViewHolder?, item: PhotoData?) {
                // override(120) makes Glide decode a small bitmap for the thumbnail instead of the
                // full-size image.
                Glide.with(this@AlbumActivity).applyDefaultRequestOptions(
                    RequestOptions().override(120)
                ).asBitmap().load(item!!.uri).transition(BitmapTransitionOptions.withCrossFade())
                    .into(holder!!.getImageView(R.id.iv_album))
                // Both badges are chosen by a case-insensitive match on the MIME type, for example
                // "image/gif" or "video/mp4".
                holder.getView(R.id.iv_Gif).visibility =
                    if (item.type.contains("gif", true)) View.VISIBLE else View.GONE
                holder.getView(R.id.tvTime).visibility =
                    if (item.type.contains("video", true)) View.VISIBLE else View.GONE

                // duration is in milliseconds; 95000 ms becomes 95 seconds, which is shown as
                // "01:35".
                holder.getTextView(R.id.tvTime)
                    .setText(DateUtils.formatElapsedTime(item.duration / 1000))
                val activity = this@AlbumActivity
                holder.getView(R.id.checkbox).run {
                    // Views are recycled, so the checkbox state is set again from selectedList on
                    // every bind.
                    isSelected = selectedList.contains(item.path)
                    setOnClickListener {
                        if (!selectedList.contains(item.path)) {
                            // At nine selections a tenth tap shows a toast and returns before
                            // isSelected is toggled, so the checkbox stays unchecked.
                            if (selectedList.size < 9) {
                                selectedList.add(item.path)
                                // Rotation is read only when an item is selected, not while the
                                // grid is bound.
                                item.orientation = item.path.getImageRotation()
                            } else {
                                activity.showToast("最多可选9张图片")
                                return@setOnClickListener
                            }
                        } else {
                            selectedList.remove(item.path)
                        }
                        // Toggled only after selectedList has changed, so the checkbox matches the
                        // list.
                        isSelected = !isSelected
                        // The send button's isSelected is also its enabled flag; the send handler
                        // checks it. Three picks give the label "发送(3)".
                        activity.findViewById<TextView>(ViewIds.tvSend).run {
                            isSelected = selectedList.isNotEmpty()
                            text =
                                "发送" + if (selectedList.isNotEmpty()) "(${selectedList.size})" else ""
                        }
                    }
                }
            }
        }
        // Four thumbnails per row.
        findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = GridLayoutManager(this@AlbumActivity, 4)
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter
        // A runtime read permission is only needed from API 23 up to, but not including, API 30.
        // Other versions go straight to requestPhotoScan, which on API 30 and above may first ask
        // for all-files access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            Build.VERSION.SDK_INT < Build.VERSION_CODES.R &&
            ContextCompat.checkSelfPermission(
                this@AlbumActivity, Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // 6.0以上动态申请权限
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 0x99
            )
        } else {
            requestPhotoScan()
        }
    }

    override fun initData() {
        // Tapping back does nothing while processing is true.
        findViewById<RelativeLayout>(ViewIds.rlBack).setOnClickListener { if (!processing) finish() }
        // Opens the preview at the tapped position with the current selection; its result comes
        // back under request code 0.
        adapter.setOnItemClickListener { _, position ->
            AnkoInternals.internalStartActivityForResult(
                this@AlbumActivity,
                AlbumPreActivity::class.java, 0, arrayOf("index" to position, "selected" to selectedList)
            )
        }
        findViewById<TextView>(ViewIds.tvSend).setOnClickListener {
            try {
                // Acts only when at least one item is selected, as set by the checkbox handler.
                if (findViewById<TextView>(ViewIds.tvSend).isSelected) {
                    processing = true
                    findViewById<MultipleLayout>(ViewIds.multipleLayout).showProgress()
                    val sendList = ArrayList<PhotoData>()
                    // Collects the selected items in grid order; a selected path that is no longer
                    // in mData is left out.
                    mData.forEach { if (selectedList.contains(it.path)) sendList.add(it) }
                    if (sendList.size > 1) {
                        // Reorders by tap order. If selectedList is [b, a] and the grid holds a
                        // before b, the result is [b, a].
                        sendList.sortWith { o1, o2 ->
                            selectedList.indexOf(o1.path).compareTo(
                                selectedList.indexOf(o2.path)
                            )
                        }
                    }
                    compressPhotos(sendList)
                }
            } catch (e: Exception) {
                // Any exception while preparing the send hides the progress view again.
                findViewById<MultipleLayout>(ViewIds.multipleLayout).showContent()
            }
        }
    }

    override fun initWidgets() {}

    /**
     * Both outcomes finish the activity with RESULT_OK. On error the caller gets the uncompressed
     * list instead of the compressed one.
     */
    private fun compressPhotos(list: ArrayList<PhotoData>) {
        // Sets the progress view and processing again because the preview result path reaches this
        // method without going through the send button.
        findViewById<MultipleLayout>(ViewIds.multipleLayout).showProgress()
        processing = true
        // Photos of 100 KB or less are kept as they are; larger ones are compressed into the
        // cache directory.
        PhotoCompressor.with(this@AlbumActivity).load(list).ignoreBy(100).setTargetDir(
            externalCacheDir?.absolutePath
        ).setCompressListener(object : CompressListener {

            override fun onStart() {}

            override fun onSuccess(data: List<PhotoData>?) {
                // The compressor's output list is returned under the "data" extra.
                setResult(RESULT_OK, Intent().putExtra("data", data as ArrayList<PhotoData>))
                finish()
            }

            override fun onError(e: Throwable?) {
                e?.printStackTrace()
                // The original, uncompressed items are returned so the selection still reaches the
                // caller.
                setResult(RESULT_OK, Intent().putExtra("data", list))
                finish()
            }
        }).launch()
    }

    @SuppressLint("StaticFieldLeak")
    private fun requestPhotoScan() {
        // On API 30 and above without all-files access, opens this package's settings page under
        // request 1; the scan starts only after access is granted there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            startActivityForResult(Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION).apply {
                data = Uri.parse("package:$packageName")
            }, 1)
        } else {
            // The query runs off the main thread; only the final list swap is posted back with
            // runOnUiThread.
            Thread {
                val uri = MediaStore.Files.getContentUri("external")
                // Queries the external files table for image and video rows larger than zero
                // bytes, newest modified first.
                contentResolver.query(
                    uri,
                    arrayOf(
                        MediaStore.Files.FileColumns._ID,
                        MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns.DISPLAY_NAME,
                        MediaStore.Files.FileColumns.DATE_MODIFIED,
                        MediaStore.Files.FileColumns.MIME_TYPE,
                        MediaStore.Files.FileColumns.WIDTH,
                        MediaStore.Files.FileColumns.HEIGHT,
                        MediaStore.Files.FileColumns.SIZE,
                        MediaStore.Files.FileColumns.DURATION
                    ),
                    "(${MediaStore.Files.FileColumns.MEDIA_TYPE}=? OR " +
                            "${MediaStore.Files.FileColumns.MEDIA_TYPE}=?) AND " +
                            "${MediaStore.Files.FileColumns.SIZE}>0",
                    arrayOf(
                        MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(),
                        MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()
                    ), "${MediaStore.Files.FileColumns.DATE_MODIFIED} DESC"
                )?.run {
                    // With no rows the thread ends and mData keeps its cached contents.
                    if (!moveToFirst()) return@Thread
                    // 保存当前查询出来的全部数据
                    val tempList = ArrayList<PhotoData>()
                    // Column indexes are looked up once, before the row loop.
                    val idColumn = getColumnIndex(MediaStore.Files.FileColumns._ID)
                    val pathColumn = getColumnIndex(MediaStore.Files.FileColumns.DATA)
                    val displayNameColumn = getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME)
                    val modifyColumn = getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED)
                    val typeColumn = getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE)
                    val sizeColumn = getColumnIndex(MediaStore.Files.FileColumns.SIZE)
                    val durationColumn = getColumnIndex(MediaStore.Files.FileColumns.DURATION)
                    val widthColumn = getColumnIndex(MediaStore.Files.FileColumns.WIDTH)
                    val heightColumn = getColumnIndex(MediaStore.Files.FileColumns.HEIGHT)
                    do {
                        // 正在发送或页面已结束时停止查询
                        if (processing || this@AlbumActivity.isFinishing || this@AlbumActivity.isDestroyed) {
                            return@Thread
                        }
                        val id = getString(idColumn)
                        val path = getString(pathColumn)
                        val name = getString(displayNameColumn)
                        val modifyDate = getLong(modifyColumn)
                        val type = getString(typeColumn)
                        val size = getLong(sizeColumn)
                        val duration = getLong(durationColumn)
                        // Rows without a path or MIME type are skipped.
                        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(type)) continue
                        val isVideo = type.contains("video")
                        // 根据id组合Uri
                        val uri = Uri.withAppendedPath(
                            if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id
                        )
                        // 跳过时长无效的视频
                        if (isVideo && (duration <= 0 || duration >= Int.MAX_VALUE)) continue
                        // Width and height are read after the video check, so skipped videos cost
                        // no extra column reads.
                        val width = getInt(widthColumn)
                        val height = getInt(heightColumn)
                        // 校验文件是否存在，且小于20480kb(20MB)
                        val file = File(path)
                        // 20 * 1024 * 1024 = 20,971,520 bytes.
                        val maxSize = 20 * 1024 * 1024
                        // Drops files over the limit and paths that no longer exist or are not
                        // regular files.
                        if (file.length() > maxSize || !file.exists() || !file.isFile) continue
                        tempList.add(
                            PhotoData(
                                name, uri, path, modifyDate, width, height, size, duration, type
                            )
                        )
                    } while (moveToNext())
                    close()
                    // The list swap runs on the UI thread because the adapter must only be changed
                    // there.
                    runOnUiThread {
                        // Results are dropped if sending started after the scan finished.
                        if (!processing) {
                            mData.clear()
                            mData.addAll(tempList)
                            // The fresh list is also written to ListHolder, so the next time this
                            // screen opens it shows the list at once, before its own scan
                            // finishes.
                            adapter.refresh()
                            (ListHolder.getInstance() as ListHolder<PhotoData>).setItems(mData)
                        }
                    }
                }
            }.start()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 1 returns from the all-files settings page; the scan runs again only if access
        // is now granted, otherwise nothing happens.
        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                requestPhotoScan()
            }
        } else if (resultCode == RESULT_OK) {
            // code:0为预览页完成，返回回来
            if (requestCode == 0) {
                data?.let {
                    // The preview returns its chosen items under "data"; they go straight to
                    // compression.
                    val selected = it.getSerializableExtra("data") as ArrayList<PhotoData>
                    compressPhotos(selected)
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // When the preview is cancelled it returns its "selected" paths; they replace the
            // local selection and the grid and send label are refreshed.
            data?.let {
                try {
                    findViewById<MultipleLayout>(ViewIds.multipleLayout).showProgress()
                    (it.getSerializableExtra("selected") as ArrayList<String>?)?.run {
                        selectedList.clear()
                        selectedList.addAll(this)
                        adapter.refresh()
                    }
                    findViewById<TextView>(ViewIds.tvSend).run {
                        text = "发送" + if (selectedList.isNotEmpty()) "(${selectedList.size})" else ""
                        isSelected = selectedList.isNotEmpty()
                    }
                    findViewById<MultipleLayout>(ViewIds.multipleLayout).showContent()
                } catch (e: Exception) {}
            }
        }
    }

    override fun onBackPressed() {
        // Back is ignored while photos are being sent.
        if (!processing) super.onBackPressed()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 0x99 matches the request made in initListeners; if it is denied, the grid keeps only the
        // cached items.
        if (requestCode == 0x99 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestPhotoScan()
        }
    }
}
