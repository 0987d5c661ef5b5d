package com.valtania.app.ui.adapter;

import android.content.Context;

import com.valtania.app.R;

/**
 * Books as full-width rows: cover on the left, title and author beside it.
 */
public final class StackRoomSingleBookListAdapter extends StackRoomMoreBookListAdapter {

    public StackRoomSingleBookListAdapter(Context context) {
        super(context, R.layout.sa_item_book_row);
    }
}
