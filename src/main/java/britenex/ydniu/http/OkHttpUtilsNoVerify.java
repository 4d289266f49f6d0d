/*
 * Keeps one shared OkHttpClient whose cookie jar is persisted in SharedPreferences, so cookies set
 * by the server are stored and sent on later requests. resetClient replaces that client with a new
 * one over the same store.
 */
package britenex.ydniu.http;

import android.content.Context;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import okhttp3.OkHttpClient;

public class OkHttpUtilsNoVerify {
    private static OkHttpClient client = null;

    private OkHttpUtilsNoVerify() {

    }

    /**
     * The cookie jar is built inside the lock before the null recheck. If building throws, the
     * error is printed, client stays null, and the method returns null.
     */
    public static OkHttpClient getClient(Context c) {
        if (client == null) {//双层加锁
            // Locks the same monitor as OkHttpUtil.getClient, so first-time builds of both shared
            // clients wait on each other.
            synchronized (OkHttpUtil.class) {
                try {
                    CookiePersistor myCookiePersistor = new SharedPrefsCookiePersistor(c);
                    ClearableCookieJar cookie = new PersistentCookieJar(new SetCookieCache(), myCookiePersistor);

                    if (client == null) {
                        client = new OkHttpClient().newBuilder().cookieJar(cookie).build();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return client;
    }

    /**
     * Replaces the client unconditionally with a new jar over the same SharedPreferences store;
     * code still holding the old reference keeps using the old client.
     */
    public static void resetClient(Context context) {
        synchronized (OkHttpUtil.class) {
            CookiePersistor myCookiePersistor = new SharedPrefsCookiePersistor(context);
            ClearableCookieJar cookie = new PersistentCookieJar(new SetCookieCache(), myCookiePersistor);
            client = new OkHttpClient().newBuilder().cookieJar(cookie).build();
        }
    }
}
