/*
 * Robolectric tests for the cast screen. Before each test a real AndroidUpnpServiceImpl is created
 * and registered, so the screen's bindService gets its binder, and RemoteDevice entries added to
 * that service's registry act as TVs. The active network is set through the ConnectivityManager
 * shadow. Tests open the screen through AppRunner, or through their own controller when they need
 * to drive its lifecycle. They then tap rows or close the screen and check the actions recorded on
 * the device's AVTransport service, the latest toast, and which views are shown.
 */
package britenex.ydniu;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.ManufacturerDetails;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDN;
import org.fourthline.cling.registry.Registry;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.List;

import britenex.ydniu.cling.BrowserActivity;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.html.Android2Js;
import britenex.ydniu.html.H5NoTitleHtml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cast to TV: cling.BrowserActivity opened as the H5 bridge's access2Tv opens it, with the TVs on the network
 * played by renderers added to the UPnP service's registry. */
@RunWith(RobolectricTestRunner.class)
public class CastJobsTest {

    /**
     * The address handed to the cast screen; it holds a space and non-ASCII text.
     */
    private static final String PIC = "http://127.0.0.1/pic/开奖 1.png";
    /**
     * The exact address a renderer is expected to receive for PIC.
     */
    private static final String PIC_SENT = "http://127.0.0.1/pic/%E5%BC%80%E5%A5%96%201.png";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Registry of the bound service; adding or removing a device here is how a test makes a TV
     * appear or leave.
     */
    private Registry network;

    @BeforeClass
    public static void server() {
        // Must run before any activity starts, so the app reads the host properties that
        // AppRunner.server sets.
        AppRunner.server();
    }

    /** The UPnP service BrowserActivity binds, created and bound as the system does. */
    @Before
    public void upnpService() {
        Intent intent = new Intent(app, AndroidUpnpServiceImpl.class);
        // A new service is set up for every test, so devices from one test do not carry into the
        // next.
        IBinder binder = Robolectric.setupService(AndroidUpnpServiceImpl.class).onBind(intent);
        // Registering the binder under this component name is what hands it to the activity's
        // bindService call.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AndroidUpnpServiceImpl.class), binder);
        network = ((AndroidUpnpService) binder).getRegistry();
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type means no active network, so getActiveNetworkInfo returns null; any other
        // value gives a connected network of that type.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A TV renderer whose AVTransport service offers the given actions. */
    private static RemoteDevice tv(String name, String... actions) {
        // The UDN is built from the name, so TVs with different names are different devices.
        return new RemoteDevice(new DeviceIdentity(new UDN("tv-" + name)),
                new DeviceDetails(name, new ManufacturerDetails("maker", URI.create("http://maker.example/"))),
                new Service(BrowserActivity.AV_TRANSPORT_TYPE, actions));
    }

    private static Service avTransport(RemoteDevice tv) {
        // Looks the service up by the same type constant the activity uses.
        return tv.findService(BrowserActivity.AV_TRANSPORT_TYPE);
    }

    /** Opens the cast screen as Android2Js.access2Tv makes H5NoTitleHtml open it. */
    private Activity open(AppRunner runner) {
        // Opening through the runner puts the activity on its stack, so screen() can read its
        // texts.
        Activity a = runner.open(new Intent(app, BrowserActivity.class).putExtra(AppStr.urlKey, PIC));
        idle();
        return a;
    }

    /** The same, holding the screen's lifecycle. */
    private ActivityController<BrowserActivity> controller() {
        // Built directly rather than through a runner, so the test can pause, resume and destroy
        // it.
        ActivityController<BrowserActivity> screen = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(app, BrowserActivity.class).putExtra(AppStr.urlKey, PIC)).setup();
        idle();
        return screen;
    }

    private static void idle() {
        // Runs what is already posted on the main looper; no time passes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    private static void tapDevice(Activity a, int position) {
        ListView list = a.findViewById(R.id.lv_devices);
        // Measuring and laying out the list gives it row views, so getChildAt(position) has a view
        // to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle();
    }

    private static String listed(Activity a, int position) {
        ListView list = a.findViewById(R.id.lv_devices);
        // Builds the row straight from the adapter, so it works without a layout pass; the row
        // must be a TextView.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void theH5PagesCastCallOpensTheCastScreenWithItsUrl() {
        network(ConnectivityManager.TYPE_WIFI);
        AppRunner runner = new AppRunner();
        Activity page = runner.open(new Intent(app, H5NoTitleHtml.class).putExtra(AppStr.urlKey, "http://127.0.0.1/forum/"));
        idle();
        com.tencent.smtt.sdk.WebView web = page.findViewById(R.id.h5_webView);
        // Reaches the object registered under the name "Android", the object the page's script
        // calls.
        Android2Js bridge = (Android2Js) shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("Android");
        // Calls the cast method directly, as the page's script would.
        bridge.access2Tv(PIC);
        idle();
        // Robolectric records the started intent instead of opening it, so the test can check it
        // first.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        // The screen was opened with urlKey elsewhere, but from the bridge the address arrives
        // under pathKey.
        assertEquals(PIC, next.getStringExtra(AppStr.pathKey)); // the key BrowserActivity reads
        runner.open(next);
        idle();
        // The screen's title text shows the cast screen was actually built.
        assertTrue(runner.screen().contains("投屏设备"));
    }

    @Test
    public void onWifiItSearchesAndListsTheRenderersOnTheNetwork() {
        network(ConnectivityManager.TYPE_WIFI);
        RemoteDevice livingRoom = tv("客厅电视", "SetAVTransportURI", "Stop");
        // Added before the screen opens, to check that a TV found earlier is listed at once.
        network.addDevice(livingRoom);
        AppRunner runner = new AppRunner();
        Activity a = open(runner);
        // a TV already found is listed at once
        assertTrue(shown(a, R.id.devices_ll));
        assertEquals(1, ((ListView) a.findViewById(R.id.lv_devices)).getCount());
        assertEquals("客厅电视", listed(a, 0));
        // Removing the only TV must bring back the searching state.
        network.removeDevice(livingRoom);
        idle();
        // no TV: the searching animation, no list, no error
        assertTrue(shown(a, R.id.commonView));
        assertTrue(!shown(a, R.id.devices_ll) && !shown(a, R.id.network_state));
        // a TV that appears on the network is listed
        network.addDevice(tv("卧室电视", "SetAVTransportURI", "Stop"));
        idle();
        assertTrue(shown(a, R.id.devices_ll) && !shown(a, R.id.commonView));
        assertEquals("卧室电视", listed(a, 0));
        assertTrue(runner.screen().contains("卧室电视"));
    }

    @Test
    public void tappingARendererCastsTheUrlAsAnImage() {
        network(ConnectivityManager.TYPE_WIFI);
        RemoteDevice tv = tv("客厅电视", "SetAVTransportURI", "Stop");
        network.addDevice(tv);
        Activity a = open(new AppRunner());
        // Cleared so that only the toast from the tap is checked.
        ShadowToast.reset();
        tapDevice(a, 0);
        List<ActionInvocation> told = avTransport(tv).getInvocations();
        assertEquals(1, told.size());
        assertEquals("SetAVTransportURI", told.get(0).getActionName());
        // The address arrives percent-encoded, as PIC_SENT spells it.
        assertEquals(PIC_SENT, told.get(0).getInput("CurrentURI"));
        String didl = (String) told.get(0).getInput("CurrentURIMetaData");
        // The metadata marks the item as an image, and its res element carries the same encoded
        // address.
        assertTrue(didl, didl.contains("<upnp:class>object.item.imageItem</upnp:class>"));
        assertTrue(didl, didl.contains("<res protocolInfo=\"http-get:*:*/*:*\"  >" + PIC_SENT + "</res>"));
        assertEquals("投屏成功", ShadowToast.getTextOfLatestToast());
        // The close control appears only after a successful cast.
        assertTrue(shown(a, R.id.top_ll_close));
    }

    @Test
    public void aRendererThatRefusesGivesTheFailureToast() {
        network(ConnectivityManager.TYPE_WIFI);
        // This TV offers no SetAVTransportURI action, so the screen sends nothing to it and has to
        // report failure.
        RemoteDevice tv = tv("旧电视", "Stop");
        network.addDevice(tv);
        Activity a = open(new AppRunner());
        ShadowToast.reset();
        tapDevice(a, 0);
        assertTrue(avTransport(tv).getInvocations().isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("投屏失败"));
        // After a failed cast the close control stays hidden.
        assertTrue(!shown(a, R.id.top_ll_close));
    }

    @Test
    public void closingStopsTheCast() {
        network(ConnectivityManager.TYPE_WIFI);
        RemoteDevice tv = tv("客厅电视", "SetAVTransportURI", "Stop");
        network.addDevice(tv);
        Activity a = open(new AppRunner());
        tapDevice(a, 0);
        // Closing is tapped after a successful cast, so the Stop action has a cast to end.
        a.findViewById(R.id.top_ll_close).performClick();
        idle();
        List<ActionInvocation> told = avTransport(tv).getInvocations();
        // Stop must be the last action sent to the TV.
        assertEquals("Stop", told.get(told.size() - 1).getActionName());
        assertEquals("关闭投屏页面", ShadowToast.getTextOfLatestToast());
        assertTrue(!shown(a, R.id.top_ll_close));
    }

    @Test
    public void withoutWifiTheErrorViewOpensWifiSettingsAndTheScreenSearchesOnReturn() {
        // No active network at all, so the screen must show its network error view.
        network(-1);
        ActivityController<BrowserActivity> screen = controller();
        Activity a = screen.get();
        assertTrue(shown(a, R.id.network_state));
        assertTrue(!shown(a, R.id.devices_ll) && !shown(a, R.id.commonView));
        TextView settingsLink = a.findViewById(R.id.network_error2);
        assertEquals("去设置网络", settingsLink.getText().toString());
        // The settings link must start the Wi-Fi settings screen.
        settingsLink.performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());
        // the user turns Wi-Fi on and comes back
        network(ConnectivityManager.TYPE_WIFI);
        // Pausing and resuming stands for leaving to settings and coming back; the test expects
        // the screen to check the network again on resume and start searching.
        screen.pause().resume();
        idle();
        assertTrue(!shown(a, R.id.network_state) && shown(a, R.id.commonView));
    }

    @Test
    public void leavingTheScreenLetsGoOfTheUpnpService() {
        network(ConnectivityManager.TYPE_WIFI);
        ActivityController<BrowserActivity> screen = controller();
        BrowserActivity a = screen.get();
        // Back only finishes the screen; the unbind count is taken now, and must go up by one once
        // the lifecycle runs to destroy.
        a.findViewById(R.id.top_ll_back).performClick();
        assertTrue(a.isFinishing());
        int unbound = shadowOf(app).getUnboundServiceConnections().size();
        screen.pause().stop().destroy();
        assertEquals(unbound + 1, shadowOf(app).getUnboundServiceConnections().size());
        // its renderer listener is gone: a TV appearing later reaches no list
        network.addDevice(tv("客厅电视", "SetAVTransportURI"));
        idle();
        assertEquals(0, ((ListView) a.findViewById(R.id.lv_devices)).getCount());
    }
}
