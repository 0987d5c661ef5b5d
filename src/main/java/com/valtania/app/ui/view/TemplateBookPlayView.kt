/*
 * Shows a round play button for the book the user last listened to: it picks a book when built,
 * draws that book's cover behind a play icon inside a circular progress ring, and opens the
 * listening screen when tapped. initData looks up the stored last-listened id through
 * BookDetailRepository; if nothing comes back, it uses the cached shelf JSON or the first
 * stack-room entry, and stores the result in currentBook with its shelf flag. onPlayChange and
 * onPlayProgressChange take listening events from outside: a playing event swaps in the event's
 * book and spins the cover, a stop event restores the icon, and progress events move the ring.
 */
package com.valtania.app.ui.view

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.dinuscxj.progressbar.CircleProgressBar
import com.google.gson.Gson
import com.valtania.app.Constants
import com.valtania.app.R
import com.valtania.app.bean.AnimeBean
import com.valtania.app.bean.ShelveBookBean
import com.valtania.app.cache.BookDetailRepository
import com.valtania.app.cache.UserRepository
import com.valtania.app.event.BookListenEvent
import com.valtania.app.event.BookListenProgressChangeEvent
import com.valtania.app.jsReader.Activity.ListenBookActivity
import com.valtania.app.jsReader.model.bean.CollBookBean
import com.valtania.app.treader.util.AppUtils
import com.valtania.app.ui.activity.my.MyLoginActivity
import com.tencent.mmkv.MMKV

class TemplateBookPlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    var progressBar: CircleProgressBar? = null
    /**
     * Volatile because repository callbacks swap the cover here while click and post handlers read
     * it.
     */
    @Volatile var ivPlayBg: ImageView? = null
    var ivPlayIcon: ImageView? = null
    /**
     * Set from repository callbacks and by either setCurrentBook overload, and read by clickPlay;
     * while it is null, taps do nothing.
     */
    @Volatile private var currentBook: CollBookBean? = null
    /**
     * Passed unchanged to ListenBookActivity.start: true for shelved books and false for the
     * stack-room fallback.
     */
    private var isShelve = false
    /**
     * Set only at the end of the repository callback, so a call to initData that comes before the
     * callback finishes starts another lookup.
     */
    private var isInitFinish = false
    private var rotateAnim: RotateAnimation? = null

    init {
        val view = inflater.inflate(R.layout.template_book_play, this, true)
        progressBar = view.findViewById(R.id.progress_bar)
        ivPlayBg = view.findViewById(R.id.iv_bg)
        ivPlayIcon = view.findViewById(R.id.iv_play_icon)

        // The whole view is the tap target, not just the icon.
        this.setOnClickListener { clickPlay() }

        // Resets the ring to 0 before the book lookup, so a stale value never shows while initData
        // runs.
        initCircle()
        initData()
    }

    fun initData() {
        if (isInitFinish) return
        // The key includes the user id, so each account on the device keeps its own last-listened
        // book.
        val localBookId = MMKV.defaultMMKV().decodeString("book_current_listen_id" + UserRepository.getUserId())

        BookDetailRepository.getCollectBook(localBookId) {
            var cover: String? = null
            if (it != null) {
                cover = it.coverPic
                isShelve = it.isShelve
                currentBook = it
            } else {
                // No last-listened book: fall back to the first shelved book, then the first stack-room book
                var bookBean: ShelveBookBean.ListBean? = null
                if (null != Constants.getBookShelve()) {
                    // Parses the cached shelf JSON each time; an empty or missing list leaves
                    // bookBean null, which falls through to the stack-room book.
                    val shelveBean: ShelveBookBean = Gson().fromJson(Constants.getBookShelve(), ShelveBookBean::class.java)
                    bookBean = if (shelveBean.list?.isNotEmpty() == true) {
                        shelveBean.list?.get(0)
                    } else {
                        null
                    }
                }
                if (bookBean == null) {
                    val firstBook = Constants.stackFirstPage?.column?.get(0)?.list?.get(0)
                    if (firstBook != null) {
                        val animeBean = Constants.stackFirstPage.column[0].list[0]
                        cover = animeBean?.coverpic
                        setCurrentBook(animeBean)
                        isShelve = false
                    } else {
                        cover = bookBean?.coverpic
                        setCurrentBook(bookBean as ShelveBookBean.ListBean?)
                        isShelve = true
                    }
                } else {
                    cover = bookBean?.coverpic
                    setCurrentBook(bookBean)
                    isShelve = true
                }
            }

            // With no cover URL, the image view keeps whatever it already shows.
            cover?.let {
                ivPlayBg?.let { imageView ->
                    post {
                        val resources = context.resources
                        // The circle shape is rendered to a 200x200 bitmap and used as the Glide
                        // placeholder, so a round disc shows while the cover loads.
                        val gradientDrawable: GradientDrawable = ContextCompat.getDrawable(context, R.drawable.circle_shape) as GradientDrawable
                        val gdBitmapDrawable = gradientToBitmapDrawable(resources, gradientDrawable, 200, 200)
                        Glide.with(context).load(cover).placeholder(gdBitmapDrawable).into(imageView)
                        // Semi-transparent black is laid over the cover to darken it under the
                        // play icon.
                        imageView.setColorFilter(Color.parseColor("#80000000"), PorterDuff.Mode.SRC_OVER)
                    }
                }
            }
            isInitFinish = true
        }
    }

    /**
     * Rasterises the drawable at exactly width x height in ARGB_8888, 4 bytes per pixel, so
     * 200x200 needs a 160,000-byte bitmap.
     */
    fun gradientToBitmapDrawable(resources: Resources, gradientDrawable: GradientDrawable, width: Int, height: Int): BitmapDrawable {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        gradientDrawable.setBounds(0, 0, width, height)
        gradientDrawable.draw(canvas)
        return BitmapDrawable(resources, bitmap)
    }

    /**
     * Stack-room books use id as the book id; a null book leaves currentBook unchanged.
     */
    fun setCurrentBook(book: AnimeBean?) {
        book?.let {
            val bookBean = CollBookBean()
            bookBean.coverPic = it.coverpic
            bookBean._id = it.id.toString()
            bookBean.title = it.title
            bookBean.author = it.author
            bookBean.allchapter = it.allchapter
            bookBean.shortIntro = it.desc
            currentBook = bookBean
        }
    }

    fun setCurrentBook(shelveBean: ShelveBookBean.ListBean?) {
        shelveBean?.let {
            val bookBean = CollBookBean()
            bookBean.coverPic = it.coverpic
            // Shelf entries carry the book id in anid, not id.
            bookBean._id = it.anid.toString()
            bookBean.title = it.title
            bookBean.author = it.author
            bookBean.allchapter = it.allchapter
            bookBean.shortIntro = it.desc
            currentBook = bookBean
        }
    }

    /**
     * Users who are not logged in go to the login screen instead; nothing opens until a book has
     * been resolved.
     */
    fun clickPlay() {
        if (!AppUtils.isLogin()) {
            context.startActivity(Intent(context, MyLoginActivity::class.java))
            return
        }
        // Captured once, so a later swap of currentBook does not change the book this tap
        // launches.
        val book = currentBook ?: return
        ivPlayBg?.post {
            ListenBookActivity.start(context, book, isShelve, 0)
        }
    }

    /**
     * Hides the play icon and spins the cover once every 12 seconds around its centre, repeating
     * without end until onPlayChange cancels it.
     */
    private fun syncPlayState() {
        if (!AppUtils.isLogin()) {
            context.startActivity(Intent(context, MyLoginActivity::class.java))
            return
        }
        if (currentBook == null) return
        ivPlayBg?.post {
            ivPlayIcon?.visibility = GONE
            rotateAnim = RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f).apply {
                duration = 12000
            }
            // -1 equals RotateAnimation.INFINITE.
            rotateAnim?.repeatCount = -1
            ivPlayBg?.startAnimation(rotateAnim)
        }
    }

    fun initCircle() {
        progressBar?.progress = 0
        progressBar?.setProgressFormatter(null)
    }

    /**
     * A playing event fetches the event's book before updating the view; a stop event only undoes
     * what syncPlayState did.
     */
    fun onPlayChange(event: BookListenEvent) {
        if (event.isPlaying) {
            BookDetailRepository.getCollectBook(event.bookId) {
                post {
                    ivPlayBg?.let { imageView ->
                        Glide.with(context).load(event.imageUrl).into(imageView)
                    }
                    currentBook = it
                    // A null lookup result clears currentBook and treats the book as not shelved.
                    isShelve = currentBook?.isShelve ?: false

                    syncPlayState()
                }
            }
        } else {
            ivPlayIcon?.post {
                ivPlayIcon?.visibility = VISIBLE
                rotateAnim?.cancel()
                // Resets the rotation so the cover stops upright.
                ivPlayBg?.rotation = 0f
            }
        }
    }

    fun onPlayProgressChange(event: BookListenProgressChangeEvent) {
        // Passed straight to the ring; the event's value must use the same scale as the ring's
        // maximum.
        progressBar?.progress = event.progress
    }
}
