/*
 * Loads a book's chapter list for the caller, showing the database copy first and then refreshing
 * it from the server. loadChapters runs on a ThreadUtils worker and reads stored rows through
 * getLocalChapters. If any exist, it posts them to the main handler. It then always requests the
 * server list. The parsed result goes to the callback only when no stored copy was shown, and it
 * replaces the stored rows through savaChapters, which deletes the book's rows before inserting.
 */
package com.valtania.app.cache

import android.text.TextUtils
import com.google.gson.Gson
import com.valtania.app.bean.ChapterBean
import com.valtania.app.cache.utils.ThreadUtils
import com.valtania.app.http.AllApi
import com.valtania.app.http.HttpCallback
import com.valtania.app.http.HttpClient
import com.valtania.app.jsReader.model.bean.BookChapterBean
import com.valtania.app.jsReader.model.gen.BookChapterBeanDao
import com.valtania.app.jsReader.model.local.BookRepository
import com.valtania.app.jsReader.utils.LogUtils
import com.valtania.app.jsReader.utils.MD5Utils
import com.valtania.app.utils.HandlerThreadUtils
import java.io.File

object BookChaptersRepository {

    fun loadChapters(animeId: String, loadFinish: ((chapters: List<BookChapterBean>?) -> Unit)) {
        ThreadUtils.submit(object : ThreadUtils.Task {
            override fun runWithException() {
                // isLoad records whether the caller already received the stored list, and it
                // decides whether the server result, or null on failure, is posted later.
                var isLoad = false
                var chapters = getLocalChapters(animeId)
                if (!chapters.isNullOrEmpty()) {
                    val cached = chapters
                    HandlerThreadUtils.mainHandler.post {
                        loadFinish.invoke(cached)
                    }
                    isLoad = true
                } else {
                    chapters = ArrayList()
                }

                LogUtils.i("Loading chapters 0 ${Thread.currentThread().name}")
                // The request runs even when the stored list was served, so each call refreshes
                // the database; nothing happens unless info is non-null.
                HttpClient.getInstance()
                    .post(AllApi.bookchapter, AllApi.bookchapter)
                    .isMultipart(true)
                    .params("anime_id", animeId)
                    .execute(object : HttpCallback() {
                        override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                            info?.run {
                                try {
                                    // 解析服务端章节列表
                                    val gson = Gson()
                                    val bean = gson.fromJson(info[0], ChapterBean::class.java)
                                    LogUtils.i("Loading chapters 1 ${bean.chapters?.size}")

                                    val serverChapters = bean.chapters
                                    // The cached list is already with the callback, so the server's
                                    // chapters go into a new one.
                                    if (isLoad) chapters = ArrayList()
                                    for (chapter in serverChapters) {
                                        val item = BookChapterBean();
                                        //ID为章节id + 分隔符 + 标题 的 md5
                                        item.id = MD5Utils.strToMd5By16("${chapter.id}${File.separator}${chapter.title}")
                                        item.title = chapter.title
                                        item.bookId = animeId
                                        item.link = chapter.chaps
                                        item.unreadble = true
                                        item.coin = chapter.coin.toInt()
                                        // Only the exact string "1" marks a chapter as paid; null
                                        // or any other value gives false.
                                        item.is_pay = TextUtils.equals(chapter.is_pay, "1")
                                        chapters.add(item);
                                    }

                                    // When the stored list was already shown, the fresh list is
                                    // saved but not delivered, so the caller sees it on its next
                                    // load.
                                    if (!isLoad) {
                                        HandlerThreadUtils.mainHandler.post {
                                            LogUtils.i("Loading chapters 2 back ${bean.chapters?.size}")
                                            loadFinish.invoke(chapters)
                                        }
                                    }

                                    // 存储数据库
                                    savaChapters(chapters)
                                } catch (e: Exception) {
                                    // A parse failure skips the save; with no cache the caller
                                    // hears back with null.
                                    e.printStackTrace()
                                    if (!isLoad) HandlerThreadUtils.mainHandler.post { loadFinish.invoke(null) }
                                }
                            }
                        }
                    })
            }
        })
    }

    //本地章节数据
    fun getLocalChapters(animeId: String) =
        BookRepository.getInstance()
            .session
            .bookChapterBeanDao
            ._queryCollBookBean_BookChapterList(animeId)

    /**
     * Replaces one book's chapters, taking the book id from the first element, so every element is
     * expected to share it. A null or empty list returns early and leaves the stored rows
     * untouched.
     */
    fun savaChapters(chapters: List<BookChapterBean>?) {
        if(chapters.isNullOrEmpty())return
        val bookId = chapters[0].bookId
        deleteChaptersByBookId(bookId)
        BookRepository.getInstance()
            .session
            .bookChapterBeanDao
            .insertOrReplaceInTx(chapters)
    }

    /**
     * Removes the rows directly in the database; greenDAO's WithoutDetachingEntities variant
     * leaves entities already cached in the session attached.
     */
    fun deleteChaptersByBookId(bookId: String){
        BookRepository.getInstance().session.bookChapterBeanDao.queryBuilder()
            .where(
                BookChapterBeanDao.Properties.BookId.eq(bookId)
            )
            .buildDelete()
            .executeDeleteWithoutDetachingEntities();
    }

}
