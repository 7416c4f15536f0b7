/*
 * Lets the user set their own display name in a group. The current name arrives in the starting
 * intent. On confirm, the name is either returned straight to the caller as an activity result or
 * posted to the server. After a successful post, the name is written into the local database rows
 * for the group and for the current user's membership. A GroupRename event is then posted on the
 * default EventBus and the screen closes.
 */
package org.ixtetia.livePlay.module.chat.group

import android.content.Intent
import android.view.View
import android.widget.EditText

import app.http.HttpClient
import app.http.ResponseHandler
import app.live.event.GroupRename
import app.res.attrs.ViewIds

import com.galnera.mylibrary.widget.TransLayout

import okhttp3.FormBody

import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.BaseResData

class GroupUserNameActivity: BaseAct() {
    /**
     * When false, confirming skips the network and the database and only returns the trimmed text
     * through setResult. It defaults to true when the intent omits the extra.
     */
    var isRequest = true
    var groupId: String? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_group_user_name
    }

    override fun initListeners() {
        groupId = intent.getStringExtra("gid")
        isRequest = intent.getBooleanExtra("isRequest", true)
        val name = intent.getStringExtra("name")
        try {
            // A null or empty name leaves the field blank. Otherwise the cursor is placed after
            // the last character, so "Team" gives selection 4. Any exception thrown while binding
            // the field is swallowed.
            if (name != null && name.isNotEmpty())
            {
                findViewById<EditText>(ViewIds.etName).setText(name)
                findViewById<EditText>(ViewIds.etName).setSelection(name.length)
            }
        }catch (_: Exception){}
    }

    override fun initData() {
        findViewById<View>(ViewIds.rlBack).setOnClickListener {
            onBackClick(it)
        }
        findViewById<View>(ViewIds.tvConfirm).setOnClickListener {
            onConfirmClick(it)
        }
    }

    override fun initWidgets() {
    }
    
    fun onBackClick(view: View){
        finish()
            }

    fun onConfirmClick(view: View){
        // 不请求接口时直接把名称返回给上一页
        if (!isRequest){
            setResult(RESULT_OK, Intent().putExtra("name", findViewById<EditText>(ViewIds.etName).text.toString().trim()))
            finish()
        }
        else{
            // The progress overlay shown here is cleared again in both the error and the data
            // callback.
            findViewById<TransLayout>(ViewIds.transLayout).showProgress()
            submitRemark(0)
        }
            }

    fun submitRemark(i: Int){
        // groupId is force-unwrapped here and again in the callback, so the request path needs the
        // gid extra or it throws.
        val form = FormBody.Builder()
            .add("gid", groupId!!)
            .add("user_remark", findViewById<EditText>(ViewIds.etName).text.toString().trim())
            .build()
        HttpClient.postTagged(this,
            "remark_group",
            form,
            BaseResData::class.java, object : ResponseHandler{
            override fun onError(any: Any?) {
                            findViewById<TransLayout>(ViewIds.transLayout).showContent()
                        }

            override fun onReadData(any: Any?) {
                            val data = any as BaseResData
                            findViewById<TransLayout>(ViewIds.transLayout).showContent()
                            if (data.code == 200){
                                showToast("设置成功")
                                // getGroup can yield null when the group is not stored locally;
                                // the member-name update below still runs in that case.
                                var dbGroup = DbDao.init(applicationContext)?.getGroup(groupId!!) ?:null
                                if (dbGroup != null){
                                    dbGroup.user_remark = findViewById<EditText>(ViewIds.etName).text.toString().trim()
                                    DbDao.init(applicationContext)?.updateGroup(dbGroup)
                                }
                                // 更新群名片
                                DbDao.init(applicationContext)?.updateGroupMemberName(App.userId!!,
                                    groupId!!,
                                    findViewById<EditText>(ViewIds.etName).text.toString().trim())
                                
                                org.greenrobot.eventbus.EventBus.getDefault().post(GroupRename(groupId!!,
                                    findViewById<EditText>(ViewIds.etName).text.toString()))
                                finish()
                            }
                            else{
                                // On a non-200 code the screen stays open with the field
                                // unchanged, so the user can confirm again.
                                showToast(data.msg)
                            }
                        }
        })
    }
}
