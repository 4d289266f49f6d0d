/*
 * Lazily builds one shared OkHttpClient. If ServerUrl.apiBaseUrl uses https at build time, the
 * client carries an interceptor that sends every request to AppStr.securityHost.
 */
package britenex.ydniu.http;

import android.content.Context;

import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtil {

    private static OkHttpClient client = null;

    private OkHttpUtil() {
    }

    /**
     * The scheme is checked only when the client is first built; later changes to apiBaseUrl do
     * not rebuild it. A second null check inside the lock keeps concurrent first calls from
     * building twice.
     */
    public static OkHttpClient getClient(Context context) {
        Interceptor interceptor = chain -> rewriteHost(chain);
        if (client == null) {
            synchronized (OkHttpUtil.class) {
                if (client == null) {
                    if (ServerUrl.apiBaseUrl.startsWith("https")) {
                        client = new OkHttpClient().newBuilder()
                                .addInterceptor(interceptor).build();
                    } else {
                        client = new OkHttpClient().newBuilder().build();
                    }
                }
            }
        }
        return client;
    }

    // Replaces the request host with the configured secure host
    private static Response rewriteHost(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Only the host is swapped; scheme, port, path, query and headers of the original request
        // are kept.
        HttpUrl newUrl = request.url().newBuilder().host(AppStr.securityHost).build();
        Request newRequest = request
                .newBuilder().url(newUrl).build();
        return chain.proceed(newRequest.newBuilder().build());
    }
}
