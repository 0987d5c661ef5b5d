/*
 * Compares the book city screens with what the test server returns for the same channel pages. It
 * also checks that loading more finishes when a page has no columns, that switching channel tabs
 * keeps each channel's books, that a channel opened while requests fail shows its prefetched first
 * page, and that a second launch shows each recommended book once. Expected titles come from
 * direct backend calls, and the screen's text is searched for each title.
 */
package com.valtania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.valtania.app.ui.activity.HomeActivity;
import com.valtania.app.ui.activity.NewSplashActivity;
import com.valtania.app.ui.activity.my.BookDetailActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import stubhost.AppHost;

public class BookCityTest extends AppTestBase {

    /**
     * Asks the server directly for one channel page with page_size 15 and recommend_size 16,
     * returning its first info element.
     */
    private static JsonObject page(int channel, int page) throws Exception {
        return call("bookstores/v2/channel_data_v2", "channel_id=" + channel + "&page=" + page + "&page_size=15&recommend_size=16");
    }

    /**
     * The whole screen text is the failure message, so a failing assertion shows what was
     * displayed.
     */
    private static void assertShows(View view, JsonArray books) {
        String shown = AppHost.texts(view);
        for (JsonElement b : books) {
            assertTrue(shown, shown.contains(b.getAsJsonObject().get("title").getAsString()));
        }
    }

    @Test
    public void channelsShowBackendBooksLoadMoreAndOpenDetail() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        run(1500);
        JsonObject first = page(1, 0);
        JsonArray columns = first.getAsJsonArray("column");
        View list = home.findViewById(R.id.view_list);
        assertTrue(AppHost.texts(list).contains(columns.get(0).getAsJsonObject().get("title").getAsString()));
        assertShows(list, columns.get(0).getAsJsonObject().getAsJsonArray("list"));
        // Page 0's other array fills the guess list.
        assertShows(home.findViewById(R.id.view_guess), first.getAsJsonArray("other"));

        // the next page holds no columns: the load-more adds nothing and ends the data
        RecyclerView guess = home.findViewById(R.id.view_guess).findViewById(R.id.rv_book);
        SmartRefreshLayout refresh = home.findViewById(R.id.refreshLayout);
        // Starts a load of the next page; the loop below waits until the layout is back to
        // RefreshState.None.
        refresh.autoLoadMore();
        run(1500);
        // on a busy machine the reply or the finishing animation may take longer
        for (int i = 0; i < 20 && refresh.getState() != RefreshState.None; i++) run(250);
        assertEquals(0, page(1, 1).getAsJsonArray("column").size());
        // Page 1 has no columns, so the guess list keeps exactly the books from page 0.
        assertEquals(first.getAsJsonArray("other").size(), guess.getAdapter().getItemCount());
        assertEquals(RefreshState.None, refresh.getState());
        // autoLoadMore returns false once the layout has been told there is no more data.
        assertFalse(refresh.autoLoadMore());

        RecyclerView tabs = home.findViewById(R.id.rv_title);
        // Tab position 1 is compared with channel 2 from the server.
        tabs.findViewHolderForAdapterPosition(1).itemView.performClick();
        run(1000);
        View single = home.findViewById(R.id.view_guess);
        JsonObject second = page(2, 0).getAsJsonArray("column").get(0).getAsJsonObject();
        assertShows(single, second.getAsJsonArray("list"));
        // a channel shown again still shows its books
        tabs.findViewHolderForAdapterPosition(0).itemView.performClick();
        run(500);
        assertShows(home.findViewById(R.id.view_list), columns.get(0).getAsJsonObject().getAsJsonArray("list"));
        tabs.findViewHolderForAdapterPosition(1).itemView.performClick();
        run(500);
        single = home.findViewById(R.id.view_guess);
        assertShows(single, second.getAsJsonArray("list"));

        RecyclerView books = single.findViewById(R.id.rv_book);
        books.findViewHolderForAdapterPosition(0).itemView.performClick();
        run(300);
        assertTrue(host.current() instanceof BookDetailActivity);
        // The detail screen gets the book's id as a string extra named id.
        assertEquals(second.getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString(),
                host.current().getIntent().getStringExtra("id"));
    }

    @Test
    public void channelOpenedOfflineShowsItsPrefetchedFirstPage() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        // the channel tabs prefetch their first page a second after the channel list comes
        run(5000);
        // Requests now go to a local port other than the server's, so the tab can only show what
        // it fetched earlier.
        System.setProperty("api.host", "http://127.0.0.1:1/");
        ((RecyclerView) home.findViewById(R.id.rv_title)).findViewHolderForAdapterPosition(1).itemView.performClick();
        run(1000);
        System.setProperty("api.host", server.baseUrl());
        assertShows(home.findViewById(R.id.view_guess), page(2, 0).getAsJsonArray("column").get(0).getAsJsonObject().getAsJsonArray("list"));
    }

    @Test
    public void secondStartShowsEachRecommendedBookOnce() throws Exception {
        launch(NewSplashActivity.class);
        run(1500);
        // The splash shows two dialogs in a row, and each must be confirmed before the app
        // continues.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        run(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        run(5000);
        // Two back presses close the app's screens, so the next launch starts the way a launcher
        // start would.
        host.current().onBackPressed();
        host.current().onBackPressed();
        run(500);
        // started again from the launcher: the splash's cached first page is shown before its reply
        launch(NewSplashActivity.class);
        run(5000);
        HomeActivity home = (HomeActivity) host.current();
        int others = page(1, 0).getAsJsonArray("other").size();
        RecyclerView guess = home.findViewById(R.id.view_guess).findViewById(R.id.rv_book);
        // The cached page and the live reply must not both add their recommended books; the count
        // must equal one page's other array.
        assertEquals(others, guess.getAdapter().getItemCount());
        SmartRefreshLayout refresh = home.findViewById(R.id.refreshLayout);
        refresh.autoLoadMore();
        run(1500);
        // Load more adds nothing here either, so the count stays at one page's size.
        assertEquals(others, guess.getAdapter().getItemCount());
        RecyclerView.Adapter<?> shown = guess.getAdapter();
        refresh.autoRefresh();
        run(1500);
        assertEquals(others, guess.getAdapter().getItemCount());
        // the refreshed books go into the list's own adapter, which keeps its place
        assertSame(shown, guess.getAdapter());
    }
}
