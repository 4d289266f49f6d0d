/*
 * Classifies the active network from ConnectivityManager as none, WiFi or other, returning the int
 * codes below.
 */
package britenex.ydniu.widget;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络类型。
 */
public class NetStateUtils {

    private static final int NETWORK_NONE = 0;
    private static final int NETWORK_WIFI = 1;
    private static final int NETWORK_MOBILE = 2;

    /**
     * 没有连网为 NETWORK_NONE(0)，WiFi 为 NETWORK_WIFI(1)，其他网络为 NETWORK_MOBILE(2)。
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service, no active network and a network that is not yet connected all count
        // as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected non-WiFi type, not only cellular, counts as NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}
