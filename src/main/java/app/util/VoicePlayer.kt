/*
 * Plays a looping sound from the app's assets through the loudspeaker, using one MediaPlayer
 * shared in the companion object. start always calls release first, so at most one player exists
 * at a time, and release stops, resets and frees it, then clears the shared reference.
 */
package app.util

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer

class VoicePlayer {
    companion object {
        private var player: MediaPlayer? = null

        fun start(context: Context) {
            try {
                // Releasing first means a second start replaces the running sound instead of
                // stacking another player on top of it.
                release()
                player = MediaPlayer()
                player?.setAudioAttributes(
                    AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                )
                val mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // This device-wide AudioManager setting is not changed back by release.
                mAudioManager.isSpeakerphoneOn = true
                val descriptor = context.assets.openFd("call_voice.mp3")
                // Offset and length are passed with the descriptor because an asset opened with
                // openFd can be a slice of the APK file rather than a separate file.
                player?.setDataSource(
                    descriptor.fileDescriptor,
                    descriptor.startOffset,
                    descriptor.length
                )
                player?.isLooping = true
                // prepare blocks until the data is ready, so start begins playback at once, and
                // playback repeats until release.
                player?.prepare()
                player?.start()
            } catch (e: Exception) {
                // Any setup failure frees the half-built player and leaves the reference null.
                release()
            }
        }

        fun release() {
            try {
                if (player != null) {
                    player?.stop()
                    player?.reset()
                    player?.release()
                    player = null
                }
            } catch (ignored: Exception) {
            }
        }
    }
}
