/*
 * Supplies book records either from the local greenDAO table of CollBookBean rows or by fetching a
 * BookDetailBean from the book-info endpoint. Lookups and fetches run inside ThreadUtils tasks,
 * and results come back through loadFinish callbacks, not return values. A fetched detail goes to
 * the caller first and is then converted with toCollBook and written with savaCollBook, so a later
 * getCollectBook finds it locally. The toCollBook overloads and toBookDetail translate between
 * server beans and the stored row, filling fields the source lacks with fixed defaults.
 */
package com.valtania.app.cache

import com.google.gson.Gson
import com.valtania.app.bean.BookDetailBean
import com.valtania.app.bean.StackRoomBookBean
import com.valtania.app.cache.utils.ThreadUtils
import com.valtania.app.http.AllApi
import com.valtania.app.http.HttpCallback
import com.valtania.app.http.HttpClient
import com.valtania.app.jsReader.model.bean.CollBookBean
import com.valtania.app.jsReader.model.gen.CollBookBeanDao
import com.valtania.app.jsReader.model.local.DaoDbHelper

object BookDetailRepository {
    /**
     * Parses only info[0] as JSON into a BookDetailBean, and an HTTP error delivers null; type is
     * sent as a query parameter next to anime_id.
     */
    fun getBookDetail(animeId: String, type: Int = 0, loadFinish: (BookDetailBean?) -> Unit) {
        ThreadUtils.submit(object : ThreadUtils.Task {
            override fun runWithException() {

                val callback = object : HttpCallback() {
                    override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                        if (info != null) {
                            val info0 = info[0]
                            if (info0 != null) {
                                val bean = Gson().fromJson(info0, BookDetailBean::class.java)
                                loadFinish(bean)

                                // Saved after the callback runs, so the caller receives the bean
                                // before the local row is written.
                                savaCollBook(toCollBook(bean))
                            }
                        }
                    }

                    override fun onError() {
                        loadFinish(null)
                    }

                    override fun onFinish() {

                    }
                }
                HttpClient.getInstance().get(
                    AllApi.bookinfo,
                    AllApi.bookinfo
                ).params("anime_id", animeId).params("type", type).execute(callback)
            }

        })
    }

    fun getCollectBook(animeId: String?, loadFinish: (CollBookBean?) -> Unit) {
        // A null or empty id is answered at once on the calling thread, with no background task or
        // lookup.
        if (animeId.isNullOrEmpty()) {
            loadFinish(null)
            return
        }
        ThreadUtils.submit(object : ThreadUtils.Task {
            override fun runWithException() {
                var isLoad = false
                // A stored row wins over the network; only a miss triggers getBookDetail, whose
                // result is converted and delivered only when non-null.
                val bean = getLocalCollBookBean(animeId)
                if (bean != null) {
                    isLoad = true
                    loadFinish(bean)
                } else {
                    getBookDetail(animeId) {
                        if (it != null && !isLoad) {
                            loadFinish(toCollBook(it))
                        }
                    }
                }

            }

        })
    }

    fun getCollectBook(detailBean: BookDetailBean?, loadFinish: (CollBookBean?) -> Unit) {
        ThreadUtils.submit(object : ThreadUtils.Task {
            override fun runWithException() {
                var isLoad = false
                // On a null detailBean, id.toString() yields the text null, which becomes the
                // lookup key.
                val bean = getLocalCollBookBean(detailBean?.id.toString())
                if (bean != null) {
                    isLoad = true
                    loadFinish(bean)
                } else {
                    val collBook = toCollBook(detailBean)
                    // toCollBook returns null only for a null detailBean, so this fetch runs
                    // only in that case.
                    if (collBook == null) {
                        getBookDetail(detailBean?.id.toString()) {
                            if (it != null && !isLoad) {
                                loadFinish(toCollBook(it))
                            }
                        }
                    } else {
                        // Saving before delivering means the row already exists when the caller
                        // sees the book.
                        savaCollBook(collBook)
                        loadFinish(collBook)
                    }
                }

            }

        })
    }

    /**
     * Unlike the other overloads, a miss is converted from the list entry and delivered without
     * being saved here.
     */
    fun getCollectBook(bean: StackRoomBookBean.ColumnBean.ListBean?, loadFinish: (CollBookBean?) -> Unit) {
        ThreadUtils.submit(object : ThreadUtils.Task {
            override fun runWithException() {
                val localBean = getLocalCollBookBean(bean?.id.toString())
                if (localBean != null) {
                    loadFinish(localBean)
                } else {
                    loadFinish(toCollBook(bean))
                }

            }

        })
    }

    /**
     * Forwards with type 0; a call with only an id and a trailing lambda, as in getCollectBook,
     * resolves to this overload.
     */
    fun getBookDetail(animeId: String, loadFinish: (BookDetailBean?) -> Unit) {
        getBookDetail(animeId, 0, loadFinish)
    }

    fun toBookDetail(collBookBean: CollBookBean?): BookDetailBean? {
        val bookDetailBean = BookDetailBean()
        // A missing _id gives 0 and so returns null, and a non-numeric _id makes toInt throw
        // NumberFormatException; for example _id "42" yields id 42.
        bookDetailBean.id = collBookBean?._id?.toInt() ?: 0
        if (bookDetailBean.id==0) {
            return null
        }
        bookDetailBean.title = collBookBean?.title
        bookDetailBean.author = collBookBean?.author
        bookDetailBean.coverpic = collBookBean?.coverPic
        bookDetailBean.sharetitle = collBookBean?.shareTitle
        bookDetailBean.sharedesc = collBookBean?.shortIntro
        bookDetailBean.desc = collBookBean?.shortIntro
        bookDetailBean.allchapter = collBookBean?.allchapter ?: 0
        // Score, stars, comments and the shelve and admire flags are not kept in CollBookBean, so
        // they are reset to zero-like values.
        bookDetailBean.average_score = 0.0
        bookDetailBean.classify = collBookBean?.classify
        bookDetailBean.iswz = collBookBean?.iswz ?: 0
        bookDetailBean.isbg = 0
        bookDetailBean.comments = ArrayList()
        bookDetailBean.average_star = "0.0"
        bookDetailBean.is_shelve = "0"
        bookDetailBean.is_admire = "0"

        return bookDetailBean
    }

    fun toCollBook(detailBean: BookDetailBean?): CollBookBean? {
        if (detailBean == null) {
            return null
        }
        val coll = CollBookBean()
        // The numeric id becomes the string key that getLocalCollBookBean matches; id 42 is stored
        // as "42".
        coll._id = detailBean.id.toString()
        coll.author = detailBean.author
        coll.title = detailBean.title
        coll.coverPic = detailBean.coverpic
        coll.shareTitle = detailBean.sharetitle
        coll.shortIntro = detailBean.desc
        coll.chaptersCount = detailBean.allchapter
        coll.lastRead = ""
        coll.paychapter = detailBean.paychapter
        coll.isLocal = false
        coll.hasCp = false
        coll.isUpdate = false
        coll.latelyFollower = 0
        coll.retentionRatio = 0.0

        coll.iswz = detailBean.iswz
        coll.allchapter = detailBean.allchapter
        // Only the exact string "1" marks the book as shelved; any other value, including null,
        // gives false.
        coll.isShelve = detailBean.is_shelve == "1"

        // Chapters come from the local chapter store under the same id string, not from the server
        // response.
        coll.bookChapters = BookChaptersRepository.getLocalChapters(detailBean.id.toString())

        return coll
    }

    /**
     * A list entry carries no share title, intro or paid-chapter count, so those become empty or
     * 0, and isShelve is left at its default.
     */
    fun toCollBook(bean: StackRoomBookBean.ColumnBean.ListBean?): CollBookBean? {
        if (bean == null) {
            return null
        }
        val coll = CollBookBean()
        coll._id = bean.id.toString()
        coll.author = bean.author
        coll.title = bean.title
        coll.coverPic = bean.coverpic
        coll.shareTitle = ""
        coll.shortIntro = ""
        coll.chaptersCount = bean.allchapter
        coll.lastRead = ""
        coll.paychapter = 0
        coll.isLocal = false
        coll.hasCp = false
        coll.isUpdate = false
        coll.latelyFollower = 0
        coll.retentionRatio = 0.0

        coll.iswz = bean.iswz
        coll.allchapter = bean.allchapter

        coll.bookChapters = BookChaptersRepository.getLocalChapters(bean.id.toString())

        return coll
    }

    /**
     * Matches on _id and uses unique(), which gives null when no row matches.
     */
    private fun getLocalCollBookBean(animeId: String): CollBookBean? {
        return DaoDbHelper.getInstance()
            .session
            .collBookBeanDao
            .queryBuilder()
            .where(CollBookBeanDao.Properties._id.eq(animeId))
            .build()
            .unique()
    }

    /**
     * A null bean is ignored; insertOrReplace overwrites any existing row with the same key.
     */
    fun savaCollBook(collBookBean: CollBookBean?) {
        if (collBookBean == null) {
            return
        }
        DaoDbHelper.getInstance()
            .session
            .collBookBeanDao.insertOrReplace(collBookBean)
    }
}
