/*
 * Uploads one local file once an upload token arrives, then sends a message describing it through
 * the SocketThread. handleToken hands path to an UploadQueue. When the upload reports its URL,
 * onFileUploaded builds a form containing the recipient token.uid, type and contentType, plus
 * content, remark and verify chosen by contentType. It stores the URL on the token as resourceUrl
 * and calls sendFileMessageFor once. A null token or a failed upload instead posts a
 * ForwardRequest with status 2 on EventBus and sets the stored message to status 2.
 */
package org.ixtetia.livePlay.server

import app.live.event.ForwardRequest
import app.http.UploadListener
import app.http.UploadQueue
import app.media.AppUtils
import org.greenrobot.eventbus.EventBus
import okhttp3.FormBody
import org.ixtetia.livePlay.entity.OssToken
import org.ixtetia.livePlay.net.download.DownVoiceProxy

private class PostNiuCloudTokenHandler(
    private val messageId: String,
    private val userId: String,
    private val thread: SocketThread,
    private val path: String,
    private val type: String,
    private val contentType: String
) : (OssToken?) -> Unit {
    /**
     * A null token means nothing can be uploaded, so the run branch below reports failure right
     * away.
     */
    private fun handleToken(it: OssToken?) {
        it?.let { token ->
            UploadQueue(
                thread.context,
                token.endpoint,
                token.bucketName,
                null,
                token,
                object : UploadListener {
                    override fun onFileUploaded(url: String?, totalUploads: Int) {
                        // Content types other than the four listed still send a message, but it
                        // carries only to, type and content_type.
                        val requestBody =
                            FormBody.Builder().add("to", token.uid).add("type", type)
                                .add("content_type", contentType)
                        when (contentType) {
                            "img" -> {
                                // url.toString() turns a null url into the text "null". The remark
                                // holds image parameters read from the local path.
                                requestBody.add("content", url.toString())
                                    .add(
                                        "remark",
                                        AppUtils.getImageParamsJson(path)
                                    )
                                    .add("verify", token.verify)
                                token.resourceUrl = url
                            }
                            "video" -> {
                                requestBody.add("content", url.toString())
                                    .add(
                                        "remark",
                                        "$url?x-oss-process=video/snapshot,t_0,f_jpg,m_fast,ar_auto"
                                    )
                                    .add("verify", token.verify)
                                // The remark is the uploaded URL with an x-oss-process snapshot
                                // query. It is also kept on the token, so sendFileMessageFor
                                // receives it.
                                token.remark =
                                    "$url?x-oss-process=video/snapshot,t_0,f_jpg,m_fast,ar_auto"
                                token.resourceUrl = url
                                thread.sendFileMessageFor(requestBody.build(), token)
                                // Returning after this branch's own send keeps it from reaching
                                // the shared send at the end; voice does the same.
                                return
                            }
                            "voice" -> {
                                // A missing remark on the token becomes "1". The uploaded URL is
                                // also handed to DownVoiceProxy to be cached locally.
                                requestBody.add("content", url.toString())
                                    .add(
                                        "remark",
                                        token.remark ?: "1"
                                    )
                                    .add("verify", token.verify)
                                DownVoiceProxy.downProxy.download(url)
                                token.resourceUrl = url
                                thread.sendFileMessageFor(requestBody.build(), token)
                                return
                            }
                            "file" -> {
                                requestBody.add("content", url.toString())
                                    .add(
                                        "remark",
                                        token.remark
                                    )
                                    .add("verify", token.verify)
                                token.resourceUrl = url
                            }
                        }
                        // Messages of type img, file or any unmatched type are sent here.
                        thread.sendFileMessageFor(requestBody.build(), token)
                    }

                    override fun onFinished() {

                    }

                    override fun onFailure() {
                        EventBus.getDefault().post(
                            ForwardRequest(null, messageId, 2, userId, null)
                        )
                        // Status 2 marks the failure both in the forwarded event and in the stored
                        // message.
                        thread.updateMsgStatus(messageId, msgStatus = 2)
                    }
                },
                arrayListOf(path)
            )
        } ?: run {
            EventBus.getDefault().post(
                ForwardRequest(null, messageId, 2, userId, null)
            )
            thread.updateMsgStatus(messageId, msgStatus = 2)
        }
    }

    override fun invoke(p1: OssToken?): Unit = this.handleToken(p1)
}
