package britenex.ydniu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the program the way Android would under Robolectric: opens an activity, runs the main looper
 * (with time passing, so delayed messages fire and background requests come back), and opens every
 * activity the app starts in turn. Used by the start command (RunApp) and by the tests.
 */
public class AppRunner {

    private static StandInServer server;

    /** Starts the stand-in server once per JVM and points the app's hosts at it (before the app reads them). */
    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
            System.setProperty("ydniu.api.url", server.apiUrl());
            System.setProperty("ydniu.web.url", server.webUrl());
        }
        return server;
    }

    public interface ScreenListener {
        void onScreen(String screen);
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final java.util.Set<ActivityController<? extends Activity>> paused = new java.util.HashSet<>();
    private final Application app = RuntimeEnvironment.getApplication();

    public AppRunner() {
        // ButterKnife turns clicks back on through a message on the main looper; Robolectric drops
        // pending messages between tests, which would leave the first tap of the next test unheard.
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    /** Opens the activity an intent names, as the system would, and returns it (null when it can't). */
    public Activity open(Intent intent) {
        String cls = intent.getComponent().getClassName();
        try {
            Class<? extends Activity> type = Class.forName(cls).asSubclass(Activity.class);
            for (ActivityController<? extends Activity> c : stack) {
                Activity a = c.get();
                boolean reuse = (intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0
                        || a.getPackageManager().getActivityInfo(a.getComponentName(), 0).launchMode != 0;
                if (a.getClass() == type && !a.isFinishing() && reuse) {
                    // the activities above it close, as with a single-task or clear-top launch
                    for (int i = stack.size() - 1; stack.get(i) != c; i--) {
                        if (!stack.get(i).get().isFinishing()) stack.get(i).get().finish();
                    }
                    c.newIntent(intent);
                    return a;
                }
            }
            Activity below = top();
            if (below != null) {
                controllerOf(below).pause();
                paused.add(controllerOf(below));
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
            stack.add(c);
            return c.get();
        } catch (Exception e) {
            throw new IllegalStateException("can't open " + cls, e);
        }
    }

    /** Runs the looper, opening started activities, until the screen stays the same for a while. */
    public Activity settle(ScreenListener listener) {
        String last = "";
        int quiet = 0;
        for (int step = 0; step < 300 && quiet < 20; step++) {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
            boolean opened = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    if (listener != null) listener.onScreen("-- intent to another app: " + next);
                    continue;
                }
                open(next);
                opened = true;
            }
            resumeTop();
            String screen = screen();
            if (!screen.equals(last)) {
                if (listener != null) listener.onScreen(screen);
                last = screen;
                quiet = 0;
            } else if (!opened) {
                quiet++;
            }
        }
        return top();
    }

    private ActivityController<? extends Activity> controllerOf(Activity a) {
        for (ActivityController<? extends Activity> c : stack) if (c.get() == a) return c;
        return null;
    }

    /** When the top activity has closed, the one below it comes back (onResume), as on a device. */
    private void resumeTop() {
        Activity top = top();
        if (top != null && paused.remove(controllerOf(top))) controllerOf(top).resume();
    }

    /** The activity on top: the last one opened that is neither finishing nor destroyed. */
    public Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    /** Which activity is on top and the texts it shows (and a showing dialog's, and the last toast). */
    public String screen() {
        Activity top = top();
        if (top == null) return "== no activity on top (all finished)";
        StringBuilder out = new StringBuilder("== on top: ").append(top.getClass().getName()).append('\n');
        texts(top.getWindow().getDecorView(), out);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                out.append("-- dialog ").append(dialog.getClass().getSimpleName()).append('\n');
                texts(dialog.getWindow().getDecorView(), out);
            }
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) out.append("-- last toast: ").append(toast).append('\n');
        return out.toString().trim();
    }

    private static void texts(View v, StringBuilder out) {
        // only what a person sees: shown, and inside the screen (not a pager's off-screen page)
        if (!v.isShown() || (v.getWidth() > 0 && !v.getGlobalVisibleRect(new android.graphics.Rect()))) return;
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
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }
}
