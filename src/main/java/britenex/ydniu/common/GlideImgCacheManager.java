package britenex.ydniu.common;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

/**
 * 用 Glide 的磁盘缓存为 WebView 提供图片
 */
public class GlideImgCacheManager {
    private static final String TAG = "GlideImgCacheManager";
    /** Prefix of this manager's log messages, naming the page that uses it. */
    private String logPrefix = "";

    public void setLogPrefix(String prefix) {
        this.logPrefix = prefix == null ? "" : prefix;
    }

    public void setTag(String tag) {
        setLogPrefix(tag);
    }

    /**
     * For a png/jpg/jpeg/gif/webp URL, returns the image from Glide's disk cache, fetching it into
     * the cache first when it is not there yet. Other URLs, and any failure, give null so that the
     * WebView loads the URL itself. Blocks, so it must be called off the main thread (the WebView
     * calls shouldInterceptRequest on a background thread).
     */
    public WebResourceResponse getCachedResponse(WebView view, String url) {
        String mimeType = getImageMimeType(url);
        if (view == null || mimeType == null) {
            return null;
        }
        try {
            Context context = view.getContext().getApplicationContext();
            FutureTarget<File> target = Glide.with(context).downloadOnly().load(url).submit();
            try {
                File file = target.get();
                if (file == null || !file.isFile()) {
                    return null;
                }
                return new WebResourceResponse(mimeType, "utf-8", new FileInputStream(file));
            } finally {
                Glide.with(context).clear(target);
            }
        } catch (Exception e) {
            LogUtils.logDebug(TAG, logPrefix + " image not served from cache: " + url + " " + e.getMessage());
            return null;
        }
    }

    public WebResourceResponse interceptRequest(WebView view, String url) {
        return getCachedResponse(view, url);
    }

    public WebResourceResponse interceptImageRequest(WebView view, String url) {
        return getCachedResponse(view, url);
    }

    /**
     * Clears Glide's memory cache at once and its disk cache on a background thread. Call it on
     * the main thread.
     */
    public void clearCache() {
        final Context context = AppGlobals.getApplication();
        Glide.get(context).clearMemory();
        new Thread(() -> Glide.get(context).clearDiskCache()).start();
    }

    private static String getImageMimeType(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return null;
        }
        String path = url;
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        end = path.indexOf('#');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        path = path.toLowerCase(Locale.ROOT);
        if (path.endsWith(".png")) {
            return "image/png";
        } else if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (path.endsWith(".gif")) {
            return "image/gif";
        } else if (path.endsWith(".webp")) {
            return "image/webp";
        }
        return null;
    }
}
