/*
 * Plays a chapter made of several audio segments as one continuous timeline, reusing a single
 * MediaPlayer, and exposes a MediaSession whose transport buttons become ListenServiceEvent posts
 * on EventBus. setSources sums the segment lengths into the chapter total and rewinds to the first
 * segment. realNewPlay stops, then after a 1 s delay on the background handler loads urlPrefix
 * plus the current segment's url and starts it once prepared. getJumpTimeSeconds maps a chapter
 * position to a segment and an offset inside it, and getFinishSecond maps back. The flags
 * hasDoStop and isLoadingFinished decide whether seek and resume act on the loaded player or load
 * again, and pendingSeekSeconds carries a seek across the delayed load.
 */
package com.valtania.app.service

import android.content.Context
import android.media.MediaMetadata
import android.media.MediaPlayer
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Build

import com.valtania.app.Constants
import com.valtania.app.event.ListenServiceEvent
import com.valtania.app.jsReader.utils.LogUtils
import com.valtania.app.jsReader.utils.ToastUtils
import com.valtania.app.treader.db.FileVoicesBean
import com.valtania.app.utils.HandlerThreadUtils

import org.greenrobot.eventbus.EventBus

class MediaPlayHelper(context: Context) : IMediaPlayer {
    @Volatile
    private var mediaPlayer: MediaPlayer? = null
    private var mediaPlayerListener: MediaPlayerListener? = null
    private var fileVoicesList: List<FileVoicesBean>? = null
    /**
     * Index into fileVoicesList of the segment being played; getFinishSecond and
     * getJumpTimeSeconds convert between it and chapter seconds.
     */
    private var playIndex = 0
    private var progressRunnable: Runnable? = null // 保存Runnable引用
    /**
     * Sum of every segment's voice_length, each truncated to whole seconds.
     */
    private var totalSecondTime = 0
    private var urlPrefix = "https://"
    /**
     * Offset in seconds inside the target segment, applied once the next load is prepared; 0 means
     * no pending seek.
     */
    private var pendingSeekSeconds = 0
    @Volatile
    private var speed = 0f
    /**
     * Last value read by isPlaying(), returned unchanged when the player throws.
     */
    private var isPlaying = false
    /**
     * True after stop, a playback error or a failed load; seekTo, appendTo and resume then load
     * again instead of using the current player.
     */
    private var hasDoStop = false
    /**
     * False from the start of a load until onPrepared; while it is false seekTo does nothing.
     */
    private var isLoadingFinished = false
    @Volatile
    private var isDestroyed = false

    private lateinit var mediaSession: MediaSession

    init {
        // 初始化Session
        mediaSession = MediaSession(context, "MyMediaSession")

        mediaSession.setMediaButtonReceiver(null)
        mediaSession.setCallback(object : MediaSession.Callback() {
            override fun onPlay() {
                // Play and pause both post type 1, the same code MediaPlayNotificationReceiver
                // uses for PLAY_ACTION.
                sendPlayEvent(1)
            }

            override fun onPause() {
                sendPlayEvent(1)
            }

            override fun onSkipToNext() {
                sendPlayEvent(2)
            }

            override fun onSkipToPrevious() {
                sendPlayEvent(3)
            }
        })
        mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS or MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS)
        mediaSession.isActive = true // 激活Session

        // The advertised actions are set only here; the playback state is not updated anywhere
        // else in this class.
        val stateBuilder = PlaybackState.Builder()
            .setActions(
                PlaybackState.ACTION_STOP or PlaybackState.ACTION_PAUSE or PlaybackState.ACTION_PLAY or
                        PlaybackState.ACTION_SKIP_TO_PREVIOUS or PlaybackState.ACTION_SKIP_TO_NEXT
            )
        mediaSession.setPlaybackState(stateBuilder.build())

        // 设置媒体元数据
        val metadataBuilder = MediaMetadata.Builder()
            .putString(MediaMetadata.METADATA_KEY_TITLE, "九天畅听")
            .putString(MediaMetadata.METADATA_KEY_ARTIST, "Artist Name")

        mediaSession.setMetadata(metadataBuilder.build())
    }

    override fun initSettings(speed: Float) {
        this.speed = speed
    }

    /**
     * Stops playback first, then recomputes totalSecondTime and rewinds to segment 0; a null or
     * empty list leaves the total at 0 and playIndex unchanged.
     */
    override fun setSources(fileVoicesList: List<FileVoicesBean>?) {
        this.fileVoicesList = fileVoicesList
        stop()
        totalSecondTime = 0
        if (fileVoicesList.isNullOrEmpty()) {
            return
        }

        val size = fileVoicesList.size
        for (i in 0 until size) {
            val entity = fileVoicesList[i]

            // voice_length must be non-null; its value is truncated, so 12.9 counts as 12 seconds.
            totalSecondTime += entity.voice_length!!.toDouble().toInt()
        }

        playIndex = 0
        if (Constants.getDebugStatus()) ToastUtils.show("章节音频加载数量:" + size)
    }

    override fun playNew(seekSecond: Int) {
        realNewPlay(seekSecond)
    }

    private fun getPlayNowSource(): FileVoicesBean? {
        if (this.fileVoicesList != null) {
            // Assumes playIndex is inside the list.
            return this.fileVoicesList!![this.playIndex]
        } else {
            return null
        }
    }

    /**
     * Called when a segment ends: advances to the next segment and loads it from its start, or on
     * the last segment tells the listener the chapter finished. With 3 segments, playIndex 1 moves
     * to 2, while playIndex 2 ends the chapter.
     */
    private fun onCompletion() {
        val size = this.fileVoicesList?.size ?: 0
        if (this.playIndex < size - 1) {
            this.playIndex = safeAddIndex(this.fileVoicesList?.size ?: 0, this.playIndex)
            this.realNewPlay()
        } else {
            if (this.mediaPlayerListener != null) {
                this.mediaPlayerListener!!.onCompletion()
                this.mediaPlayerListener!!.onPlayStateChanged(false)
            }
        }
    }

    /**
     * Loads segment playIndex and starts seekSecond seconds into it; a null or empty list does
     * nothing.
     */
    private fun realNewPlay(seekSecond: Int = 0) {
        if (this.fileVoicesList == null || this.fileVoicesList!!.isEmpty()) return
        // Stops first, then loads 1 s later on the background thread, so a pendingSeekSeconds set
        // right after playNew still gets used.
        stop()
        // 延迟1秒后在后台线程执行
        HandlerThreadUtils.postDelayedToBackground({
            // A load still queued when the helper is destroyed makes no new player.
            if (isDestroyed) return@postDelayedToBackground
            // The player is created on the background thread on first use and kept for later
            // segments.
            if (this.mediaPlayer == null) {
                this.mediaPlayer = MediaPlayer()
            }
            if (this.mediaPlayer != null) {
                try {
                    // 获取当前播放的音频段
                    val playNowSource = getPlayNowSource()
                    if (playNowSource == null)return@postDelayedToBackground
                    isLoadingFinished = false
                    mediaPlayer?.apply {
                        reset() // 重置到Idle状态
                        hasDoStop = false
                        // The segment url is appended to urlPrefix unchanged.
                        setDataSource(urlPrefix + playNowSource.url) // 绑定数据源
                        prepareAsync() // 异步准备
                        setOnCompletionListener {
                            onCompletion()
                        }
                        setOnPreparedListener {
                            // seekSecond is an offset inside this segment, converted to
                            // milliseconds for MediaPlayer.
                            seekTo(seekSecond * 1000)
                            isLoadingFinished = true
                            start()
                            mediaPlayerListener?.onPlayStart()
                            // Only the first preparation starts the progress loop; later calls
                            // find progressRunnable already set.
                            updateProgress()
                            mediaPlayerListener?.onPlayStateChanged(true)
                            // pendingSeekSeconds is a position from seekTo and is used once; it
                            // overrides seekSecond.
                            if (pendingSeekSeconds > 0) {
                                mediaPlayer?.seekTo(pendingSeekSeconds * 1000)
                                pendingSeekSeconds = 0
                            }

                            // Speed needs API 23 or later; below that the segment plays at normal
                            // speed.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                val params = mediaPlayer?.playbackParams
                                params?.setSpeed(this@MediaPlayHelper.speed)
                                LogUtils.i("11111-" + this@MediaPlayHelper.speed)
                                if (params != null) {
                                    mediaPlayer?.setPlaybackParams(params)
                                }
                            }
                        }
                        setOnBufferingUpdateListener { mp, percent ->

                        }
                        setOnSeekCompleteListener {
                            // Seek完成后触发
                        }
                        // video size changed
                        setOnVideoSizeChangedListener { mp, width, height ->
                            // 视频尺寸变化时触发
                        }
                        // 错误处理
                        setOnErrorListener { mp, what, extra ->
                            LogUtils.e("Error occurred: what=$what, extra=$extra")
                            if (Constants.getDebugStatus()) {
                                ToastUtils.show("音频加载异常: what=" + what + ", extra=" + extra)
                            }
                            mediaPlayerListener?.onPlayStateChanged(false)
                            // As when the source can't be set, a later seek or resume loads again.
                            hasDoStop = true
                            // Returning true marks the error handled, so MediaPlayer does not also
                            // call the completion listener.
                            true
                        }

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // The listener hears of the failure, and a later seek or resume loads again.
                    hasDoStop = true
                    mediaPlayerListener?.onPlayStateChanged(false)
                }
            }
        }, 1000)

    }

    /**
     * Next index clamped to the last one: with size 3, index 1 gives 2 and index 2 stays 2.
     */
    private fun safeAddIndex(size: Int, index: Int): Int = if (index + 1 >= size) size - 1 else index + 1

    /**
     * Posts a runnable that reports the chapter position every second while playing and keeps
     * rescheduling itself even when paused, until destroy removes it.
     */
    private fun updateProgress() {
        val mHandler = HandlerThreadUtils.handler
        if (progressRunnable == null) {
            progressRunnable = object : Runnable {
                override fun run() {
                    if (isPlaying() && mediaPlayerListener != null) {
                        // 发送进度更新
                        mediaPlayerListener!!.onProgressUpdate(getCurrentPositionSecond())
                    }
                    // 循环执行
                    mHandler.postDelayed(this, 1000)
                }
            }
            // 立即开始执行
            mHandler.post(progressRunnable!!)
        }
    }
    override fun resume() {
        // A stopped player loads again; one still preparing starts by itself once prepared.
        if (mediaPlayer != null && !hasDoStop) {
            if (!isPlaying() && isLoadingFinished) {
                this.mediaPlayer!!.start()
                this.mediaPlayerListener?.onPlayStateChanged(true)
            }
        } else this.playNew()
    }

    /**
     * Acts only while playing, so the listener hears no state change when already paused.
     */
    override fun pause() {
        if (this.isPlaying()) {
            this.mediaPlayer!!.pause()
            this.mediaPlayerListener?.onPlayStateChanged(false)
        }
    }

    override fun stop() {
        if (this.isPlaying()) {
            this.mediaPlayer!!.stop()
            this.mediaPlayerListener?.onPlayStateChanged(false)
        }
        // Set even when nothing was playing, so the next seek or resume always loads again.
        hasDoStop = true
    }

    /**
     * seconds is a chapter position. When stopped, getJumpTimeSeconds moves playIndex and sets
     * pendingSeekSeconds after playNew, and both are in place before the 1 s delayed load reads
     * them.
     */
    override fun seekTo(seconds: Int) {
        if (this.hasDoStop) {
            this.playNew()
            this.pendingSeekSeconds = getJumpTimeSeconds(seconds)
            return
        }

        // A seek during preparation is dropped.
        if (!this.isLoadingFinished) return
        this.pause()
        // A non-positive position seeks to the start of the current segment, not of the chapter.
        if (seconds <= 0) {
            this.mediaPlayer?.seekTo(0)
            this.resume()
        } else {
            // With lengths [120, 120, 60] and playIndex 1, currentStart is 120 and currentDuration
            // 120: seconds 200 seeks 80 s into this segment, while seconds 100 moves to segment 0
            // at offset 100 and loads it.
            val currentDuration =
                this.fileVoicesList?.get(this.playIndex)?.voice_length?.toDouble()?.toInt() ?: 0
            val currentStart = getFinishSecond()
            // seconds is a position in the whole chapter. Outside the current segment it loads the
            // segment that holds it; past the end of the last segment it only resumes.
            if (seconds < currentStart || seconds > currentStart + currentDuration) {
                if (seconds > currentStart && this.playIndex == (this.fileVoicesList?.size ?: 0) - 1) {
                    this.resume()
                } else {
                    this.pendingSeekSeconds = getJumpTimeSeconds(seconds)
                    this.playNew()
                }
            } else {
                this.mediaPlayer?.seekTo((seconds - currentStart) * 1000)
                this.resume()
            }
        }
    }

    override fun appendTo(seconds: Int) {
        // When stopped, seconds is a position in the whole chapter, not a step from the current
        // position.
        if (this.hasDoStop) this.playNew(getJumpTimeSeconds(seconds))
        else this.seekTo(this.getCurrentPositionSecond() + seconds)
    }

    // 定位目标时间所在的音频段，返回在该段内的剩余秒数
    private fun getJumpTimeSeconds(seconds: Int): Int {
        // Subtracts each segment length until the rest fits and sets playIndex to that segment.
        // With [120, 120, 60], 250 gives playIndex 2 and 10, and 240 gives playIndex 1 and 120; a
        // position past the total leaves playIndex unchanged and returns the excess, so 400
        // returns 40.
        var lostSeconds = seconds
        val list = this.fileVoicesList
        if (list != null) {
            val fileVoicesListSize = list.size
            var i = 0

            while (i < fileVoicesListSize) {
                val entity = list[i]
                val remainSeconds = lostSeconds - entity.voice_length!!.toDouble().toInt()
                if (remainSeconds <= 0) {
                    playIndex = i
                    return lostSeconds
                }
                ++i
                lostSeconds = remainSeconds
            }
        }

        return lostSeconds
    }

    /**
     * Finished segment seconds plus the player's millisecond position, divided down: playIndex 1
     * of [120, 120, 60] at 45500 ms gives (120000 + 45500) / 1000 = 165. Before the first
     * preparation, with nothing playing, it reports 0.
     */
    override fun getCurrentPositionSecond(): Int =
        (if (isPlaying() || isLoadingFinished) (getFinishSecond() * 1000 + (this.mediaPlayer?.currentPosition
            ?: 0)) / 1000 else 0)

    override fun getTotalSecondTime(): Int = totalSecondTime

    /**
     * With no player yet only the saved speed changes, which the next onPrepared then applies.
     */
    override fun setSpeed(speed: Float) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val params = mediaPlayer?.playbackParams
            params?.setSpeed(speed)
            this.speed = speed
            if (params != null) {
                mediaPlayer?.setPlaybackParams(params)
            }
        } else {
            ToastUtils.show("系统版本过低，请升级到系统版本")
        }
    }

    override fun setMediaPlayerListener(mediaPlayerListener: MediaPlayerListener) {
        this.mediaPlayerListener = mediaPlayerListener
    }

    /**
     * MediaPlayer.isPlaying can throw IllegalStateException in some states; the last known value
     * is then returned.
     */
    @Synchronized
    override fun isPlaying(): Boolean {
        try {
            isPlaying = this.mediaPlayer?.isPlaying ?: false
        } catch (e: Exception) {
        }

        return isPlaying
    }

    override fun setUrlPrefix(prefix: String) {
        this.urlPrefix = prefix
    }

    /**
     * When stopped, getJumpTimeSeconds(0) sets playIndex to 0, so the chapter reloads from its
     * start; when loaded it rewinds only the current segment, and during preparation it does
     * nothing.
     */
    override fun resetPlay() {
        this.seekTo(0)
    }

    override fun destroy() {
        // Set first so a load still waiting out its 1 s delay creates no new player; nothing
        // resets it, so later loads do nothing.
        isDestroyed = true
        this.stop()
        mediaPlayer?.release()
        mediaPlayer = null
        val mHandler = HandlerThreadUtils.handler
        if (progressRunnable != null) {
            mHandler.removeCallbacks(progressRunnable!!)
            progressRunnable = null
        }

        mediaSession.release()
    }

    // 已播完的音频段按各段时长累计
    private fun getFinishSecond(): Int {
        // Sums the lengths of segments 0 to playIndex - 1; a missing list or length counts as 0.
        var second = 0
        var lastIndex = this.playIndex
        // With lengths [120, 120, 60] and playIndex 2 this returns 240.
        if (lastIndex > 0) {
            --lastIndex
            var i = 0

            while (true) {
                if (i > lastIndex) {
                    return second
                }
                second += this.fileVoicesList?.get(i)?.voice_length?.toDouble()?.toInt() ?: 0
                ++i
            }
        } else {
            return second
        }
    }

    /**
     * onProgressUpdate gets chapter seconds once a second while playing, onPlayStart comes after
     * each segment is prepared, and onCompletion only after the last segment.
     */
    interface MediaPlayerListener {
        fun onCompletion()

        fun onPlayStateChanged(isPlay: Boolean)

        fun onPlayStart()

        fun onProgressUpdate(progress: Int)
    }

    /**
     * Uses the codes MediaPlayNotificationReceiver also posts: 1 play or pause, 2 next, 3
     * previous.
     */
    private fun sendPlayEvent(type: Int) {
        // 发送EventBus事件
        val event = ListenServiceEvent()
        event.type = type
        EventBus.getDefault().post(event)
    }


}
