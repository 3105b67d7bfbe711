/*
 * The start command's host: runs the app in Robolectric (this machine has no Android device).
 * Starts the server stand-in, launches the manifest's launcher activity, follows it to the main
 * screen and prints what the screen shows. Run: mvn -q test -Dtest=StartApp (see README).
 */
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.app.huitao.R;
import com.example.app.huitao.model.ShopInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
            System.out.println("launcher: " + info.activityInfo.name);
            Activity splash = Robolectric.buildActivity(
                    Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
            Intent next = null;
            for (int i = 0; i < 500 && next == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(splash).getNextStartedActivity();
            }
            if (next == null) throw new IllegalStateException("the splash screen did not go on");
            System.out.println("next screen: " + next.getComponent().getClassName());
            Activity main = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            GridView home = main.findViewById(R.id.swipe_target);
            for (int i = 0; i < 500 && (home.getAdapter() == null || countGoods(home.getAdapter()) == 0); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            StringBuilder tabs = new StringBuilder();
            GridView tabBar = main.findViewById(R.id.gv_tabs);
            for (int i = 0; i < tabBar.getAdapter().getCount(); i++) {
                View row = tabBar.getAdapter().getView(i, null, tabBar);
                tabs.append(((TextView) row.findViewById(R.id.main_tab_tv)).getText()).append("  ");
            }
            System.out.println("tabs: " + tabs.toString().trim());
            ListAdapter goods = home.getAdapter();
            int shown = 0;
            for (int i = 0; i < goods.getCount() && shown < 5; i++) {
                if (goods.getItem(i) instanceof ShopInfo) {
                    System.out.println("goods: " + ((ShopInfo) goods.getItem(i)).getTitle());
                    shown++;
                }
            }
            if (shown == 0) throw new IllegalStateException("the home list shows no goods");
        } finally {
            server.stop();
        }
    }

    private static int countGoods(ListAdapter adapter) {
        int n = 0;
        for (int i = 0; i < adapter.getCount(); i++) if (adapter.getItem(i) instanceof ShopInfo) n++;
        return n;
    }
}
