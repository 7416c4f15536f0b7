/*
 * Lets the user browse external storage, pick one file and hand it back to the calling screen as a
 * result holding its path and a small JSON summary. initListeners builds the adapter over the
 * shared mData list and, on API 30 and above, sends the user to the all-files access settings
 * first; onActivityResult loads the root once access is granted. Tapping a row either returns a
 * file and finishes, or calls loadDirectory, which refills mData, sorts it and adds navigation
 * rows. Typing in the search box filters the root's direct children by name. initData reads the
 * lateinit adapter, so it must run after initListeners.
 */
package org.ixtetia.livePlay.module.chat

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.text.Editable
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.attrs.ViewIds
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.ui.callback.SimpleTextWatcher
import java.io.File
import java.util.Locale
import kotlin.math.ceil
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.entity.ExternalFileBean

class FileActivity : BaseAct() {
    /**
     * Assigned in initListeners. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: BaseListAdapter2<ExternalFileBean>
    /**
     * loadDirectory compares paths with this string to decide whether to add the navigation rows.
     */
    private val rootPath = Environment.getExternalStorageDirectory().absolutePath
    /**
     * Backing list shared with the adapter. loadDirectory and searchFiles clear and refill it, and
     * the click handler indexes it by adapter position, so every change must be followed by
     * adapter.refresh.
     */
    private val mData: ArrayList<ExternalFileBean> by lazy { ArrayList() }

    override fun getLayoutId() = R.layout.activity_file

    override fun initListeners() {
        adapter = object : BaseListAdapter2<ExternalFileBean>(this, R.layout.item_file, mData) {
            override fun convert(helper: SparseViewHolder?, item: ExternalFileBean?) {
                val tvName = helper!!.getTextView(R.id.tvName)
                tvName.text = item!!.name
                // The selected state marks regular files, so folders and the navigation rows,
                // which point at directories, show the unselected icon.
                helper.getView(R.id.ivFileType).isSelected = File(item.path).isFile
            }
        }
        findViewById<RecyclerView>(ViewIds.fileList).adapter = adapter
        // When access is missing, nothing is listed here; the load happens in onActivityResult
        // under request code 0.
        if (Build.VERSION.SDK_INT >= 30) {
            if (!Environment.isExternalStorageManager()) {
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.data = Uri.parse("package:$packageName")
                startActivityForResult(intent, 0) // 动态申请读写SD卡的权限
            } else {
                loadDirectory(Environment.getExternalStorageDirectory().absolutePath)
            }
        } else {
            loadDirectory(Environment.getExternalStorageDirectory().absolutePath)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initData() {
        findViewById<RelativeLayout>(ViewIds.backLayout).setOnClickListener { finish() }

        adapter.setOnItemClickListener { view, position ->

            if (File(mData[position].path).isFile) {
                // The limit is 25 * 1024 * 1024 = 26,214,400 bytes. A file of exactly that size is
                // accepted; one byte more is rejected.
                if ((mData[position].size) > (25 * 1024 * 1024)) {
                    showToast("文件超过25M")
                    return@setOnItemClickListener
                }
                val fileSize = formatFileSize(mData[position].size)
                val fileType = getFileType(mData[position].path)
                // Both the size and the type are sent as strings inside the JSON, for example 1536
                // bytes becomes "2KB".
                setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra("path", mData[position].path)
                        .putExtra(
                            "json",
                            ("{\"fileName\":\"" + mData[position].name + "\",\"fileSize\":\"" + fileSize + "\",\"fileType\":\"" + fileType + "\"}")
                        )
                )
                finish()
                return@setOnItemClickListener
            }
            // Directories, including the two navigation rows, reload the list in place instead of
            // opening a new screen.
            loadDirectory(mData[position].path)

        }

        val searchInput = findViewById<EditText>(ViewIds.searchInput)
        val clearSearch = findViewById<TextView>(ViewIds.clearSearch)

        searchInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // This runs on every edit. An empty query matches every name, because contains("")
                // is true.
                searchFiles(s.toString())
            }
        })

        clearSearch.setOnClickListener {
            clearSearch.visibility = View.GONE
            searchInput.clearFocus()
            searchInput.setText("")
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(searchInput.windowToken, 0)
            // Clearing always returns to the storage root, whatever folder was open before.
            loadDirectory(Environment.getExternalStorageDirectory().absolutePath)
        }

        searchInput.setOnClickListener {
            searchInput.requestFocus()
        }

        searchInput.setOnTouchListener { view: View?, motionEvent: MotionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                clearSearch.visibility = View.VISIBLE
                searchInput.requestFocus()
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(searchInput, 0)
            }
            // Returning false lets the EditText still handle the touch itself, such as placing the
            // cursor.
            false
        }
    }

    override fun initWidgets() {
        findViewById<RecyclerView>(ViewIds.fileList).layoutManager = LinearLayoutManager(this)
    }

    /**
     * Searches only the direct children of the root, not subfolders. The match is case-sensitive,
     * and the results are neither sorted nor given navigation rows. When nothing matches, the
     * current list is left unchanged.
     */
    private fun searchFiles(query: String) {
        try {
            val rootDirectory = File(Environment.getExternalStorageDirectory().absolutePath)
            val files = rootDirectory.listFiles()
            if (files.isEmpty()) {
                showToast("文件夹为空")
                return
            }
            val results = rootDirectory.listFiles { _, name -> name.contains(query) }
            if (results != null && results.isNotEmpty()) {
                mData.clear()
                for (file in results) {
                    mData.add(ExternalFileBean(file.name, file.absolutePath, file.length()))
                }
                adapter.refresh()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Sizes are rounded up. 500 gives "500B" and 1536 gives ceil(1.5) = "2KB". Exactly 1,048,576
     * gives "1024KB", because 1024.0 is not greater than 1024.0, while 1,572,864 gives ceil(1.5) =
     * "2MB".
     */
    private fun formatFileSize(fileSize: Long): String {
        return if (fileSize < 1024) {
            "${fileSize}B"
        } else if (fileSize / 1024.0 > 1024.0) {
            "${ceil((fileSize / 1024.0) / 1024.0).toInt()}MB"
        } else {
            "${ceil(fileSize / 1024.0).toInt()}KB"
        }
    }

    private fun loadDirectory(path: String) {
        // On API 23 to 28, a missing grant triggers the request with code 4081 and returns without
        // listing. onRequestPermissionsResult does not reload, so the folder is listed on a later
        // loadDirectory call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < 29) {
            //判断是否已经赋予权限
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    4081
                )
                return
            }
        }
        val rootDirectory = File(path)
        try {
            val files = rootDirectory.listFiles()
            // listFiles returns null for a path that cannot be read or is not a directory. In that
            // case, or for an empty folder, the previous list stays on screen.
            if (files == null || files.isEmpty()) {
                showToast("文件夹为空")
                return
            }
        } catch (e: Exception) {
            showToast("文件夹为空")
            return
        }
        // The list is cleared only after the folder proved non-empty, so a failed load keeps the
        // old rows.
        mData.clear()
        try {
            for (file in rootDirectory.listFiles()) {
                mData.add(ExternalFileBean(file.name, file.absolutePath, file.length()))
            }
            try {
                // When both names start with ".", all dots are stripped before comparing, so ".b"
                // sorts after ".a". Otherwise the lowercased names are compared directly, which
                // puts dot names before letters. Files and folders are mixed together.
                mData.sortWith(Comparator { t1, t2 ->
                    try {
                        return@Comparator if (t1.name.startsWith(".") && t2.name.startsWith(".")) {
                            t1.name.replace(".", "").lowercase(Locale.getDefault())
                                .compareTo(t2.name.replace(".", "").lowercase(Locale.getDefault()))
                        } else {
                            t1.name.lowercase(Locale.getDefault()).compareTo(t2.name.lowercase(Locale.getDefault()))
                        }
                    } catch (e: Exception) {
                    }
                    0
                })
            } catch (e: Exception) {
            }
            // Each add(0) inserts at the top, so the root row ends up first and the parent row
            // second. The parent path is cut at the last "/": ".../0/Download/a" becomes
            // ".../0/Download".
            if (path != rootPath) {
                mData.add(0, ExternalFileBean("返回上一级", path.substring(0, path.lastIndexOf("/"))))
                mData.add(0, ExternalFileBean("返回根目录", rootPath))
            }
            adapter.refresh()
        } catch (e: Exception) {
        }
    }

    private fun getFileType(filePath: String): String {
        // Suffixes are matched case-sensitively, so "report.PDF" gives "undefined".
        return if (filePath.endsWith(".docx") || filePath.endsWith(".doc")) {
            "word"
        } else if (filePath.endsWith(".xlsx") || filePath.endsWith(".xls")) {
            "excel"
        } else if (filePath.endsWith(".pptx") || filePath.endsWith(".ppt")) {
            "ppt"
        } else if (filePath.endsWith(".pdf")) {
            "pdf"
        } else if (filePath.endsWith(".zip") || filePath.endsWith(".rar") || filePath.endsWith(".gzip")) {
            "zip"
        } else if (filePath.endsWith(".txt") || filePath.endsWith(".config") || filePath.endsWith(".log")) {
            "txt"
        } else {
            "undefined"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 is the all-files access settings screen opened in initListeners. Access
        // is checked again only on API 30 and above.
        if (requestCode == 0) {
            // 是否有文件管理权限
            if (Build.VERSION.SDK_INT >= 30) {
                if (Environment.isExternalStorageManager()) {
                    loadDirectory(Environment.getExternalStorageDirectory().absolutePath)
                } else {
                    showToast("请打开文件访问权限")
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        // This only forwards to super; nothing is reloaded here after a runtime permission answer.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object
}
