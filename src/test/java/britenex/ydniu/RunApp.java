package britenex.ydniu;

import android.app.Application;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start command: runs the program under Robolectric, its host here.
 *   mvn -q test -Dtest=RunApp [-Dactivity=britenex.ydniu.more.More] [-Dextras="key=value;key2=value2"]
 * Starts the stand-in server and points the app at it, builds the manifest's launcher activity (or the
 * named one, with string extras) under the manifest's Application, runs the main looper, opens each
 * activity the app starts, and prints which activity is on top and the texts it shows each time the
 * screen changes, until it settles. Not matched by Surefire's default includes, so `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    @BeforeClass
    public static void startServer() {
        System.out.println("== stand-in server at " + AppRunner.server().apiUrl());
    }

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String name = System.getProperty("activity", "");
        Intent intent = launch;
        if (!name.isEmpty()) {
            intent = new Intent().setClassName(app, name);
            for (String pair : System.getProperty("extras", "").split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) intent.putExtra(pair.substring(0, eq).trim(), pair.substring(eq + 1));
            }
        }
        System.out.println("== app " + app.getClass().getName() + ", starting " + intent.getComponent().getClassName());
        AppRunner runner = new AppRunner();
        runner.open(intent);
        runner.settle(System.out::println);
        System.out.println("== settled");
    }
}
