/*
 * Checks the listening rules below the UI. It covers how MediaPlayHelper maps book-wide seconds
 * onto a list of voice files, how a stopped player resumes, how cached chapters are handed to
 * callers, when MyForegroundService goes to the foreground, and how the UserRepository quota gates
 * chapter changes. Private state of the helper and the service is read and written by reflection
 * through call, get and set. Service callbacks are captured with dynamic proxies that record only
 * the method under test.
 */
package com.valtania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.tencent.mmkv.MMKV;
import com.valtania.app.bean.UserBean;
import com.valtania.app.cache.BookChaptersRepository;
import com.valtania.app.cache.UserRepository;
import com.valtania.app.jsReader.model.bean.BookChapterBean;
import com.valtania.app.service.MediaPlayHelper;
import com.valtania.app.service.MyForegroundService;
import com.valtania.app.treader.db.FileVoicesBean;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

public class ListenRulesTest extends AppTestBase {
    private static final UserRepository users = UserRepository.INSTANCE;

    @Test
    public void segmentAndSeekArithmetic() throws Exception {
        MediaPlayHelper h = new MediaPlayHelper(RuntimeEnvironment.getApplication());
        List<FileVoicesBean> list = new ArrayList<>();
        // Lengths of 120.7, 120 and 60 seconds give a total of 300, so the fraction adds no
        // second; the files start at 0, 120 and 240.
        for (String len : new String[] {"120.7", "120", "60"}) {
            FileVoicesBean v = new FileVoicesBean();
            v.setVoice_length(len);
            list.add(v);
        }
        h.setSources(list);
        assertEquals(300, h.getTotalSecondTime());
        // Second 200 falls 80 seconds into file 1, since 200 - 120 = 80; getFinishSecond then
        // gives 120, the seconds that come before file 1.
        assertEquals(80, call(h, "getJumpTimeSeconds", 200));
        assertEquals(1, get(h, "playIndex"));
        assertEquals(120, call(h, "getFinishSecond"));
        // At 400, past the 300-second total, the result is 100 and playIndex stays at 1.
        assertEquals(100, call(h, "getJumpTimeSeconds", 400));
        assertEquals(1, get(h, "playIndex"));
        set(h, "playIndex", 0);
        assertEquals(0, call(h, "getFinishSecond"));
        set(h, "playIndex", 2);
        assertEquals(240, call(h, "getFinishSecond"));
        // Arguments 3 and 0 give 1, while 3 and 2 give 2, so the result stops at 2 rather than
        // reaching 3.
        assertEquals(1, call(h, "safeAddIndex", 3, 0));
        assertEquals(2, call(h, "safeAddIndex", 3, 2));

        // a seek while stopped, and one back into an earlier file while playing, load the file that holds it
        h.seekTo(130);
        // Second 130 is 10 seconds into file 1, and those 10 seconds wait in pendingSeekSeconds
        // until that file loads.
        assertEquals(1, get(h, "playIndex"));
        assertEquals(10, get(h, "pendingSeekSeconds"));
        set(h, "hasDoStop", false);
        set(h, "isLoadingFinished", true);
        set(h, "pendingSeekSeconds", 0);
        // With the flags set as for a loaded file that is playing, seeking back to 50 selects file
        // 0 with 50 seconds pending.
        h.seekTo(50);
        assertEquals(0, get(h, "playIndex"));
        assertEquals(50, get(h, "pendingSeekSeconds"));
        // the load queued by that seek makes no player once the helper is destroyed
        h.destroy();
        // run(1500) gives the queued load time to run, and mediaPlayer must still be null because
        // the helper was destroyed.
        run(1500);
        assertNull(get(h, "mediaPlayer"));
        // Null sources give a total of 0 rather than an error.
        h.setSources(null);
        assertEquals(0, h.getTotalSecondTime());
    }

    @Test
    public void stoppedPlayerPlaysAgainOnResume() throws Exception {
        // a device's player refuses start() when stopped
        ShadowMediaPlayer.setCreateListener((p, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        MediaPlayHelper h = new MediaPlayHelper(RuntimeEnvironment.getApplication());
        FileVoicesBean v = new FileVoicesBean();
        v.setVoice_length("12.0");
        v.setUrl(server.baseUrl().replace("http://", "") + "voice/1/1/0/0.wav");
        h.setUrlPrefix("http://");
        h.setSources(List.of(v));
        h.playNew(0);
        // Playback starts asynchronously, so both waits poll up to 30 times with run(100).
        for (int i = 0; i < 30 && !h.isPlaying(); i++) run(100);
        assertTrue(h.isPlaying());
        h.stop();
        assertFalse(h.isPlaying());
        // Resume must bring playback back even though the emulated player rejects start() while
        // stopped.
        h.resume();
        for (int i = 0; i < 30 && !h.isPlaying(); i++) run(100);
        assertTrue(h.isPlaying());
        h.destroy();
    }

    @Test
    public void cachedChaptersHandedOnStayAsTheyWere() throws Exception {
        BookChapterBean old = new BookChapterBean();
        old.setId("old");
        old.setBookId("1");
        old.setTitle("旧章");
        // One chapter titled 旧章 is cached for book 1; the wait below expects the local store to
        // reach 3 chapters once the load finishes.
        BookChaptersRepository.INSTANCE.savaChapters(List.of(old));
        List<List<? extends BookChapterBean>> got = new ArrayList<>();
        BookChaptersRepository.INSTANCE.loadChapters("1", l -> {
            got.add(l);
            return Unit.INSTANCE;
        });
        // After the store holds three chapters, the callback must have fired once, with only the
        // single cached chapter and its title unchanged.
        for (int i = 0; i < 50 && BookChaptersRepository.INSTANCE.getLocalChapters("1").size() < 3; i++) run(100);
        assertEquals(3, BookChaptersRepository.INSTANCE.getLocalChapters("1").size());
        assertEquals(1, got.size());
        assertEquals(1, got.get(0).size());
        assertEquals("旧章", got.get(0).get(0).getTitle());
    }

    @Test
    public void serviceStartsOnlyForABookAndWithoutItsCover() throws Exception {
        // A start without a bookId extra makes the service stop itself, and it posts no foreground
        // notification.
        MyForegroundService none = Robolectric.buildService(MyForegroundService.class, new Intent()).create().startCommand(0, 1).get();
        // With bookId 1 and the cover address page/no-cover, the foreground notification must
        // still appear within 50 polls.
        MyForegroundService s = Robolectric.buildService(MyForegroundService.class, new Intent().putExtra("bookId", "1")
                .putExtra("bookImage", server.baseUrl() + "page/no-cover")).create().startCommand(0, 1).get();
        for (int i = 0; i < 50 && shadowOf(s).getLastForegroundNotification() == null; i++) run(100);
        assertNotNull(shadowOf(s).getLastForegroundNotification());
        assertTrue(shadowOf(none).isStoppedBySelf());
        assertNull(shadowOf(none).getLastForegroundNotification());
    }

    @Test
    public void chapterOpenWithoutUserOrChapters() throws Exception {
        // The service is created without a start command. The callback proxy saves the int
        // argument of onLoadDataWithVipCheckBack and returns null for every method.
        MyForegroundService s = Robolectric.buildService(MyForegroundService.class).create().get();
        int[] vipCheck = {-1};
        s.setCallback((MyForegroundService.InteractionCallback) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {MyForegroundService.InteractionCallback.class}, (p, m, args) -> {
                    if (m.getName().equals("onLoadDataWithVipCheckBack")) vipCheck[0] = (int) args[0];
                    return null;
                }));
        set(s, "bookChapterList", new ArrayList<BookChapterBean>());
        // An empty chapter list must pass through openChapter without throwing.
        s.openChapter(false, false);
        BookChapterBean priced = new BookChapterBean();
        // A chapter that costs 20 coins, with no user stored, leads to the VIP-check callback with
        // 0 after run(100).
        priced.setCoin(20);
        set(s, "bookChapterList", List.of(priced));
        s.openChapter(false, false);
        run(100);
        assertEquals(0, vipCheck[0]);
    }

    @Test
    public void listeningQuota() {
        // Without a stored user, adding time returns 0. With 100 stored, adding 20 returns 120,
        // and using 150 floors at 0 instead of going negative. A negative set value is also stored
        // as 0, both in the repository and in the saved UserBean.
        assertEquals(0, users.addListenTime(20));
        storeUser(100);
        assertEquals(120, users.addListenTime(20));
        assertEquals(0, users.useListenTime(150));
        users.setListenTime(-5);
        assertEquals(0, users.getListenTime());
        assertEquals(0, users.getUserInfo().getAllow_listen_time());
    }

    @Test
    public void serviceQuotaAndContinueToNext() throws Exception {
        // The quota is stored as 0, and the proxy flags only the out-of-time dialog callback.
        storeUser(0);
        MyForegroundService s = Robolectric.buildService(MyForegroundService.class).create().get();
        boolean[] dialog = {false};
        s.setCallback((MyForegroundService.InteractionCallback) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {MyForegroundService.InteractionCallback.class}, (p, m, args) -> {
                    if (m.getName().equals("onCheckListenTimeOver")) dialog[0] = true;
                    return null;
                }));
        // checkListenTimeOut(true) with a quota of 0 returns false here and raises no dialog.
        assertFalse(s.checkListenTimeOut(true));
        assertFalse(dialog[0]);
        List<BookChapterBean> chapters = new ArrayList<>();
        for (int i = 0; i < 3; i++) chapters.add(new BookChapterBean());
        set(s, "bookChapterList", chapters);

        // With 3 chapters and no quota, finishing chapter 0 keeps mStartChapter at 0, asks for the
        // dialog and speaks the out-of-time message.
        s.chapterListenFinish();
        assertEquals(0, s.getMStartChapter());
        assertTrue(dialog[0]);
        assertEquals("您的听书时长已用完，观看广告领取更多时长",
                org.robolectric.Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        // A quota of 100 lets a finished chapter move on to chapter 1. With nextContinue false the
        // next finish stays at 1 but turns nextContinue back on.
        users.setListenTime(100);
        s.chapterListenFinish();
        assertEquals(1, s.getMStartChapter());
        s.setNextContinue(false);
        s.chapterListenFinish();
        assertEquals(1, s.getMStartChapter());
        assertTrue(s.isNextContinue());
        // At index 2, the last of 3 chapters, loading the next chapter leaves the index at 2.
        s.setMStartChapter(2);
        s.LoadNextChapter();
        assertEquals(2, s.getMStartChapter());
    }

    /**
     * Writes a UserBean under the userInfo key in the default MMKV, which is where UserRepository
     * reads the stored quota.
     */
    private static void storeUser(long listen) {
        UserBean u = new UserBean();
        u.setAllow_listen_time(listen);
        MMKV.defaultMMKV().encode("userInfo", u);
    }

    /**
     * Takes the first declared method whose name and parameter count match, so overloads with the
     * same count are not told apart. getDeclaredMethods sees only the object's own class, not
     * inherited methods; invoke unboxes the boxed arguments.
     */
    private static Object call(Object o, String name, Object... args) throws Exception {
        for (Method m : o.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(o, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * getDeclaredField searches only the object's own class, so a field declared in a superclass
     * throws NoSuchFieldException here.
     */
    private static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Uses the same lookup as get. Field.set unboxes wrapper values for primitive fields such as
     * playIndex and the boolean flags.
     */
    private static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}
