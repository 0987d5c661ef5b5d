/*
 * Checks rules of the book city and the local book stores. A private showData on the channel
 * fragment is fed hand-written JSON to test the rules for empty pages. Detail beans are converted
 * to CollBookBean and back, and chapters saved for several books are filtered by id. The stored
 * collected book wins over a new detail, and saving a reading record for the same book replaces
 * the earlier one.
 */
package com.valtania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.valtania.app.bean.BookDetailBean;
import com.valtania.app.bean.StackRoomBookBean;
import com.valtania.app.cache.BookChaptersRepository;
import com.valtania.app.cache.BookDetailRepository;
import com.valtania.app.jsReader.model.bean.BookChapterBean;
import com.valtania.app.jsReader.model.bean.BookRecordBean;
import com.valtania.app.jsReader.model.bean.CollBookBean;
import com.valtania.app.jsReader.model.local.BookRepository;
import com.valtania.app.ui.activity.HomeActivity;
import com.valtania.app.ui.fragment.myFragment.HomeStackRoomChildFragment;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class BookCityRulesTest extends AppTestBase {

    /**
     * Finds the outer fragment whose child manager holds a fragment in fl_content, then calls that
     * child's private showData with the JSON parsed into a StackRoomBookBean.
     */
    private static void showData(HomeActivity home, String json) throws Exception {
        Fragment stack = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getChildFragmentManager().findFragmentById(R.id.fl_content) != null).findFirst().get();
        Method show = HomeStackRoomChildFragment.class.getDeclaredMethod("showData", StackRoomBookBean.class);
        show.setAccessible(true);
        show.invoke(stack.getChildFragmentManager().findFragmentById(R.id.fl_content), new Gson().fromJson(json, StackRoomBookBean.class));
    }

    @Test
    public void emptyChannelPageHidesItsLists() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        run(1500);
        // One column with no list and an empty other array must hide both the column list and the
        // guess list.
        showData(home, "{\"column\":[{\"type\":1}],\"other\":[]}");
        assertEquals(View.GONE, home.findViewById(R.id.view_list).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.view_guess).getVisibility());

        ((RecyclerView) home.findViewById(R.id.rv_title)).findViewHolderForAdapterPosition(1).itemView.performClick();
        run(1000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_guess).getVisibility());
        showData(home, "{\"column\":[]}");
        assertEquals(View.GONE, home.findViewById(R.id.view_guess).getVisibility());
    }

    private static BookChapterBean chapter(String bookId, String title) {
        // The chapter id joins book id and title, so "71" and "a" give "71a", and each id is
        // unique across the saved books.
        return new BookChapterBean(bookId + title, "1", title, false, bookId, 0, false);
    }

    @Test
    public void detailConversionsAndLocalChapters() {
        // Chapters of two books are saved; the conversion of book 71 must pick only its own two.
        BookChaptersRepository.INSTANCE.savaChapters(List.of(chapter("71", "a"), chapter("71", "b")));
        BookChaptersRepository.INSTANCE.savaChapters(List.of(chapter("72", "c")));
        BookDetailBean detail = new BookDetailBean();
        detail.setId(71);
        detail.setTitle("T");
        detail.setDesc("D");
        detail.setIs_shelve("1");
        CollBookBean coll = BookDetailRepository.INSTANCE.toCollBook(detail);
        assertEquals("71", coll.get_id());
        assertEquals("D", coll.getShortIntro());
        assertTrue(coll.getIsShelve());
        assertEquals(2, coll.getBookChapters().size());
        assertEquals("71", coll.getBookChapters().get(0).getBookId());
        // Only "1" marks a book as shelved; "true" reads as not shelved.
        detail.setIs_shelve("true");
        assertFalse(BookDetailRepository.INSTANCE.toCollBook(detail).getIsShelve());

        BookDetailBean back = BookDetailRepository.INSTANCE.toBookDetail(coll);
        assertEquals(71, back.getId());
        assertEquals("D", back.getDesc());
        // Converting back gives "0" for is_shelve, even though the CollBookBean came from a
        // shelved detail.
        assertEquals("0", back.getIs_shelve());
        coll.set_id("0");
        // An id of "0" and a null input both convert to null.
        assertNull(BookDetailRepository.INSTANCE.toBookDetail(coll));
        assertNull(BookDetailRepository.INSTANCE.toBookDetail(null));
    }

    /**
     * Turns the callback into a blocking call. The callback is a Kotlin function, so it must
     * return kotlin.Unit, and the future fails after five seconds if the callback never runs.
     */
    private static CollBookBean collect(BookDetailBean detail) throws Exception {
        CompletableFuture<CollBookBean> got = new CompletableFuture<>();
        BookDetailRepository.INSTANCE.getCollectBook(detail, b -> {
            got.complete(b);
            return kotlin.Unit.INSTANCE;
        });
        return got.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void collectBookPrefersStoredRowAndRecordsReplace() throws Exception {
        BookDetailBean detail = new BookDetailBean();
        detail.setId(73);
        detail.setTitle("first");
        assertEquals("first", collect(detail).getTitle());
        detail.setTitle("second");
        // The second call finds the book stored by the first, so the new title is ignored.
        assertEquals("first", collect(detail).getTitle());
        CompletableFuture<CollBookBean> none = new CompletableFuture<>();
        BookDetailRepository.INSTANCE.getCollectBook("", b -> {
            none.complete(b);
            return kotlin.Unit.INSTANCE;
        });
        // getNow returns its argument only if the future is not yet complete, so a null result
        // shows that an empty id answers null right away, during the call.
        assertNull(none.getNow(new CollBookBean()));

        BookRepository records = BookRepository.getInstance();
        assertNull(records.getBookRecord("73"));
        records.saveBookRecord(new BookRecordBean("73", 2, 0, 10L));
        records.saveBookRecord(new BookRecordBean("73", 5, 1, 20L));
        // A second record for book 73 replaces the first, so chapter and play time both come from
        // the later save.
        assertEquals(5, records.getBookRecord("73").getChapter());
        assertEquals(20L, records.getBookRecord("73").getPlayTime());
    }
}
