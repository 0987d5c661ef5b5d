/*
 * Plays a book's chapter audio in an Android service that can be started and bound, and keeps a
 * foreground notification with play, previous and next buttons. A start intent with a book id
 * loads the reading record and the chapter list. newChapterOpen then applies the VIP and
 * listen-time rules before loadPage fetches the chapter's voice files and gives those of the
 * stored voice type to the media player. Player callbacks, a per-second listen Timer and EventBus
 * events drive progress updates, the sleep clock and periodic uploads of listened seconds. UI
 * callbacks are posted to the main handler, while notifications are built on a background handler
 * thread.
 */
package com.valtania.app.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.os.Binder
import android.os.Build
import android.os.Environment
import android.os.IBinder
import android.os.MemoryFile
import android.text.SpannableStringBuilder
import android.util.Log
import android.widget.RemoteViews
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.SpeechSynthesizer
import com.valtania.app.R
import com.valtania.app.bean.UserBean
import com.valtania.app.cache.BookChaptersRepository
import com.valtania.app.cache.UserRepository
import com.valtania.app.event.BookListenEvent
import com.valtania.app.event.BookListenProgressChangeEvent
import com.valtania.app.event.ListenServiceEvent
import com.valtania.app.http.AllApi
import com.valtania.app.http.HttpCallback
import com.valtania.app.http.HttpClient
import com.valtania.app.jsReader.model.bean.BookChapterBean
import com.valtania.app.jsReader.model.bean.BookRecordBean
import com.valtania.app.jsReader.model.bean.CollBookBean
import com.valtania.app.jsReader.model.local.BookRepository
import com.valtania.app.jsReader.utils.LogUtils
import com.valtania.app.jsReader.utils.ToastUtils
import com.valtania.app.treader.db.BookList
import com.valtania.app.treader.db.FileVoicesBean
import com.valtania.app.treader.util.AppUtils
import com.valtania.app.utils.HandlerThreadUtils
import com.valtania.app.utils.StringUtil
import com.tencent.mmkv.MMKV

import java.io.IOException
import java.lang.reflect.Type
import java.util.Timer
import java.util.TimerTask
import java.util.Vector

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyForegroundService : Service() {
    private val TAG = "MyForegroundService"
    var voiceName: String? = null
    private val container = Vector<ByteArray>()
    private var interactionCallback: InteractionCallback? = null
    /**
     * Length of the sleep clock in milliseconds, set by setClockTime(minutes); lastClockTime holds
     * the milliseconds still left, counts down 1000 per playing second in startListenTime, and
     * both return to 0 when it runs out.
     */
    private var setClockTime = 0L
    private var lastClockTime = 0L
    private var totalNumber = 0
    private var mPercentForBuffering = 0
    private var ifplay = false
    private var iffirst = false
    /**
     * Chapter length in seconds as reported by the player after loadPage, written on the main
     * thread; it is the divisor for the percent progress events, which are skipped while it is 0.
     */
    private var totalPlaySecond = 0L
    private var content: String? = null
    private var builder: SpannableStringBuilder? = null
    private var mListenTimer: Timer? = null
    private var mediaPlayer: IMediaPlayer? = null
    /**
     * Default MMKV store for the current book id, the voice type and the speed setting.
     */
    private val mmkv = MMKV.defaultMMKV()
    private var mPlayTimer: Timer? = null
    private var mPlayTimerTask: TimerTask? = null
    private var mListenTimerTask: TimerTask? = null
    private var bookChapterList: List<BookChapterBean>? = null
    /**
     * Only one callback is held; passing null detaches it, and every use of the callback is
     * null-safe.
     */
    fun setCallback(callback: InteractionCallback?) {
        this.interactionCallback = callback
    }

    /**
     * Byte offset at which writeToFile places the next chunk in memFile; it grows by each chunk's
     * size.
     */
    @Volatile
    var mTotalSize = 0L
    var mTts: SpeechSynthesizer? = null
    private var mBookRecord: BookRecordBean? = null
    /**
     * Read from MMKV during construction; this works because mmkv is declared above and so is
     * initialized first.
     */
    private var userType = getVoiceType()
    private var voicePitch = 50
    private var voiceVolume = 50
    /**
     * Voice name passed to the synthesizer as voice_name in setParam.
     */
    var voicer = "xiaoyan"
    private var filesVoices: List<FileVoicesBean>? = null
    /**
     * Starts as an empty string, so the first initData compares a real id against it and treats
     * the book as new.
     */
    private var mBookId: String? = ""
    private var savePath: String? = null
    /**
     * Seconds into the current chapter, written by the player's progress callback, reset to 0 on
     * chapter change and saved as the record's playTime in saveRecord.
     */
    @Volatile
    private var playProgressTime = 0L
    /**
     * 当前章节是否是本章的结尾
     */
    var isCurrentChapterOver = false
    /**
     * Seconds of listen time already reported to the server; uploadListenTime sends only what lies
     * beyond this baseline.
     */
    private var uploadTimeOver = 0L
    private var mBookImage: String? = null
    private var mBookAuthor: String? = null
    private var collBean: CollBookBean? = null
    /**
     * True when the last initData kept the same book id; openChapter sets it true once a new book
     * is prepared.
     */
    private var isSameBook = false
    /**
     * Index of the current chapter in bookChapterList; newChapterOpen clamps it into range before
     * use.
     */
    var mStartChapter = 0
    private var mLastChapterPos = 0
    private var isFirstOpen = true
    /**
     * Fixed at "cloud", so setParam always takes its cloud branch.
     */
    private val mEngineType = "cloud"
    private var memFile: MemoryFile? = null
    var isNextContinue = true // 本章播放完成后是否继续播放下一章

    @Volatile
    private var isUploading = false // 一次只能执行一个http请求，免得资源耗尽

    /**
     * Creates the synthesizer once, subscribes to EventBus (undone in onDestroy), and sets the
     * player listener before initSettings, so no player event can arrive without a listener.
     */
    override fun onCreate() {
        super.onCreate()
        if (mTts == null) {
            mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener)
        }
        EventBus.getDefault().register(this)
        mediaPlayer = MediaPlayHelper(this)
        mediaPlayer!!.setMediaPlayerListener(mediaPlayerListener)
        // The player starts with the stored speed value, for example 1.0 when nothing has been
        // saved yet.
        mediaPlayer?.initSettings(
            getSpeed().second
        )
    }

    /**
     * Each bind returns a new binder, but every binder hands back this same service instance.
     */
    override fun onBind(intent: Intent?): IBinder {
        return MyBinder()
    }

    /**
     * The channel is created before startForeground, because on O and above a notification's
     * channel must exist. initData failures are only printed, so a bad intent does not crash the
     * service.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // 在这里执行初始化工作
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }
        try {
            initData(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 在后台线程中创建和显示通知 (none without a book)
        if (!mBookId.isNullOrEmpty()) HandlerThreadUtils.postToBackground {
            startForeground(NOTIFICATION_ID, getNotification())
        }
        // After a sticky restart the intent is null, so initData finds no bookId, calls stopSelf
        // and loads nothing.
        return START_STICKY
    }

    /**
     * Most of these calls reach the listener through postUI on the main thread.
     * onCheckListenTimeOver is called directly on the caller's thread.
     */
    interface InteractionCallback {
        /**
         * 页面加载完毕
         */
        fun onPageReady(chapterIndex: Int, totalPlaySecond: Long, isPlay: Boolean)

        /**
         * 加载数据前 VIP 检测对话框返回
         */
        fun onLoadDataWithVipCheckBack(startChapter: Int)

        /**
         * 重置播放
         */
        fun onPlayReset()

        /**
         * Receives the chapter's total seconds once the voice sources are set in loadPage.
         */
        fun onLoadPagUI(time: Long)

        /**
         * 播放停止
         */
        fun onPlayStop()

        /**
         * 播放进度变化回调
         */
        fun onPlayProgressChange(playProgress: Long)

        /**
         * 播放/暂停 图标变化
         */
        fun onPlayImageChange(isPlay: Boolean)

        /**
         * 播放时长变化，每秒回调一次
         */
        fun onPlayDurationTimeChange(
            duration: Long,
            lastClockTime: Long,
            setClockTime: Long,
            isNextContinue: Boolean
        )

        fun onCheckListenTimeOver()
    }

    /**
     * Bridges player events to the listen timer, chapter advance, the UI callback, the
     * notification and EventBus.
     */
    private val mediaPlayerListener = object : MediaPlayHelper.MediaPlayerListener {
        override fun onPlayStart() {
            // Restarts the per-second listen timer each time playback starts.
            startListenTime()
        }

        override fun onCompletion() {
            // At chapter end, chapterListenFinish decides whether to advance to the next chapter
            // or stop.
            chapterListenFinish()
        }

        override fun onProgressUpdate(progress: Int) {
            playProgressTime = progress.toLong()
            if (isPlaying()) postUI {
                interactionCallback?.onPlayProgressChange(playProgressTime)
                // Percent of the chapter played, for example 30 seconds of a 120 second chapter
                // gives 25.
                if (totalPlaySecond != 0L) EventBus.getDefault().post(
                    BookListenProgressChangeEvent(
                        ((playProgressTime / (totalPlaySecond * 1.0)
                                ) * 100).toInt(), mBookId
                    )
                )
            }
        }

        // A play-state change refreshes the play/pause icon, rebuilds the notification and
        // broadcasts a BookListenEvent with the book id and cover.
        override fun onPlayStateChanged(isPlay: Boolean) {
            postUI {
                interactionCallback?.onPlayImageChange(isPlay)
                updateNotification()
                EventBus.getDefault().post(BookListenEvent(isPlay, mBookId, mBookImage))
            }
        }

    }

    /**
     * Posting with the same NOTIFICATION_ID replaces the foreground notification in place. Below M
     * the manager is null and nothing is posted.
     */
    fun updateNotification() {
        HandlerThreadUtils.postToBackground {
            val notification = getNotification()
            val notificationManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getSystemService(NotificationManager::class.java)
            } else {
                null
            }
            notificationManager?.notify(NOTIFICATION_ID, notification)
        }
    }

    private fun getNotification(): Notification {
        // The title is empty when the chapter list has not loaded or the index is past its end,
        // for example index 5 in a list of 5.
        val title = if ((bookChapterList?.size ?: 0) > mStartChapter) bookChapterList?.get(
            mStartChapter
        )?.title ?: "" else ""
        // Uses CHANNEL_ID, which createNotificationChannel registers on O and above.
        val notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher)
            .setCustomContentView(
                getRemoteView(
                    title,
                    mBookAuthor ?: "",
                    mBookImage,
                    mediaPlayer?.isPlaying() ?: false
                )
            )
            .setPriority(NotificationCompat.PRIORITY_HIGH)

        return notificationBuilder.build()
    }


    /**
     * Builds the custom layout with title, author, cover and a play or pause icon, and wires the
     * three buttons to broadcasts. The distinct actions and request codes 0, 1 and 2 keep three
     * separate PendingIntents. FLAG_UPDATE_CURRENT refreshes them on every rebuild, and
     * FLAG_IMMUTABLE satisfies the mutability flag that newer Android versions require.
     */
    private fun getRemoteView(
        now: String?,
        author: String?,
        imgUrl: String?,
        isPlay: Boolean
    ): RemoteViews {
        val remoteView = RemoteViews(packageName, R.layout.notification_book_play)
        remoteView.setTextViewText(R.id.tv_now, now)
        remoteView.setTextViewText(R.id.tv_author, author)
        // The cover is fetched synchronously here; a failed load leaves a null bitmap.
        if (imgUrl != null) remoteView.setImageViewBitmap(R.id.iv_book, getCoverBitmap(imgUrl))
        // The icon shows the action the button will take: pause while playing, play while paused.
        if (isPlay) {
            remoteView.setImageViewResource(R.id.image_play, R.drawable.listen_pause_img)
        } else {
            remoteView.setImageViewResource(R.id.image_play, R.drawable.listen_play_img)
        }

        val playIntent = Intent(this, MediaPlayNotificationReceiver::class.java).apply {
            action = PLAY_ACTION
        }
        val playPendingIntent =
            PendingIntent.getBroadcast(
                this, 0, playIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

        val lastIntent = Intent(this, MediaPlayNotificationReceiver::class.java).apply {
            action = LAST_ACTION
        }
        val lastPendingIntent = PendingIntent.getBroadcast(
            this, 1, lastIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )


        val nextIntent = Intent(this, MediaPlayNotificationReceiver::class.java).apply {
            action = NEXT_ACTION
        }
        val nextPendingIntent =
            PendingIntent.getBroadcast(
                this, 2, nextIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

        remoteView.setOnClickPendingIntent(
            R.id.image_play,
            playPendingIntent
        )
        remoteView.setOnClickPendingIntent(
            R.id.image_last,
            lastPendingIntent
        )
        remoteView.setOnClickPendingIntent(
            R.id.image_next,
            nextPendingIntent
        )
        return remoteView
    }

    /**
     * Blocks until the cover is loaded, or returns null when it fails. Call it only off the main
     * thread, as updateNotification and onStartCommand do.
     */
    private fun getCoverBitmap(coverUrl: String): Bitmap? {
        // submit() returns a future, so the get() below waits for Glide to finish the load.
        val target = Glide
            .with(this)
            .asBitmap()
            .load(coverUrl)
            .submit()
        return try {
            target.get()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Loads the book for a start intent. It stores the id as the user's current listen book, notes
     * whether the book changed, and reads extras. It prepares the record, reloads the chapter list
     * when that list is empty or the book changed, and applies the synthesizer parameters last.
     * Without a book id it stops the service and keeps the earlier state.
     */
    fun initData(intent: Intent?) {
        //小说id
        val previousBookId = mBookId
        val bookId = intent?.getStringExtra("bookId")
        if (bookId.isNullOrEmpty()) {
            LogUtils.e(TAG, "Intent pass bookId is null or empty!")
            stopSelf()
            return
        } else {
            mBookId = bookId
            // Key is suffixed with the user id, so each user has their own current book.
            mmkv.encode("book_current_listen_id" + UserRepository.getUserId(), mBookId)
            LogUtils.i(TAG, "Intent pass bookId: $mBookId")
        }
        mBookImage = intent?.getStringExtra("bookImage")
        isSameBook = previousBookId.equals(mBookId)
        mBookAuthor = intent?.getStringExtra("bookAuthor")
        // start_chapter is only a fallback; prepareBook overwrites it when a saved record exists.
        mStartChapter = intent?.getIntExtra("start_chapter", 0) ?: 0
        prepareBook()
        //语音保存的地方
        savePath = Environment.getExternalStorageDirectory().toString() + "/msc/listenbooktts.wav"
        if (bookChapterList.isNullOrEmpty() || !isSameBook) BookChaptersRepository.loadChapters(
            mBookId!!
        ) { result ->
            bookChapterList = result
            initBook()
        }
        else initBook()

        setParam()
    }

    /**
     * A new book opens its chapter and clears the player's sources. For the same book, a paused
     * player reopens the chapter, while a playing one keeps going and the UI only gets the current
     * page.
     */
    private fun initBook() {
        if (!isSameBook) {
            openChapter(true, true)
            mediaPlayer?.setSources(null)
        } else {
            if (!isPlaying()) openChapter(false, true)
            else postUI {
                interactionCallback?.onPageReady(
                    mStartChapter, totalPlaySecond, isPlaying()
                )
            }
        }
    }

    //当前状态是否处于播放状态
    fun isPlaying(): Boolean {
        // False when no player exists, as after onDestroy.
        return mediaPlayer?.isPlaying() ?: false
    }

    /**
     * Clears all parameters first so no earlier value carries over, then sets the engine, voice,
     * stored speed, pitch 50 and volume 50. A speed value of 1.0 is sent as "1.0".
     */
    private fun setParam() {
        // 清空参数
        mTts?.setParameter("params", null)
        // 根据合成引擎设置相应参数
        if (mEngineType == "cloud") {
            mTts?.setParameter("engine_type", "cloud")
            mTts?.setParameter("tts_data_notify", "1")
            // 设置在线合成发音人
            mTts?.setParameter("voice_name", voicer)
            //设置合成语速
            mTts?.setParameter(
                "speed",
                getSpeed().second.toString()
            )
            //设置合成音调
            mTts?.setParameter("pitch", "" + voicePitch)
            mTts?.setParameter("volume", "" + voiceVolume)
        } else {
            mTts?.setParameter("engine_type", "local")
            mTts?.setParameter("voice_name", "")
        }

        //设置播放器音频流类型
        mTts?.setParameter("stream_type", voiceName)
        // 设置播放合成音频时不请求音频焦点
        mTts?.setParameter("request_audio_focus", "false")
        // 设置音频保存格式和路径
        mTts?.setParameter("audio_format", "wav")
        mTts?.setParameter("tts_audio_path", savePath)
    }

    /**
     * Called only on O and above; creating a channel that already exists with the same values does
     * nothing.
     */
    private fun createNotificationChannel() {
        val serviceChannel = NotificationChannel(
            CHANNEL_ID,
            "My Service Channel",
            NotificationManager.IMPORTANCE_DEFAULT
        )
        val manager = getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(serviceChannel)
    }


    /**
     * Removes the notification, stops and frees the synthesizer, and destroys the player. Nulling
     * the player makes isPlaying false, which the timer tasks check. It cancels the timers, saves
     * the record and uploads time, then leaves EventBus.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 停止服务时移除通知
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        // 在这里关闭语音通信
        mTts?.stopSpeaking()
        // 退出时释放连接
        mTts?.destroy()
        mediaPlayer?.destroy()
        mediaPlayer = null
        mPlayTimer?.cancel()
        mPlayTimer = null
        mPlayTimerTask?.cancel()
        mPlayTimerTask = null
        cancelClock()
        saveRecord()
        EventBus.getDefault().unregister(this)
    }

    //检查听书时长是否用完并且当前章节是否结束
    fun checkListenTimeOut(isDialogShow: Boolean = true): Boolean {
        // Returns true and pauses when no listen time is left and the chapter is marked over. It
        // then speaks a fixed hint text through the synthesizer and sets isHintPlay. Otherwise it
        // clears both flags and returns false. Callers run checkListenTimeReadChange first, which
        // marks the chapter over whenever the time is 0, so in those paths a time of 0 blocks
        // playback.
        if (UserRepository.getListenTime() == 0L && isCurrentChapterOver) {
            if (isDialogShow) interactionCallback?.onCheckListenTimeOver()
            PausePlay()
            // The hint is spoken at speed 50; the stored speed is set again the next time setParam
            // runs.
            mTts?.setParameter("speed", "50")
            mTts?.startSpeaking(
                "\u60a8\u7684\u542c\u4e66\u65f6\u957f\u5df2\u7528\u5b8c\uff0c\u89c2\u770b\u5e7f\u544a\u9886\u53d6\u66f4\u591a\u65f6\u957f", null
            )
            isHintPlay = true
            return true
        } else {
            isCurrentChapterOver = false
            isHintPlay = false
            return false
        }
    }

    //检查听书时长是否为0
    private fun checkListenTimeReadChange() {
        // Only sets the two flags from the remaining listen time; unlike checkListenTimeOut it
        // never pauses or speaks.
        if (UserRepository.getListenTime() == 0L) {
            isCurrentChapterOver = true
            isHintPlay = true
        } else {
            isCurrentChapterOver = false
            isHintPlay = false
        }
    }

    //打开当前章节显示
    fun openChapter(isNewBook: Boolean = false, isFirstLoad: Boolean = false) {
        // Refreshes the time-out flags, tells the UI which chapter is shown, then loads the
        // chapter. A new book is prepared first. For a book already open, a first load while
        // playing stops here so the running chapter is not restarted.
        LogUtils.i(
            "openChapter",
            " chapter size:" + bookChapterList?.size
        )
        // 检查听书时长是否充足
        checkListenTimeReadChange()
        postUI {
            interactionCallback?.onPageReady(
                mStartChapter, totalPlaySecond, isPlaying()
            )
            updateNotification()
        }
        if (isNewBook) {
            // prepareBook may move mStartChapter to the saved chapter before it is opened.
            prepareBook()
            isSameBook = true
            newChapterOpen()
        } else {
            if (isPlaying() && isFirstLoad) {
                return
            }
            newChapterOpen()
        }
    }

    @Synchronized
    private fun newChapterOpen() {
        mediaPlayer?.stop()
        val mChapterSize = bookChapterList?.size ?: 0
        // 防止数据加载不及时，页面直接退出，索引越界问题
        if (mStartChapter < 0 || mStartChapter >= mChapterSize) {
            // Clamp examples: size 10 with index 12 gives 9, index -1 gives 0, and an empty list
            // gives 0, after which getOrNull returns null and the method returns.
            mStartChapter = if (mStartChapter < 0 || mChapterSize == 0) 0 else {
                mChapterSize - 1
            }
        }
        val chapter = bookChapterList?.getOrNull(mStartChapter) ?: return
        // A chapter that costs coins, is unpaid and is opened by a non-VIP user is not loaded; the
        // UI gets the index to handle the check instead.
        if (!checkVip() && chapter.coin > 0 && !chapter.is_pay) {
            postUI {
                interactionCallback?.onLoadDataWithVipCheckBack(mStartChapter)
            }
        } else {
            loadPage(chapter)
            checkListenTimeOut()
        }
    }

    private fun checkVip(): Boolean {
        // No stored user, or one without is_vip, counts as non-VIP.
        val user: UserBean? = mmkv.decodeParcelable("userInfo", UserBean::class.java)
        if (user?.is_vip != null) {
            return StringUtil.isVip(user)
        }
        return false
    }

    //重置播放
    private fun ResetPlay() {
        mediaPlayer?.resetPlay()
        if (mPlayTimer != null) {
            mPlayTimer!!.cancel()
        }
        if (mPlayTimerTask != null) {
            mPlayTimerTask!!.cancel()
        }
        postUI {
            interactionCallback?.onPlayReset()
        }
        iffirst = false
        ifplay = false
    }

    /**
     * Runs the runnable on the main handler; timer threads and HTTP callbacks use it to reach UI
     * code.
     */
    fun postUI(runnable: Runnable) {
        HandlerThreadUtils.mainHandler.post(runnable)
    }

    /**
     * 加载chapters数据
     * @param chapter：章节
     */
    fun loadPage(chapter: BookChapterBean?) {
        // Requests the chapter content for this book and chapter link. On a 200 reply with data,
        // it parses the chapter, strips escaped quote entities and parses the voice file list. It
        // sets the player sources for the stored voice type, reports the length, and seeks to the
        // saved position. Any other reply only shows the server message when one is given.
        HttpClient.getInstance().post(AllApi.chapterinfo, AllApi.chapterinfo)
            .isMultipart(true).params("anime_id", mBookId)
            .params("chaps", chapter?.link)
            .execute(object : HttpCallback() {
                override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                    if (code == 200 && info != null && info[0] != null) {
                        val chapterContent = Gson().fromJson(
                            info[0],
                            BookList::class.java
                        )
                        content = chapterContent.info.replace("\\&quot;", "")
                        LogUtils.i(chapterContent.title.toString() + " \u7ae0\u8282\u5b57\u6570\uff1a" + content?.length)
                        LogUtils.i("files_voices \uff1a" + chapterContent.files_voices.toString())
                        // A chapter without voice files clears the player's sources and shows a
                        // toast, so nothing from the previous chapter stays queued.
                        if (chapterContent.files_voices.isNullOrEmpty()) {
                            ToastUtils.show("\u8be5\u7ae0\u8282\u6ca1\u6709\u8bed\u97f3")
                            mediaPlayer?.setSources(null)
                            return
                        }
                        val listType: Type =
                            object : TypeToken<MutableList<FileVoicesBean>>() {}.type
                        filesVoices = Gson().fromJson(
                            chapterContent.files_voices ?: "",
                            listType
                        )
                        mediaPlayer?.setSources(getTypeSources(userType))
                        // Length is read right after the sources are set; 0 when there is no
                        // player.
                        val time = mediaPlayer?.getTotalSecondTime() ?: 0
                        postUI {
                            interactionCallback?.onLoadPagUI(time.toLong())
                            // Set inside the posted runnable, so progress percent stays skipped
                            // until the main thread runs it.
                            totalPlaySecond = time.toLong()
                        }
                        //重置阅读记录
                        mBookRecord?.let {
                            if (it.chapter == mStartChapter) {
                                changeProgress(it.playTime.toInt())
                            } else {
                                changeProgress(0)
                            }
                        }
                        return
                    }
                    if (msg != null) {
                        ToastUtils.show(msg)
                    }
                }
            })
    }

    // 获取对应发音人类型的播放列表
    private fun getTypeSources(voiceType: Int): MutableList<FileVoicesBean>? {
        // Keeps the entries whose numeric type equals voiceType; for example voiceType 1 keeps
        // entries with type "1". It returns an empty list when none match and null when no voices
        // have loaded.
        return filesVoices?.filter { it.type.toInt() == voiceType }?.toMutableList()
    }

    /**
     * Toggles playback. Pausing refreshes the time-out flags. Playing first runs the listen-time
     * check and stops if it blocks. After a hint was spoken, it refreshes the flags and seeks to
     * the saved progress instead of resuming.
     */
    fun clickPlay() {
        if (isPlaying()) {
            mediaPlayer?.pause()
            checkListenTimeReadChange()
        } else {
            // 播放前检查
            if (checkListenTimeOut()) {
                return
            }

            if (isHintPlay) {
                checkListenTimeReadChange()
                changeProgress(playProgressTime.toInt())
            } else {
                mediaPlayer?.resume()
            }
        }
    }

    /**
     * With isNextContinue, it moves to the next chapter unless listen time has run out. Without
     * it, it stops and sets the flag back to true, so only one chapter end is affected.
     */
    fun chapterListenFinish() {
        checkListenTimeReadChange()
        if (isNextContinue) {
            if (checkListenTimeOut()) {
                return
            }
            LoadNextChapter()
        } else {
            isNextContinue = true
            StopPlay()
        }
    }

    // 暂停播放
    fun PausePlay() {
        // The listen timer keeps running but counts nothing, because its task checks isPlaying
        // each tick.
        mediaPlayer?.pause()
        mPlayTimer?.cancel()
        mPlayTimerTask?.cancel()
    }

    // 停止播放
    private fun StopPlay() {
        // Unlike PausePlay this also saves the record and uploads listen time.
        mediaPlayer?.stop()
        mPlayTimer?.cancel()
        mPlayTimerTask?.cancel()
        saveRecord()
    }

    // 更改发音人类型
    fun changeVoiceType(voiceType: Int) {
        userType = voiceType
        setVoiceType(voiceType)
        mediaPlayer?.setSources(getTypeSources(userType))
        mediaPlayer?.playNew()
    }

    fun setVoiceType(voiceType: Int) {
        val id = UserRepository.getUserId()
        // Per-user key, for example user id 42 gives "book_listen_voice_type42".
        mmkv.encode("book_listen_voice_type$id", voiceType)
    }

    fun getVoiceType(): Int {
        val id = UserRepository.getUserId()
        // Defaults to 0, the value of VOICE_TYPE_BOY.
        val i = mmkv.decodeInt("book_listen_voice_type$id", 0)
        LogUtils.i("\u97f3\u9891\u7c7b\u578b:$i")
        return i
    }

    //继续播放
    private fun resumePlay() {
        if (mPlayTimer != null) {
            mPlayTimer!!.cancel()
            mPlayTimer!!.purge()
            mPlayTimer = null
        }
        mPlayTimer = Timer()
        mPlayTimerTask = object : TimerTask() {
            override fun run() {
                if (isPlaying()) {
                    playProgressTime++
                    postUI{
                    interactionCallback?.onPlayProgressChange(playProgressTime)
                    if (totalPlaySecond != 0L) EventBus.getDefault().post(
                        BookListenProgressChangeEvent(
                            ((playProgressTime / (totalPlaySecond * 1.0)
                                    ) * 100).toInt(), mBookId
                        )
                    )
                    }
                }
            }
        }
        val secondTime = (1000 / (getSpeed().second / 50.0)).toLong()
        mPlayTimer?.scheduleAtFixedRate(
            mPlayTimerTask, 0, secondTime
        )
        startListenTime()
    }

    /**
     * Loads the saved record for mBookId. With none, it creates a fresh record at mStartChapter
     * with progress 0. With one, the saved chapter replaces mStartChapter and mLastChapterPos.
     */
    private fun prepareBook() {
        // 加载阅读记录
        mBookRecord = BookRepository.getInstance().getBookRecord(mBookId)
        if (mBookRecord == null) {
            mBookRecord = BookRecordBean()
            mBookRecord!!.bookId = mBookId
            mBookRecord!!.chapter = mStartChapter
            mBookRecord!!.pagePos = 0
            mBookRecord!!.playTime = 0
        } else {
            mLastChapterPos = mBookRecord?.chapter ?: 0
            mStartChapter = mBookRecord?.chapter ?: 0
        }
        Log.i("TAG", "mBookId:" + mBookId + " mBookRecord: " + mBookRecord?.chapter + " ,start " + mStartChapter)
        Log.i("TAG", "mBookRecord: " + mStartChapter)
    }


    private fun writeToFile(data: ByteArray?) {
        if (data == null || data.size == 0) {
            return
        }
        try {
            if (memFile == null) {
                Log.i(TAG, "writeToFile: \u5199\u5165\u6587\u4ef6\u5939")
                val savePath =
                    Environment.getExternalStorageDirectory().toString() + "/listenbooktts.pcm"
                memFile = MemoryFile(savePath, 1920000)
                memFile!!.allowPurging(false)
            }
            if (memFile != null) {
                memFile!!.writeBytes(data, 0, mTotalSize.toInt(), data.size)
            }

            mTotalSize += data.size.toLong()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * True while the out-of-time hint is active; together with isCurrentChapterOver it makes
     * changeProgress refuse to move.
     */
    @Volatile
    private var isHintPlay = false // 是否播放时长用完提示

    //更改播放进度
    fun changeProgress(changeSeconds: Int): Long {
        if (isCurrentChapterOver && isHintPlay) return mediaPlayer?.getCurrentPositionSecond()
            ?.toLong() ?: 0
        mediaPlayer?.appendTo(changeSeconds)
        return mediaPlayer?.getCurrentPositionSecond()?.toLong() ?: 0
    }

    /**
     * Passes straight to the player, without the listen-time check that changeProgress applies.
     */
    fun seekTo(seconds: Int) {
        mediaPlayer?.seekTo(seconds)
    }

    /**
     * Also called at the start of startListenTime, so at most one listen timer runs.
     */
    fun cancelClock() {
        mListenTimer?.cancel()
        mListenTimer = null
        mListenTimerTask?.cancel()
        mListenTimerTask = null
    }

    /**
     * Minutes to milliseconds, for example 15 gives 900000. The remaining time restarts at the
     * full length, and 0 turns the clock off.
     */
    fun setClockTime(minutes: Int) {
        setClockTime = minutes * 60 * 1000L
        this.lastClockTime = setClockTime
    }

    // 监听听书时长
    fun startListenTime() {
        cancelClock()
        if (UserRepository.getListenTime() <= 0) return
        mListenTimer = Timer()
        mListenTimerTask = object : TimerTask() {
            override fun run() {
                if (isPlaying()) {
                    // 定时关闭倒计时
                    if (lastClockTime > 0) {
                        // A 1 minute clock pauses playback after 60 playing ticks and then resets
                        // both clock fields.
                        lastClockTime -= 1000
                        if (lastClockTime <= 0) {
                            PausePlay()
                            lastClockTime = 0L
                            setClockTime = 0L
                        }
                    }
                    // When the used second brings the time to 0 while a hint is active, the flags
                    // are refreshed from the new value.
                    if (UserRepository.useListenTime(1) == 0L) {
                        if (isHintPlay) checkListenTimeReadChange()
                    }
                    postUI {
                        totalDurationSecond++
                        interactionCallback?.onPlayDurationTimeChange(
                            1,
                            lastClockTime,
                            setClockTime,
                            isNextContinue
                        )
                    }
                    // 累计超过20秒未上报时上报听书时长
                    if (totalDurationSecond - uploadTimeOver > 20) uploadListenTime()
                }
            }
        }
        // 每秒检测一次
        mListenTimer?.scheduleAtFixedRate(mListenTimerTask, 0, 1000)
    }


    /**
     * Seconds played since the service was created; it is only incremented, inside the posted tick
     * runnable.
     */
    private var totalDurationSecond = 0L

    // 保存
    fun saveRecord() {
        if (!AppUtils.isLogin()) return
        mBookRecord?.bookId = mBookId
        mBookRecord?.chapter = mStartChapter
        mBookRecord?.playTime = playProgressTime
        addHistory(mBookId, "" + (mStartChapter + 1))
        uploadListenTime()
    }

    // 上报听书时长
    @Synchronized
    private fun uploadListenTime() {
        // The isUploading flag and @Synchronized keep a second request from starting until the
        // callback clears the flag; nothing is sent when no new seconds exist.
        if (isUploading) return
        // The first upload sends the whole total. Later uploads send only the seconds since the
        // last success. For example, with a baseline of 40 and a total of 65, it sends 25.
        val time = if (uploadTimeOver == 0L) {
            totalDurationSecond
        } else {
            totalDurationSecond - uploadTimeOver
        }
        if (time == 0L) return
        isUploading = true
        HttpClient.getInstance()
            .get(
                AllApi.updatereadtime, AllApi.updatereadtime
            )
            .params("time", time).params("type", "2").params("user_id", "${UserRepository.getUserId()}")
            .execute(object : HttpCallback() {
                override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                    // Cleared on every reply, whatever the code, so the next tick can upload
                    // again.
                    isUploading = false
                    if (code == 200) {
                        if (info != null && info[0] != null) {
                            LogUtils.i(TAG, "\u4e0a\u4f20\u5b8c\u6210\u542c\u4e66\u65f6\u957f:$time")
                            // The baseline moves only on success and only by the seconds sent, so
                            // seconds from a failed upload or counted meanwhile go out with the next.
                            uploadTimeOver += time
                            val asJsonObject =
                                Gson().fromJson(info?.get(0), JsonObject::class.java)
                            // The server's allow_listen_time becomes the stored listen time that
                            // the time-out checks read.
                            val listenTime =
                                asJsonObject.get("allow_listen_time").asLong
                            //听书时长
                            UserRepository.setListenTime(listenTime)
                        }
                    }
                }

                override fun onError() {
                    super.onError()
                    isUploading = false
                }
            })
    }

    //听书记录接口调用
    private fun addHistory(bookId: String?, link: String?) {
        // The record is saved locally before the request, so the local copy is kept whatever the
        // server replies.
        if (mBookRecord == null) return
        //听书记录
        BookRepository.getInstance().saveBookRecord(mBookRecord)
        LogUtils.i(TAG, "\u6dfb\u52a0\u9605\u8bfb\u8bb0\u5f55:" + mBookRecord?.chapter + " " + mBookRecord?.bookId)
        HttpClient.getInstance().post(AllApi.addreadhistory, AllApi.addreadhistory).params("anime_id", bookId)
            .params("chaps", link).execute(object : HttpCallback() {
                override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {}
            })
    }

    // 倍速播放
    fun changeSpeed(speedIndex: Int){
        // Index to multiplier in steps of 0.25, for example index 1 gives 0.5 and index 3 gives
        // 1.0. The pair is stored and applied to the player, and the synthesizer takes it at the
        // next setParam.
        val speed = (speedIndex+1)*0.25f
        setSpeed(speedIndex to speed)
        mediaPlayer?.setSpeed(speed)
    }


    fun getSpeed(): Pair<Int, Float> {
        // The defaults (index 3, value 1f) match what changeSpeed would store for index 3.
        val index = mmkv.decodeInt("book_listen_speed_index_1", 3)
        val value = mmkv.decodeFloat("book_listen_speed_value_1", 1f)
        return index to value
    }

    private fun setSpeed(speed: Pair<Int, Float>) {
        // Fixed keys without a user id, so the speed is shared by every user on the device.
        mmkv.encode("book_listen_speed_index_1", speed.first)
        mmkv.encode("book_listen_speed_value_1", speed.second)
    }

    /**
     * Returns the service object itself, which a client can use only when bound from the same
     * process.
     */
    inner class MyBinder : Binder() {
        fun getService(): MyForegroundService {
            return this@MyForegroundService
        }
    }

    // 语音合成初始化回调
    private val mTtsInitListener = InitListener { code ->
        Log.e(TAG, "InitListener init() code = $code")
        if (code != 0) {
            showToast("\u521d\u59cb\u5316\u5931\u8d25,\u9519\u8bef\u7801\uff1a" + code + ",\u8bf7\u70b9\u51fb\u7f51\u5740https://www.xfyun.cn/document/error-code\u67e5\u8be2\u89e3\u51b3\u65b9\u6848")
        }
    }

    /**
     * At the last index it shows a toast and stays put. Otherwise it advances, resets progress,
     * opens and saves. With an empty list the last index is -1, so index 0 becomes 1 and is
     * clamped to -1. newChapterOpen then clamps -1 to 0 and returns on the empty list.
     */
    fun LoadNextChapter() {
        if (mStartChapter == (bookChapterList?.size ?: 0) - 1) {
            ToastUtils.show("\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u7ae0\u4e86")
            return
        }
        mStartChapter++
        playProgressTime = 0L
        // 容错，防止快速切换时，index跳动
        mStartChapter = if (mStartChapter > (bookChapterList?.size ?: 0)) {
            (bookChapterList?.size ?: 0) - 1
        } else {
            mStartChapter
        }
        openChapter()
        saveRecord()
    }

    /**
     * At index 0 it shows a toast and stays; otherwise it moves back one chapter, resets progress,
     * opens it and saves the record.
     */
    fun LoadLastChapter() {
        if (mStartChapter == 0) {
            ToastUtils.show("\u5df2\u7ecf\u662f\u7b2c\u4e00\u7ae0\u4e86")
            return
        }
        mStartChapter--
        playProgressTime = 0L
        openChapter()
        saveRecord()
    }

    private fun showToast(str: String) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show()
    }

    /**
     * Delivered on the main thread. Type 0 stops only when the event says playback is not running,
     * and unknown types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkipEvent(event: ListenServiceEvent?) {
        if (event != null) {
            // 0 停止播放，1 播放/暂停，2 下一章，3 上一章
            when (event.type) {
                0 -> if (!event.isPlaying) StopPlay()
                1 -> {
                    event.type = 1
                    clickPlay()
                }

                2 -> LoadNextChapter()
                3 -> LoadLastChapter()
                else -> {}
            }
        }
    }

    /**
     * NOTIFICATION_ID is shared by startForeground and updateNotification so updates replace the
     * foreground notification; the three actions tag the notification button broadcasts.
     */
    companion object{
        const val CHANNEL_ID = "my_service_channel"
        const val LAST_ACTION = "com.valtania.app.ACTION_LISTEN_LAST"
        const val NEXT_ACTION = "com.valtania.app.ACTION_LISTEN_NEXT"
        const val NOTIFICATION_ID = 1
        const val PLAY_ACTION = "com.valtania.app.ACTION_LISTEN_PLAY"
        const val VOICE_TYPE_BOY = 0
        const val VOICE_TYPE_GIRL = 1
    }
}
