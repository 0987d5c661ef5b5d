/*
 * A vertical list block that inflates its own layout with a title, a background strip, a "change"
 * label and a RecyclerView of AnimeBean items. initData shows the title and its background only
 * when a title is given. setNewData builds the layout manager and adapter on its first call and
 * after that only replaces the data. setNewDataWithBilayerList flattens nested lists and hands the
 * result to setNewData. Tapping a row opens BookDetailActivity with that row's id.
 */
package com.valtania.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valtania.app.R
import com.valtania.app.bean.AnimeBean
import com.valtania.app.ui.activity.my.BookDetailActivity
import com.valtania.app.ui.adapter.StackRoomSingleBookListAdapter

public class TemplateSingleBookListView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    LinearLayout(context, attrs, defStyleAttr) {
    //region  Define

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val tvChange: TextView
    private val rvBook: RecyclerView
    private val tvLike: TextView
    private val viewBackground: View
    private var adapter: RecyclerView.Adapter<*>? = null
    private var isInitialized = false
    public var anime_id: Int = 0
    //endregion

    //region Supoer

    /**
     * Java 构造函数
     */
    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    //endregion

    //region  Funcation

    public fun initData(title: String?) {
        if (!isInitialized) {
            isInitialized = true
        }
        // A null or empty title hides both the label and its background, so no empty header strip
        // is left behind.
        if (title.isNullOrEmpty()) {
            tvLike.setVisibility(GONE)
            viewBackground.setVisibility(GONE)
        } else {
            tvLike.setText(title)
            tvLike.setVisibility(VISIBLE)
            viewBackground.setVisibility(VISIBLE)
        }
    }

    public fun setNewData(newData: List<AnimeBean>) {
        // The adapter is built once, so the layout manager and click listener are set only on the
        // first call.
        if (adapter == null) {
            rvBook.setLayoutManager(LinearLayoutManager(getContext()))
            val adapter =
                StackRoomSingleBookListAdapter(getContext())
            adapter.setData(newData)
            adapter.setOnItemClickListener { recyclerView: RecyclerView?, view: View?, position: Int ->
                val item = adapter.getItem(position)
                if (item != null) {
                    BookDetailActivity.start(getContext(), item.id)
                }
            }
            rvBook.setAdapter(adapter)
            this.adapter = adapter
        }
        // This runs on every call, including the first, so the adapter always ends up holding
        // newData.
        if (adapter is StackRoomSingleBookListAdapter) {
            (adapter as StackRoomSingleBookListAdapter).setData(newData)
        }
    }

    /**
     * Concatenates the inner lists in order; for example, [[a, b], [c]] becomes [a, b, c]. A null
     * or empty outer list gives an empty list, which still goes to setNewData.
     */
    public fun setNewDataWithBilayerList(allBookList: List<List<AnimeBean>>?) {
        val newData: MutableList<AnimeBean> = ArrayList<AnimeBean>()
        val size = allBookList?.size
        if (allBookList != null && size != null && size > 0) {
            for (i in 0..<size) {
                val subSize = allBookList[i].size
                for (j in 0..<subSize) {
                    newData.add(allBookList[i][j])
                }
            }
        }
        setNewData(newData)
    }
    //endregion

    //region  事件

    /**
     * 给该View添加事件和做一些资源初始化
     */
    init {
        orientation = VERTICAL
        // Inflating with attachToRoot true adds the layout to this view, so the find calls on view
        // and on this search the same tree.
        val view: View = inflater.inflate(R.layout.template_single_book_list, this, true)
        tvChange = view.findViewById<TextView>(R.id.tv_change)
        rvBook =
            view.findViewById<RecyclerView>(R.id.rv_book)
        tvLike = view.findViewById<TextView>(R.id.tv_like)
        viewBackground = findViewById(R.id.view_background)
        tvChange.setOnClickListener { }
    }

    //endregion
}
