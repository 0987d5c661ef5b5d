// The start: runs the stand-in backend on 127.0.0.1 and the app in its host, Robolectric, through
// the manifest's launcher activity, printing each screen, dialog and toast as it appears.
package stubhost;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("stub.port", 8787));
        System.setProperty("api.host", server.baseUrl());
        System.out.println("backend: " + server.baseUrl());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        AppHost host = new AppHost(true);
        host.launch((Class<Activity>) Class.forName(info.activityInfo.name), main);
        host.run(Long.getLong("start.seconds", 20) * 1000);
        host.screenshot("target/last-screen.png");
        server.stop();
    }
}
