/*
 * Drives three content pages against the backend: the message list, a search by part of a title
 * that leads to a book's detail page, and a column's more-books list with load-more. Each test
 * opens its page, then uses waitForText to poll the visible window text until the expected entry
 * appears, and only then checks the rest of the screen.
 */
package com.valtania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.valtania.app.ui.activity.my.BookDetailActivity;
import com.valtania.app.ui.activity.my.BookMoreActivity;
import com.valtania.app.ui.activity.my.MyMessageActivity;
import com.valtania.app.ui.activity.my.SearchShelveActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import stubhost.AppHost;

public class PagesTest extends AppTestBase {

    @Test
    public void messagesList() throws Exception {
        // The page is started through its own start helper rather than launch, so waitForText
        // finds it through host.current().
        MyMessageActivity.start(RuntimeEnvironment.getApplication(), 0);
        String shown = waitForText("新书上架");
        assertTrue(shown.contains("欢迎使用"));
    }

    @Test
    public void searchFindsBookByPartOfTitle() throws Exception {
        SearchShelveActivity a = launch(SearchShelveActivity.class);
        ((EditText) a.findViewById(R.id.et_search)).setText("旅人");
        click(R.id.tv_search);
        // The search word is only part of a title, so the results must include 北岭旅人 and leave out
        // 小城花事, whose title does not contain it.
        String shown = waitForText("北岭旅人");
        assertFalse(shown.contains("小城花事"));
        RecyclerView list = a.findViewById(R.id.rv_search);
        // Tapping the first result row must open the detail page of that book.
        list.getChildAt(0).performClick();
        run(300);
        assertTrue(host.current() instanceof BookDetailActivity);
    }

    @Test
    public void moreBooksOfColumn() throws Exception {
        BookMoreActivity.start(RuntimeEnvironment.getApplication(), "本周热听", "11");
        waitForText("外婆的厨房");
        RecyclerView list = host.current().findViewById(R.id.rv_book);
        // The list opened with id 11 shows all four of its books after the first load.
        assertEquals(4, list.getAdapter().getItemCount());
        SmartRefreshLayout refresh = host.current().findViewById(R.id.refresh);
        // Loading more must add nothing here: the count stays at 4, the layout goes back to
        // RefreshState.None and the footer shows its srl_footer_nothing text.
        refresh.autoLoadMore();
        run(1500);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(RefreshState.None, refresh.getState());
        assertTrue(AppHost.texts(refresh).contains(refresh.getContext().getString(R.string.srl_footer_nothing)));
    }

    /**
     * Polls up to 50 times, calling run(100) before each look, and returns the window's text once
     * it contains the wanted text. A moment with no current activity counts as empty text. If the
     * text never appears, it fails with an AssertionError that names the text.
     */
    private String waitForText(String text) throws Exception {
        for (int i = 0; i < 50; i++) {
            run(100);
            Activity a = host.current();
            String shown = a == null ? "" : AppHost.texts(a.getWindow().getDecorView());
            if (shown.contains(text)) return shown;
        }
        throw new AssertionError("not shown: " + text);
    }
}
