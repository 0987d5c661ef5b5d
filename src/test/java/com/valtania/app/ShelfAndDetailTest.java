/*
 * Tests the book detail page and the home shelf tab against the stub server, checking both the
 * screens and the server's own records. asUser lets the test read or change the shelf as a
 * logged-in user without going through the app. This way each result is seen from both sides.
 */
package com.valtania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valtania.app.jsReader.Activity.ListenBookActivity;
import com.valtania.app.jsReader.model.gen.CollBookBeanDao;
import com.valtania.app.jsReader.model.local.DaoDbHelper;
import com.valtania.app.ui.activity.HomeActivity;
import com.valtania.app.ui.activity.my.BookDetailActivity;
import com.valtania.app.ui.activity.my.MyLoginActivity;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import stubhost.AppHost;

public class ShelfAndDetailTest extends AppTestBase {

    /** A backend call with the user's token, as the app makes it. */
    private static JsonObject asUser(String token, String path, String form) throws Exception {
        // Sends the raw token in the token header, which the stub server reads before
        // Authorization and accepts with or without a Bearer prefix. The reply is the server's
        // whole envelope, so results sit inside its info array.
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl() + path))
                .header("Content-Type", "application/x-www-form-urlencoded").header("token", token)
                .POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
        return new Gson().fromJson(r.body(), JsonObject.class);
    }

    @Test
    public void detailShowsBookAddsToShelfAndListenOpensPlayer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("id", "3");
        BookDetailActivity detail = host.launch(BookDetailActivity.class, intent);
        run(1000);
        // a visitor's add-to-shelf asks for a login first, then the same tap adds the book
        detail.findViewById(R.id.btn_add_shelve).performClick();
        run(300);
        assertTrue(host.current() instanceof MyLoginActivity);
        host.current().finish();
        String token = loginAs("13800000011");
        run(300);
        detail.findViewById(R.id.btn_add_shelve).performClick();
        run(1000);
        // Once the book is shelved, the add button is hidden, and the server's shelf for this user
        // holds book 3 at info[0].list[0].
        assertEquals(View.GONE, detail.findViewById(R.id.btn_add_shelve).getVisibility());
        assertEquals("3", asUser(token, "bookstores/shelf", "").getAsJsonArray("info").get(0)
                .getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString());
        // The title and author on the page, and the title stored in the local CollBookBean table
        // under _id 3, must all match what anime_info returns for the same id.
        JsonObject book = call("bookstores/anime_info", "anime_id=3");
        assertEquals(book.get("title").getAsString(), ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(book.get("author").getAsString(), ((TextView) detail.findViewById(R.id.tv_author)).getText().toString());
        assertEquals(book.get("title").getAsString(), DaoDbHelper.getInstance().getSession().getCollBookBeanDao().queryBuilder()
                .where(CollBookBeanDao.Properties._id.eq("3")).unique().getTitle());

        // Listen must open the player with the book id passed as the bookId extra.
        detail.findViewById(R.id.btn_listen).performClick();
        run(500);
        assertTrue(host.current() instanceof ListenBookActivity);
        assertEquals("3", host.current().getIntent().getStringExtra("bookId"));
    }

    @Test
    public void shelfLongPressSelectsAndRemoves() throws Exception {
        String token = loginAs("13800000012");
        // add_to_shelve puts each new id at the front, so the server's shelf holds book 5 and then
        // book 2.
        asUser(token, "bookstores/add_to_shelve", "anime_id=2");
        asUser(token, "bookstores/add_to_shelve", "anime_id=5");
        HomeActivity home = launch(HomeActivity.class);
        home.findViewById(R.id.menu_shelve).performClick();
        run(1000);
        RecyclerView shelf = home.findViewById(R.id.rv_shelve);
        assertEquals(2, shelf.getAdapter().getItemCount());
        // Keeps the first row's text so the test can later show that this book, and not the other,
        // was removed.
        String first = AppHost.texts(shelf.getChildAt(0));

        // A long press enters selection mode: the move bar appears and the bottom navigation is
        // hidden.
        shelf.getChildAt(0).performLongClick();
        run(100);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_move_book).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_navigation).getVisibility());
        home.findViewById(R.id.ll_move_book).performClick();
        run(1000);
        // Removing leaves one row without the first book and brings the navigation back. The
        // server's shelf also shrinks to a single entry.
        assertEquals(1, shelf.getAdapter().getItemCount());
        assertTrue(!AppHost.texts(shelf).contains(first));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_navigation).getVisibility());
        assertEquals(1, asUser(token, "bookstores/shelf", "").getAsJsonArray("info").get(0)
                .getAsJsonObject().getAsJsonArray("list").size());
    }
}
