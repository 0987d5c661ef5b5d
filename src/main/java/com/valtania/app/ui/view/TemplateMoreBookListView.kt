/*
 * Shows a horizontal row of category titles above a horizontally scrolling four-row grid of books,
 * and tapping a title switches the grid to that title's books. setNewData builds both adapters on
 * the first call, then each call pushes the titles and the first book list. allBookList is kept so
 * changeBookList can show the list whose index matches the tapped title. Tapping a book opens its
 * detail screen by id.
 */
package com.valtania.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valtania.app.R
import com.valtania.app.bean.AnimeBean
import com.valtania.app.ui.activity.my.BookDetailActivity
import com.valtania.app.ui.adapter.HomeStackRoomChildTitleAdapter
import com.valtania.app.ui.adapter.StackRoomMoreBookListAdapter

class TemplateMoreBookListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var titleAdapter: RecyclerView.Adapter<*>? = null
    private var adapter: RecyclerView.Adapter<*>? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var isInitialized = false
    var anime_id = 0
    /**
     * Indexed in step with the titles: title n shows allBookList[n].
     */
    private var allBookList: List<List<AnimeBean>>? = null
    private val rvTitle: RecyclerView
    private val rvBook: RecyclerView

    init {
        orientation = VERTICAL
        val view = inflater.inflate(R.layout.template_more_book_list, this, true)
        rvTitle = view.findViewById(R.id.rv_title)
        rvBook = view.findViewById(R.id.rv_book)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    fun setNewData(titleData: List<String>, allBookList: List<List<AnimeBean>>?) {
        if (!isInitialized) {
            isInitialized = true
        }
        this.allBookList = allBookList
        // The adapters and their click listeners are built on the first call only; later calls
        // reuse them and only replace data.
        if (null == this.titleAdapter) {
            rvTitle.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
            val smallTitleAdapter = HomeStackRoomChildTitleAdapter(context)
            smallTitleAdapter.setData(titleData)
            // Marks the tapped title as selected and loads the matching book list.
            smallTitleAdapter.setOnItemClickListener { _, _, position ->
                smallTitleAdapter.setSelectedIndex(position)
                changeBookList(position)
            }
            rvTitle.setAdapter(smallTitleAdapter)
            titleAdapter = smallTitleAdapter
        }
        if (null == adapter) {
            // With HORIZONTAL orientation, the span count of 4 gives four rows and the columns
            // scroll; 10 books fill 3 columns (4, 4, 2).
            rvBook.setLayoutManager(GridLayoutManager(context, 4, GridLayoutManager.HORIZONTAL, false))
            val bookListAdapter = StackRoomMoreBookListAdapter(context)
            bookListAdapter.setOnItemClickListener { _, _, position ->
                val bean = bookListAdapter.getItem(position)
                // Books without an id are ignored on tap.
                bean?.id?.let {
                    BookDetailActivity.start(context, it)
                }
            }
            rvBook.setAdapter(bookListAdapter)
            adapter = bookListAdapter
        }
        // Also runs on the first call, so the new title adapter receives titleData twice.
        if (null != titleAdapter && titleAdapter is HomeStackRoomChildTitleAdapter) {
            (titleAdapter as HomeStackRoomChildTitleAdapter).setData(titleData)
        }
        if (null != adapter && adapter is StackRoomMoreBookListAdapter) {
            // Each new data set shows the first list, whichever title was selected before; a null
            // allBookList passes null to setData.
            val bookList = allBookList?.get(0)
            (adapter as StackRoomMoreBookListAdapter).setData(bookList)
        }
    }

    /**
     * position is the tapped title's index and selects the list at the same index.
     */
    fun changeBookList(position: Int) {
        if (null != adapter && adapter is StackRoomMoreBookListAdapter) {
            val bookList = allBookList?.get(position)
            (adapter as StackRoomMoreBookListAdapter).setData(bookList)
        }
    }
}
