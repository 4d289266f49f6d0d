package britenex.ydniu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the program under Robolectric, its host here.
 *   mvn -q test -Dtest=RunApp [-Dactivity=britenex.ydniu.more.More] [-Dextras="key=value;key2=value2"]
 * Builds the manifest's launcher activity (or the named one, with string extras) under the manifest's
 * Application, runs the main looper, opens each activity the app starts, and prints which activity is on
 * top and the texts it shows each time the screen changes, until it settles.
 * Not matched by Surefire's default includes, so plain `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String name = System.getProperty("activity", launch.getComponent().getClassName());
        Intent intent = new Intent();
        intent.setClassName(app, name);
        String extras = System.getProperty("extras", "");
        for (String pair : extras.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq).trim(), pair.substring(eq + 1));
        }
        if (!name.equals(launch.getComponent().getClassName())) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        else intent = launch.setClassName(app, name);
        System.out.println("== app " + app.getClass().getName() + ", starting " + name);
        open(intent);

        String last = "";
        int quiet = 0;
        for (int step = 0; step < 120 && quiet < 16; step++) {
            ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            boolean opened = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    System.out.println("-- intent to another app: " + next);
                    continue;
                }
                open(next);
                opened = true;
            }
            String screen = screen();
            if (!screen.equals(last)) {
                System.out.println(screen);
                last = screen;
                quiet = 0;
            } else if (!opened) {
                quiet++;
            }
        }
        System.out.println("== settled");
    }

    private void open(Intent intent) {
        String cls = intent.getComponent().getClassName();
        try {
            Class<? extends Activity> type = Class.forName(cls).asSubclass(Activity.class);
            for (ActivityController<? extends Activity> c : stack) {
                if (c.get().getClass() == type && !c.get().isFinishing()
                        && (intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0) {
                    c.newIntent(intent);
                    return;
                }
            }
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            System.out.println("== can't open " + cls + ": the class is not in the build yet (README: left out of the build)");
        } catch (RuntimeException e) {
            System.out.println("== " + cls + " failed to open: " + e);
            e.printStackTrace(System.out);
        }
    }

    private String screen() {
        StringBuilder out = new StringBuilder();
        Activity top = null;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                top = a;
                break;
            }
        }
        if (top == null) return "== no activity on top (all finished)";
        out.append("== on top: ").append(top.getClass().getName()).append('\n');
        dump(top.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            out.append("-- dialog ").append(dialog.getClass().getSimpleName()).append('\n');
            dump(dialog.getWindow().getDecorView(), out);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) out.append("-- last toast: ").append(toast).append('\n');
        return out.toString().trim();
    }

    private static void dump(View v, StringBuilder out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.append("  ").append(t.toString().replace('\n', ' ').trim()).append('\n');
            }
        } else if (v.getClass().getName().contains("WebView")) {
            out.append("  [web page]\n");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), out);
        }
    }
}
