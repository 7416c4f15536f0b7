/*
 * Lets the user send a friend request with a message to the uid passed in the intent. Tapping send
 * posts the trimmed text to apply_friend/{uid} and shows progress until the reply arrives. The
 * screen closes only when the server returns code 200; any other code or an error leaves it open
 * with a toast.
 */
package org.ixtetia.livePlay.module.contact

import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.galnera.mylibrary.widget.TransLayout

import app.http.ApiErrorHelper
import app.http.HttpClient
import app.http.ResponseHandler
import app.res.attrs.ViewIds

import okhttp3.FormBody

import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.entity.BaseResData

/**
 * 申请好友Activity
 */
class RequestNewFriendActivity : BaseAct() {
    /**
     * Read once from the intent extra uid in initListeners; sendRequest then places it in the
     * request path.
     */
    private var friendUid: String? = null

    override fun getLayoutId(): Int = R.layout.activity_new_friend_request

    override fun initListeners() {
        friendUid = intent.getStringExtra("uid")
    }

    override fun initData() {
        findViewById<RelativeLayout>(ViewIds.rlBack).setOnClickListener {
            finish()
        }

        findViewById<TextView>(ViewIds.tvSend).setOnClickListener {
            sendRequest(0)
        }

    }

    override fun initWidgets() {

    }

    private fun sendRequest(type: Int) {
        when(type) {
            0 -> {
                // Progress covers the form while the request runs; both callbacks switch back to
                // content.
                findViewById<TransLayout>(ViewIds.transLayout).showProgress()
                val formBody = FormBody.Builder()
                    .add("msg", findViewById<EditText>(ViewIds.etMessage).text.toString().trim())
                    .build()
                HttpClient.postTagged(this, "apply_friend/${friendUid}", formBody, BaseResData::class.java, object : ResponseHandler {
                    override fun onError(any: Any?) {
                        findViewById<TransLayout>(ViewIds.transLayout).showContent()
                        showToast(ApiErrorHelper.getErrorMessage(any))
                    }

                    override fun onReadData(any: Any?) {
                        val bean = any as BaseResData
                        // A parsed reply counts as success only with code 200; any other code
                        // shows the server's msg and keeps the screen open so the user can try
                        // again.
                        if(bean.code == 200) { showToast("好友请求发送成功"); finish() } else showToast(bean.msg)
                        findViewById<TransLayout>(ViewIds.transLayout).showContent()
                    }
                })
            }
        }
    }
}
