/*
 * Same upload-then-send flow as a token handler for a known path, but every detail comes from one
 * MediaUpload. The token starts an UploadQueue for media.path, and onFileUploaded builds the form
 * from media.type and media.contentType with content, remark and verify, sets token.resourceUrl,
 * and sends once through sendFileMessageFor. A missing token or a failed upload posts a
 * ForwardRequest with status 2 for media.messageId and media.userId, and sets that message's
 * status to 2.
 */
package org.ixtetia.livePlay.server

import app.live.event.ForwardRequest
import app.live.event.MediaUpload
import app.http.UploadListener
import app.http.UploadQueue
import app.media.AppUtils
import org.greenrobot.eventbus.EventBus
import okhttp3.FormBody
import org.ixtetia.livePlay.entity.OssToken
import org.ixtetia.livePlay.net.download.DownVoiceProxy

internal class SendMsgTokenHandler(
    private val media: MediaUpload,
    private val thread: SocketThread
) : (OssToken?) -> Unit {
    /**
     * Without a token no upload starts, and the run block reports failure immediately.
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
                        // If media.contentType matches none of the branches, the form still goes
                        // out with only to, type and content_type.
                        val requestBody =
                            FormBody.Builder().add("to", token.uid).add("type", media.type)
                                .add("content_type", media.contentType)
                        when (media.contentType) {
                            "img" -> {
                                // A null url is sent as the text "null". Image parameters for the
                                // remark come from media.path.
                                requestBody.add("content", url.toString())
                                    .add(
                                        "remark",
                                        AppUtils.getImageParamsJson(media.path)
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
                                // The snapshot query appended to the URL serves as the remark and
                                // is copied onto the token for the send.
                                token.remark =
                                    "$url?x-oss-process=video/snapshot,t_0,f_jpg,m_fast,ar_auto"
                                token.resourceUrl = url
                                thread.sendFileMessageFor(requestBody.build(), token)
                                // This branch sends by itself and returns, so the message is not
                                // sent twice; voice does likewise.
                                return
                            }
                            "voice" -> {
                                // If token.remark is null, "1" is sent. DownVoiceProxy also
                                // downloads the uploaded URL into the local audio cache.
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
                        // The shared send covers img, file and unmatched types.
                        thread.sendFileMessageFor(requestBody.build(), token)
                    }

                    override fun onFinished() {

                    }

                    override fun onFailure() {
                        EventBus.getDefault().post(
                            ForwardRequest(null, media.messageId, 2, media.userId, null)
                        )
                        // Failure is recorded as status 2 in both the event and the stored
                        // message.
                        thread.updateMsgStatus(media.messageId, msgStatus = 2)
                    }
                },
                arrayListOf(media.path)
            )
        } ?: run {
            EventBus.getDefault().post(
                ForwardRequest(null, media.messageId, 2, media.userId, null)
            )
            thread.updateMsgStatus(media.messageId, msgStatus = 2)
        }
    }

    override fun invoke(p1: OssToken?): Unit = this.handleToken(p1)
}
