package com.valtania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;
import com.valtania.app.bean.UserBean;
import com.valtania.app.cache.UserRepository;
import com.valtania.app.jsReader.model.bean.BookChapterBean;
import com.valtania.app.service.MediaPlayHelper;
import com.valtania.app.service.MyForegroundService;
import com.valtania.app.treader.db.FileVoicesBean;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

public class ListenRulesTest extends AppTestBase {
    private static final UserRepository users = UserRepository.INSTANCE;

    @Test
    public void segmentAndSeekArithmetic() throws Exception {
        MediaPlayHelper h = new MediaPlayHelper(RuntimeEnvironment.getApplication());
        List<FileVoicesBean> list = new ArrayList<>();
        for (String len : new String[] {"120.7", "120", "60"}) {
            FileVoicesBean v = new FileVoicesBean();
            v.setVoice_length(len);
            list.add(v);
        }
        h.setSources(list);
        assertEquals(300, h.getTotalSecondTime());
        assertEquals(80, call(h, "getJumpTimeSeconds", 200));
        assertEquals(1, get(h, "playIndex"));
        assertEquals(121, call(h, "getFinishSecond"));
        assertEquals(100, call(h, "getJumpTimeSeconds", 400));
        assertEquals(1, get(h, "playIndex"));
        set(h, "playIndex", 0);
        assertEquals(0, call(h, "getFinishSecond"));
        set(h, "playIndex", 3);
        assertEquals(363, call(h, "getFinishSecond"));
        assertEquals(1, call(h, "safeAddIndex", 3, 0));
        assertEquals(2, call(h, "safeAddIndex", 3, 2));
        h.setSources(null);
        assertEquals(0, h.getTotalSecondTime());
    }

    @Test
    public void listeningQuota() {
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
        storeUser(0);
        MyForegroundService s = Robolectric.buildService(MyForegroundService.class).create().get();
        boolean[] dialog = {false};
        s.setCallback((MyForegroundService.InteractionCallback) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {MyForegroundService.InteractionCallback.class}, (p, m, args) -> {
                    if (m.getName().equals("onCheckListenTimeOver")) dialog[0] = true;
                    return null;
                }));
        assertFalse(s.checkListenTimeOut(true));
        assertFalse(dialog[0]);
        List<BookChapterBean> chapters = new ArrayList<>();
        for (int i = 0; i < 3; i++) chapters.add(new BookChapterBean());
        set(s, "bookChapterList", chapters);

        s.chapterListenFinish();
        assertEquals(0, s.getMStartChapter());
        assertTrue(dialog[0]);
        assertEquals("您的听书时长已用完，观看广告领取更多时长",
                org.robolectric.Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        users.setListenTime(100);
        s.chapterListenFinish();
        assertEquals(1, s.getMStartChapter());
        s.setNextContinue(false);
        s.chapterListenFinish();
        assertEquals(1, s.getMStartChapter());
        assertTrue(s.isNextContinue());
        s.setMStartChapter(2);
        s.LoadNextChapter();
        assertEquals(2, s.getMStartChapter());
    }

    private static void storeUser(long listen) {
        UserBean u = new UserBean();
        u.setAllow_listen_time(listen);
        MMKV.defaultMMKV().encode("userInfo", u);
    }

    private static Object call(Object o, String name, Object... args) throws Exception {
        for (Method m : o.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(o, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}
