/*
 * Shows one book's detail screen and acts on it. initView reads the id extra and binds the views.
 * initData asks BookDetailRepository for the detail and posts the result to the UI thread, where
 * showDetail caches it in detail and derives isShelve. Clicks are ignored until that bean has
 * arrived. A logged-out user is sent to the login screen; otherwise the click either fetches the
 * book to listen to or posts an add-to-shelf request.
 */
package com.valtania.app.ui.activity.my

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.valtania.app.R
import com.valtania.app.bean.BookDetailBean
import com.valtania.app.cache.BookDetailRepository
import com.valtania.app.common.MyActivity
import com.valtania.app.http.AllApi
import com.valtania.app.http.HttpCallback
import com.valtania.app.http.HttpClient
import com.valtania.app.jsReader.Activity.ListenBookActivity
import com.valtania.app.treader.util.AppUtils

/**
 * A book's detail (cover, title, author, description) with listen and add-to-shelf buttons.
 */
class BookDetailActivity : MyActivity() {
    private var bookId = ""
    private var detail: BookDetailBean? = null
    private var isShelve = false
    private lateinit var tvTitle: TextView
    private lateinit var tvAuthor: TextView
    private lateinit var tvDesc: TextView
    private lateinit var ivCover: ImageView
    private lateinit var btnAddShelve: View

    override fun getLayoutId(): Int = R.layout.sa_activity_book_detail

    override fun initView() {
        // A missing extra leaves the id empty rather than null; start() always puts it as a
        // string.
        bookId = intent.getStringExtra("id") ?: ""
        tvTitle = findViewById<TextView>(R.id.tv_title)!!
        tvAuthor = findViewById<TextView>(R.id.tv_author)!!
        tvDesc = findViewById<TextView>(R.id.tv_desc)!!
        ivCover = findViewById<ImageView>(R.id.iv_cover)!!
        btnAddShelve = findViewById<View>(R.id.btn_add_shelve)!!
        setOnClickListener(R.id.btn_listen, R.id.btn_add_shelve)
    }

    override fun initData() {
        BookDetailRepository.getBookDetail(bookId) { bean -> runOnUiThread { showDetail(bean) } }
    }

    private fun showDetail(bean: BookDetailBean?) {
        // A null bean, or a result that arrives once the activity is destroyed, leaves the screen
        // and the cached state unchanged.
        if (bean == null || isDestroyed) return
        detail = bean
        // Only the string "1" marks the book as shelved; any other value, null included, shows the
        // add button.
        isShelve = bean.is_shelve == "1"
        tvTitle.text = bean.title
        tvAuthor.text = bean.author
        tvDesc.text = bean.desc
        btnAddShelve.visibility = if (isShelve) View.GONE else View.VISIBLE
        Glide.with(this).load(bean.coverpic).placeholder(R.color.sa_cover_bg).into(ivCover)
    }

    override fun onClick(v: View) {
        val bean = detail ?: return
        // As the floating play ball does, listening and adding to the shelf ask for a login first.
        if (!AppUtils.isLogin()) {
            MyLoginActivity.start(this)
            return
        }
        when (v.id) {
            R.id.btn_listen -> {
                // The fetched book is passed on only when non-null, and the listen screen starts
                // on the UI thread with the current shelf flag.
                BookDetailRepository.getCollectBook(bean) { book ->
                    if (book != null) runOnUiThread { ListenBookActivity.start(this, book, isShelve, 0) }
                }
            }
            R.id.btn_add_shelve -> HttpClient.getInstance()
                .post(AllApi.addshelve, AllApi.addshelve)
                .params("anime_id", bookId)
                .execute(object : HttpCallback() {
                    override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                        toast(msg)
                        // Only code 200 hides the button and sets isShelve, so later listen starts
                        // pass true; the message is shown either way.
                        if (code == 200) {
                            isShelve = true
                            btnAddShelve.visibility = View.GONE
                        }
                    }
                })
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, id: Int) {
            val intent = Intent(context, BookDetailActivity::class.java)
            // The Int id travels as a string extra, matching what initView reads back.
            intent.putExtra("id", id.toString())
            context.startActivity(intent)
        }
    }
}
