package britenex.ydniu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import britenex.ydniu.utils.SpUtils;
import britenex.ydniu.view.tar.TarBottomView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The program starts as the start command starts it: Application through Sophix, Welcome, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        AppRunner.server();
    }

    @Test
    public void startReachesMainActivityWithItsBottomBar() {
        Application app = RuntimeEnvironment.getApplication();
        // SoftApplication.onCreate ran through the Sophix stand-in
        assertTrue(app instanceof SophixStubApplication);
        assertNotNull(SoftApplication.getInstance());

        AppRunner runner = new AppRunner();
        runner.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity top = runner.settle(null);

        assertTrue(runner.screen(), top instanceof MainActivity);
        TarBottomView bar = top.findViewById(R.id.tar_bottom_container);
        assertNotNull(bar);
        assertTrue(bar.isShown());
        // Welcome saved the server's info_config before opening the main screen
        assertFalse(SpUtils.getString("initConfig").isEmpty());
    }
}
