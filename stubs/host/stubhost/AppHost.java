// Stand-in for the device that hosts the app: launches the activities and services the app starts,
// drives the main looper in real time and gives MediaPlayer the media info a device would read.
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class AppHost {
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    public final Map<ComponentName, Service> services = new HashMap<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final boolean print;
    private String lastScreen = "";
    private int dialogsSeen, toastsSeen;
    /** Real time when the looper last ran: the device's clock runs on by the real time since. */
    private long lastRun = System.currentTimeMillis();
    /** How far the clock runs ahead of real time, from frames drawn at once. */
    private long ahead;
    /** Held on a started service's binding record, so that it outlives its last unbinding. */
    private static final ServiceConnection STARTED = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public AppHost(boolean print) {
        this.print = print;
        System.setProperty("robolectric.bindRealServices", "true");
        ShadowMediaPlayer.setMediaInfoProvider(AppHost::mediaInfo);
        // frames come with the clock, as vsync does, rather than each frame pushing the clock on
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /** A voice file's length, read from its WAV header as a device's player would (the stand-in backend speaks plain http). */
    static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        int millis = 60_000;
        try {
            URLConnection c = new URL(((String) field(source, "dataSource")).replaceFirst("^https://", "http://")).openConnection();
            try (InputStream in = c.getInputStream()) {
                byte[] h = in.readNBytes(44);
                int byteRate = (h[28] & 255) | (h[29] & 255) << 8 | (h[30] & 255) << 16 | (h[31] & 255) << 24;
                millis = (int) ((c.getContentLengthLong() - 44) * 1000 / byteRate);
            }
        } catch (Exception ignored) {
        }
        return new ShadowMediaPlayer.MediaInfo(millis, 0);
    }

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        if (!stack.isEmpty()) top().pause().stop();
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        stack.add(c);
        return c.get();
    }

    public ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    public Activity current() {
        return stack.isEmpty() ? null : top().get();
    }

    /** Runs the main looper for the given real time, doing the host's part as things happen. */
    @SuppressWarnings("unchecked")
    public void run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            long now = System.currentTimeMillis();
            ahead -= now - lastRun;
            lastRun = now;
            if (ahead < 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(-ahead));
                ahead = 0;
            }
            // what waits for a frame (layout, and the posts held behind it) is drawn now, a few
            // frames ahead of real time at the most
            Duration frame = ShadowChoreographer.getFrameDelay();
            while (ShadowChoreographer.getNextVsyncTime() > 0 && ahead < 5 * frame.toMillis()) {
                shadowOf(Looper.getMainLooper()).idleFor(frame);
                ahead += frame.toMillis();
            }
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) startService(intent);
            while ((intent = shadowOf(app).getNextStoppedService()) != null) stopService(intent.getComponent());
            for (ComponentName c : new ArrayList<>(services.keySet())) {
                if (shadowOf(services.get(c)).isStoppedBySelf()) stopService(c);
            }
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                // an implicit intent (a browser, a chooser, a permission request) leaves the app
                if (intent.getComponent() == null) {
                    if (print) System.out.println("-- started: " + intent);
                } else {
                    launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    if (wasTop) c.pause();
                    c.stop().destroy();
                    stack.remove(i);
                    if (wasTop && !stack.isEmpty()) top().restart().resume();
                }
            }
            report();
            if (millis > 0) Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private void startService(Intent intent) throws Exception {
        Object record = record(intent.getComponent());
        if (record != null) {
            for (Object key : ((Map<?, ?>) field(record, "binders")).keySet()) {
                Intent bound = ((Intent.FilterComparison) key).getIntent();
                // bindService records its intent among the started ones too: that one is no start
                if (bound == intent || bound.filterEquals(intent) && bound.getExtras() == null && intent.getExtras() == null) return;
            }
        }
        Service service = record == null ? null : (Service) field(record, "service");
        if (service == null) service = services.get(intent.getComponent());
        if (service == null) {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            service = Robolectric.buildService(cls, intent).create().get();
        }
        services.put(intent.getComponent(), service);
        if (record != null) ((Set<ServiceConnection>) field(record, "connections")).add(STARTED);
        service.onStartCommand(intent, 0, 1);
    }

    /** stopSelf or stopService: the service goes once nothing else is bound to it. */
    private void stopService(ComponentName component) throws Exception {
        Service service = services.remove(component);
        Object record = record(component);
        if (record == null) {
            if (service != null) service.onDestroy();
            return;
        }
        Set<?> connections = (Set<?>) field(record, "connections");
        connections.remove(STARTED);
        if (connections.isEmpty()) {
            records().remove(component);
            Method destroy = record.getClass().getDeclaredMethod("unbindAndDestroy");
            destroy.setAccessible(true);
            destroy.invoke(record);
        }
    }

    /** Robolectric's record of a service that the app bound to, if it did. */
    private static Object record(ComponentName component) throws Exception {
        return records().get(component);
    }

    private static Map<?, ?> records() throws Exception {
        return (Map<?, ?>) field(field(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices"), "records");
    }

    /** The instance Robolectric made when the app bound to the service, if it did. */
    public static Service boundService(ComponentName component) throws Exception {
        Object record = record(component);
        return record == null ? null : (Service) field(record, "service");
    }

    private static Object field(Object owner, String name) throws Exception {
        Class<?> cls = owner.getClass();
        while (true) {
            try {
                Field f = cls.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                cls = cls.getSuperclass();
                if (cls == null) throw e;
            }
        }
    }

    private void report() {
        if (!print) return;
        Activity a = current();
        if (a != null) {
            String screen = "== " + a.getClass().getSimpleName() + ": " + texts(a.getWindow().getDecorView());
            if (!screen.equals(lastScreen)) System.out.println(lastScreen = screen);
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            Dialog d = dialogs.get(dialogsSeen);
            if (d.getWindow() != null) System.out.println("-- dialog: " + texts(d.getWindow().getDecorView()));
        }
        if (toastsSeen < ShadowToast.shownToastCount()) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(sb.length() > 0 ? " | " : "").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    public void screenshot(String path) {
        try {
            View decor = current().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(path)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + path);
        } catch (Throwable t) {
            System.out.println("no screenshot: " + t);
        }
    }
}
