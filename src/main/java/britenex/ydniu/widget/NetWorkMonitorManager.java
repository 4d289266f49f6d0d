/*
 * Lazily created singleton that registers one ConnectivityManager callback to log, through
 * LogUtils, each network becoming available or being lost.
 */
package britenex.ydniu.widget;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;

import britenex.ydniu.common.LogUtils;

/**
 * 监听网络连接的变化并记录到日志。
 */
public class NetWorkMonitorManager {

    private static final String TAG = "NetWorkMonitorManager";
    private static NetWorkMonitorManager instance;
    private boolean registered;

    private NetWorkMonitorManager() {
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized NetWorkMonitorManager getInstance() {
        if (instance == null) {
            instance = new NetWorkMonitorManager();
        }
        return instance;
    }

    /**
     * 注册网络回调，只注册一次。
     */
    public void init(Application application) {
        if (registered) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        // The request uses the builder's default capabilities, and the callback logs the Network
        // object for each connect and loss.
        manager.registerNetworkCallback(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                LogUtils.logDebug(TAG, "网络已连接:" + network);
            }

            @Override
            public void onLost(Network network) {
                LogUtils.logDebug(TAG, "网络已断开:" + network);
            }
        });
        // The flag is set only after registering, so when the service is missing a later init
        // tries again.
        registered = true;
    }
}
