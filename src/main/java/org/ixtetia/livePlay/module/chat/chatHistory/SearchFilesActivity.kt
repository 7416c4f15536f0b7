/*
 * Shows chat messages that carry files matching a search key, read from the local database, in a
 * list grouped under sticky day headers. initListeners reads the "key" extra, builds the row
 * adapter and header decoration, then calls loadData, which queries DbDao, stamps each message
 * with a date group name and appends it to the shared items list. initData installs the row click
 * handler on adapter, which initListeners assigns, so initListeners must run first. A tap opens
 * the file browser on a local path, or starts a download when the file is not yet on storage.
 */
package org.ixtetia.livePlay.module.chat.chatHistory

import android.os.Environment
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.ui.callback.StickyHeaderDecoration
import app.download.DownloadManager
import app.login.rewriteCdnUrl
import app.util.DateFormats
import app.time.TimeFormatter
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.File
import kotlinx.android.synthetic.main.activity_normal_recycler.*
import app.media.AppUtils
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.msg.MsgBean
import org.ixtetia.livePlay.extension.canDownload
import org.ixtetia.livePlay.module.chat.FileBrowserActivity
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers

//聊天文件搜索
 class SearchFilesActivity : BaseAct() {

     override fun getLayoutId(): Int {
         return R.layout.activity_normal_recycler
     }

     /**
      * Stays null when the intent has no "key" extra, and loadData then does nothing.
      */
     private var searchKey:String? = null
     override fun initListeners() {
         tv_title.text = "文件"
         searchKey = intent.getStringExtra("key")

         adapter = object:BaseListAdapter2<MsgBean>(this, R.layout.item_search_files, items){
             override fun convert(helper: SparseViewHolder, item: MsgBean) {

                 Glide.with(this@SearchFilesActivity)
                         .asBitmap()
                         .load(rewriteCdnUrl(item.from_avatar ?: item.avatar))
                         .apply(RequestOptions().error(R.mipmap.icon_default_avatar))
                         .into(helper.getImageView(R.id.ivRoundAvatar))

                 // In a group chat, a nickname that differs from from_name gives way to
                 // from_name_remark only when orientation is 1 and the remark is non-empty. A
                 // nickname equal to from_name gives way to any non-empty remark. Otherwise a
                 // non-empty nickname wins over from_name. Any other chat type always shows
                 // from_name.
                 var nickName = if (item.type == "group") //群聊
                     if (item.nickname != item.from_name)
                         if (item.orientation != 1 || TextUtils.isEmpty(item.from_name_remark))
                            if (!TextUtils.isEmpty(item.nickname)) item.nickname else item.from_name
                         else
                             item.from_name_remark
                     else
                        if (TextUtils.isEmpty(item.from_name_remark))
                            if (!TextUtils.isEmpty(item.nickname)) item.nickname else item.from_name
                        else
                            item.from_name_remark
                 else
                     item.from_name

                 helper.getTextView(R.id.tvName).text = nickName
                 helper.getTextView(R.id.tvTimes).text = TimeFormatter.formatRelativeTime(item.timestamp)

                 try {
                     // The remark is expected to be a JSON object with fileName, fileSize and
                     // fileType. A missing key prints as "null", while a parse failure goes to the
                     // catch branch, which shows the raw remark.
                     val jsonRemark =  JSON.parseObject(item.remark)
                     helper.getTextView(R.id.tvFileName).text = jsonRemark["fileName"].toString()
                     helper.getTextView(R.id.tvFileSize).text = jsonRemark["fileSize"].toString()

                     // Any fileType outside the six listed, including a missing one, gets the
                     // undefined icon.
                     var fileType = jsonRemark["fileType"]
                     helper.getImageView(R.id.ivType).setImageResource(when{fileType == "word"->R.mipmap.icon_word
                         fileType=="excel"->R.mipmap.icon_excel
                         fileType=="ppt"->R.mipmap.icon_ppt
                         fileType=="pdf"->R.mipmap.icon_pdf
                         fileType=="zip"->R.mipmap.icon_zip
                         fileType=="txt"->R.mipmap.icon_txt
                         else-> R.mipmap.icon_undefine
                     })
                 }catch (e:Exception){
                     helper.getImageView(R.id.ivType).setImageResource(R.mipmap.icon_undefine)
                     helper.getTextView(R.id.tvFileName).text = item.remark
                     helper.getTextView(R.id.tvFileSize).text = "未知"
                 }
             }
         }
         rv_files.adapter = adapter

         rv_files.addItemDecoration(object : StickyHeaderDecoration(this) {
             override fun getHeaderTag(position: Int): String? {
                 // A position outside items throws here, and the exception is swallowed so the row
                 // gets a null header tag.
                 try {
                     return items[position].groupname
                 } catch (e: Exception) {
                 }

                 return null
             }
         }.apply {
             setHeaderBackgroundColor(ContextCompat.getColor(this@SearchFilesActivity, R.color.color_555555))
             setHeaderTextColor(ContextCompat.getColor(this@SearchFilesActivity, R.color.color_dadada))
         })

         loadData(0)
     }

     override fun initData() {
         adapter.setOnItemClickListener{ view, position ->

             if(items[position].orientation == 1){
                 // For rows with orientation 1, content is used directly as the file path.
                 startActivity<FileBrowserActivity>("path" to items[position].content)
             }else{
                  // Other rows look for the file under DemoApp/downFile on external storage, named
                  // by the file name taken from content.
                  val targetFile = File(Environment.getExternalStorageDirectory(),
                          "DemoApp/downFile/" + AppUtils.getFileName(items[position].content))
                 // The flag is set on the shared item but the adapter is not refreshed here.
                 if(targetFile.exists()){
                     items[position].isFileExist = true
                     startActivity<FileBrowserActivity>("path" to targetFile.absolutePath)
                 }

                 // The download runs only when the file is absent and canDownload allows it. Its
                 // progress callback is empty, so nothing opens when the download ends.
                 if (!targetFile.exists() && canDownload(this)) {
                     DownloadManager.getInstance()
                             .download(rewriteCdnUrl(items[position].content)) { process, byteCount ->
                             }
                 }

             }
         }

         iv_back.setOnClickListener {
             finish()
         }
     }

     override fun initWidgets() {
         // Pull-to-refresh is off. The loading view stays until loadData delivers at least one
         // row.
         swipe_layout.isEnabled = false

         rv_files.layoutManager = LinearLayoutManager(this)
         state_layout.showLoading()

     }

     private lateinit var adapter:BaseListAdapter2<MsgBean>
     /**
      * The adapter, the header decoration and the click handler all index this one list, so their
      * positions must match.
      */
     private val items:ArrayList<MsgBean> by lazy {
         ArrayList<MsgBean>()
     }
     private fun loadData(page:Int) {
         // searchKey is read in initListeners, so this must run after it.
         if(searchKey==null) return
         DbDao.getInstance(this)?.queryFileMsgs(searchKey!!)?.list()
                 ?.observeOn(AndroidSchedulers.mainThread())
                 ?.subscribe{
                     // group name is the day the message was sent, used by the sticky headers
                     for (item in it){
                         // The timestamp is multiplied by 1000, from seconds to milliseconds (e.g.
                         // 1,700 becomes 1,700,000), so messages from the same day share one
                         // header.
                         item.groupname = DateFormats.formatDate(item.timestamp * 1000L)
                     }
                     // Results are appended, not replaced, so a second call would list the same
                     // messages twice.
                     items.addAll(it)
                     adapter.refresh()
                     // An empty result leaves the loading state on screen.
                     if(!items.isEmpty())  state_layout.showContent()
                 }
     }


}
