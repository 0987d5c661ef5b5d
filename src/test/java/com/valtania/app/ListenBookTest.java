/*
 * Drives listening to a book end to end through the UI: log in, open a book's detail page, start
 * listening, move between chapters, run out of listening time and earn more through the reward
 * dialog, then switch books. ListenBookActivity and the bound MyForegroundService are observed
 * side by side. The listening quota is checked both in UserRepository and on the test server
 * through serverListenTime. waitFor polls because playback, network replies and player callbacks
 * all arrive asynchronously.
 */
package com.valtania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valtania.app.cache.UserRepository;
import com.valtania.app.jsReader.Activity.ListenBookActivity;
import com.valtania.app.jsReader.dialog.ListenBottomDialog;
import com.valtania.app.jsReader.model.local.BookRepository;
import com.valtania.app.ui.activity.my.BookDetailActivity;
import com.valtania.app.service.MyForegroundService;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import stubhost.AppHost;

public class ListenBookTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void chapterPlaysSpendsQuotaChangesChapterAndRewardAddsTime() throws Exception {
        // The returned token authenticates the direct user_info requests that serverListenTime
        // makes.
        String token = loginAs("13800000051");
        host.launch(BookDetailActivity.class, new Intent(app, BookDetailActivity.class).putExtra("id", "1"));
        waitFor(() -> ((TextView) host.current().findViewById(R.id.tv_title)).getText().length() > 0);
        click(R.id.btn_listen);
        waitFor(() -> host.current() instanceof ListenBookActivity);
        ListenBookActivity a = (ListenBookActivity) host.current();
        TextView title = a.findViewById(R.id.tv_chapter_title);
        SeekBar bar = a.findViewById(R.id.seek_bar);
        // Progress above 0 on the seek bar, together with the service reporting playback, shows
        // that audio for the first chapter has started.
        waitFor(() -> bar.getProgress() > 0);
        // AppHost returns the service instance bound under this component, so playback state is
        // read straight from it.
        MyForegroundService s = (MyForegroundService) AppHost.boundService(new ComponentName(app, MyForegroundService.class));
        waitFor(s::isPlaying);
        assertTrue(s.isPlaying());
        assertEquals("第一章 出发", title.getText().toString());
        assertTrue(bar.getMax() > 0);
        assertEquals(1, a.adContainerLayout.getChildCount());
        // Starting playback spends quota, so the local remaining time is expected below 1800.
        assertTrue(UserRepository.INSTANCE.getListenTime() < 1800);

        click(R.id.iv_next);
        waitFor(() -> title.getText().toString().equals("第二章 山口") && s.isPlaying());
        // Chapter index 1 in the saved book record is the second chapter, and the server's copy of
        // the quota has shrunk too.
        assertEquals(1, BookRepository.getInstance().getBookRecord("1").getChapter());
        assertTrue(serverListenTime(token) < 1800);

        // The service's next action arrives as a package-scoped broadcast. The third chapter is
        // priced, so its title shows but playback stops with the priced-chapter toast.
        app.sendBroadcast(new Intent(MyForegroundService.NEXT_ACTION).setPackage(app.getPackageName()));
        waitFor(() -> app.getString(R.string.ls_chapter_priced).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("第三章 雪屋", title.getText().toString());
        assertFalse(s.isPlaying());

        // The last action steps back to the second chapter, which plays again.
        app.sendBroadcast(new Intent(MyForegroundService.LAST_ACTION).setPackage(app.getPackageName()));
        waitFor(s::isPlaying);
        // the time runs out at the chapter's end, found on the player's thread
        UserRepository.INSTANCE.setListenTime(0);
        // bar.getMax() - 1 puts playback just short of the end, so the chapter finishes within the
        // polling window.
        s.seekTo(bar.getMax() - 1);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ListenBottomDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(s.isPlaying());
        // The out-of-time message is also spoken through TextToSpeech.
        assertEquals("您的听书时长已用完，观看广告领取更多时长", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        dialog.findViewById(R.id.iv_close).performClick();
        // After closing the dialog is given 300 ms to take effect, a tap on play shows the same
        // dialog again instead of playing.
        run(300);
        assertFalse(dialog.isShowing());
        click(R.id.iv_play);
        assertTrue(dialog.isShowing());
        // btn_goto claims the reward. Playback resumes, and the local quota must match the
        // server's within 3 seconds.
        dialog.findViewById(R.id.btn_goto).performClick();
        waitFor(s::isPlaying);
        assertTrue(s.isPlaying());
        assertEquals(serverListenTime(token), UserRepository.INSTANCE.getListenTime(), 3);

        // back leaves the book playing; another book then plays through the same service
        host.current().finish();
        // Finishing the activity and running 300 ms leaves the service playing and still bound as
        // the same instance.
        run(300);
        assertTrue(s.isPlaying());
        assertSame(s, AppHost.boundService(new ComponentName(app, MyForegroundService.class)));
        host.launch(BookDetailActivity.class, new Intent(app, BookDetailActivity.class).putExtra("id", "2"));
        waitFor(() -> ((TextView) host.current().findViewById(R.id.tv_title)).getText().length() > 0);
        click(R.id.btn_listen);
        // Waiting on the notification text as well as on the activity confirms that the shared
        // service has switched to the second book's first chapter.
        waitFor(() -> host.current() instanceof ListenBookActivity && notificationText().contains("第一章 春天的订单"));
        assertSame(s, AppHost.boundService(new ComponentName(app, MyForegroundService.class)));
        assertTrue(notificationText().contains("第一章 春天的订单"));
        assertEquals("第一章 春天的订单", ((TextView) host.current().findViewById(R.id.tv_chapter_title)).getText().toString());
    }

    /**
     * Inflates the first posted notification's content view and gathers its texts. With nothing
     * posted it returns an empty string, so the contains checks simply fail.
     */
    private String notificationText() {
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        return shown.isEmpty() ? "" : AppHost.texts(shown.get(0).contentView.apply(app, null));
    }

    /**
     * Polls up to 100 times with run(200) between checks. It returns quietly if the condition
     * never holds, leaving the following asserts to report the failure.
     */
    private void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) run(200);
    }

    /**
     * Sends the login token as a header and reads allow_listen_time from the first element of the
     * info array in the user_info response.
     */
    private static long serverListenTime(String token) throws Exception {
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "user_info"))
                .header("token", token).build(), HttpResponse.BodyHandlers.ofString());
        JsonObject user = new Gson().fromJson(r.body(), JsonObject.class).getAsJsonArray("info").get(0).getAsJsonObject();
        return user.get("allow_listen_time").getAsLong();
    }
}
