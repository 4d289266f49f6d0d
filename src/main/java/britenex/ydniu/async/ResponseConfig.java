package britenex.ydniu.async;

import android.content.Context;

import britenex.ydniu.SoftApplication;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.config.ServerUrl;

/**
 * Watches for failing API replies. An empty reply while the device has a network marks the API
 * address in the "dns_error" preference, so the next start checks the server (and switches host
 * when it does not answer); loadConfig is the second attempt at loading info_config.
 */
public class ResponseConfig {

    public static final String DNS_ERROR_KEY = "dns_error";

    private static ResponseConfig instance;

    private ResponseConfig() {
    }

    public static synchronized ResponseConfig getInstance() {
        if (instance == null) {
            instance = new ResponseConfig();
        }
        return instance;
    }

    /**
     * Loads info_config once more. The listener gets "" when it was stored and "Error" when it
     * failed again.
     */
    public void loadConfig(final OnConfigLoadedListener listener) {
        Context context = SoftApplication.getAppContext();
        InfoConfigAsync.requestInfoConfig(context, result -> {
            if (listener != null) {
                listener.onConfigLoaded(result == null ? "Error" : result.toString());
            }
        });
    }

    /**
     * Called (on any thread) after an empty API reply.
     */
    public void onEmptyResponse() {
        Context context = SoftApplication.getAppContext();
        if (context != null) {
            PreferencesUtil.putString(context, DNS_ERROR_KEY, ServerUrl.apiBaseUrl);
        }
    }

    public void handleEmptyResponse() {
        onEmptyResponse();
    }

    /**
     * Result of loadConfig: "" on success, "Error" on failure.
     */
    public interface OnConfigLoadedListener {
        void onConfigLoaded(String errorMsg);
    }
}
