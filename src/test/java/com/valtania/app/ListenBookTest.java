package com.valtania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valtania.app.cache.UserRepository;
import com.valtania.app.jsReader.Activity.ListenBookActivity;
import com.valtania.app.jsReader.model.local.BookRepository;
import com.valtania.app.ui.activity.my.BookDetailActivity;
import com.valtania.app.service.MyForegroundService;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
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
        String token = loginAs("13800000051");
        host = new AppHost(true); org.robolectric.shadows.ShadowLog.stream = System.out;
        host.launch(BookDetailActivity.class, new Intent(app, BookDetailActivity.class).putExtra("id", "1"));
        run(1500);
        click(R.id.btn_listen);
        run(5000);
        ListenBookActivity a = (ListenBookActivity) host.current();
        MyForegroundService s = (MyForegroundService) AppHost.boundService(new ComponentName(app, MyForegroundService.class));
        for (int i = 0; i < 6; i++) { Object h = field(s, "mediaPlayer"); android.media.MediaPlayer mp = (android.media.MediaPlayer) field(h, "mediaPlayer");
            System.out.println("DBG playing=" + s.isPlaying() + " idx=" + field(h, "playIndex") + " state=" + (mp == null ? null : shadowOf(mp).getState() + " pos=" + mp.getCurrentPosition() + " dur=" + shadowOf(mp).getMediaInfo().getDuration())); run(1000); }
        assertTrue(s.isPlaying());
        assertEquals("第一章 出发", ((TextView) a.findViewById(R.id.tv_chapter_title)).getText().toString());
        SeekBar bar = a.findViewById(R.id.seek_bar);
        assertTrue(bar.getMax() > 0 && bar.getProgress() > 0);
        assertTrue(UserRepository.INSTANCE.getListenTime() < 1800);

        click(R.id.iv_next);
        run(3000);
        assertEquals("第二章 山口", ((TextView) a.findViewById(R.id.tv_chapter_title)).getText().toString());
        assertEquals(1, BookRepository.getInstance().getBookRecord("1").getChapter());
        assertTrue(serverListenTime(token) < 1800);

        app.sendBroadcast(new Intent(MyForegroundService.NEXT_ACTION).setPackage(app.getPackageName()));
        run(1000);
        assertEquals(app.getString(R.string.ls_chapter_priced), ShadowToast.getTextOfLatestToast());
        assertFalse(s.isPlaying());

        app.sendBroadcast(new Intent(MyForegroundService.LAST_ACTION).setPackage(app.getPackageName()));
        run(3000);
        assertTrue(s.isPlaying());
        UserRepository.INSTANCE.setListenTime(0);
        click(R.id.iv_play);
        click(R.id.iv_play);
        assertEquals("您的听书时长已用完，观看广告领取更多时长", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_goto).performClick();
        run(3000);
        assertTrue(UserRepository.INSTANCE.getListenTime() > 0);
        assertTrue(s.isPlaying());
    }

    static Object field(Object o, String n) throws Exception { java.lang.reflect.Field f = o.getClass().getDeclaredField(n); f.setAccessible(true); return f.get(o); }

    private static long serverListenTime(String token) throws Exception {
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "user_info"))
                .header("token", token).build(), HttpResponse.BodyHandlers.ofString());
        JsonObject user = new Gson().fromJson(r.body(), JsonObject.class).getAsJsonArray("info").get(0).getAsJsonObject();
        return user.get("allow_listen_time").getAsLong();
    }
}
