package britenex.ydniu.helper;

import java.util.HashMap;

public class HttpResultCacheHelper {
    // HashMap<url地址, 响应数据>
    private HashMap<String, String> cache = new HashMap<>();

    private HttpResultCacheHelper() {

    }

    // 单例模式
    private static volatile HttpResultCacheHelper instance;

    public static HttpResultCacheHelper getInstance() {
        if (instance == null) {
            synchronized (HttpResultCacheHelper.class) {
                if (instance == null) {
                    instance = new HttpResultCacheHelper();
                }
            }
        }
        return instance;
    }

    // 存入缓存
    public synchronized void put(String url, String result) {
        cache.put(url, result);
    }

    // 是否存在
    public synchronized boolean contains(String url) {
        return cache.containsKey(url);
    }

    // 获取缓存 如果不包含返回空字符串
    public synchronized String get(String url) {
        if (cache.containsKey(url)) {
            return cache.get(url);
        }
        return "";
    }

    public synchronized void remove(String url) {
        cache.remove(url);
    }

}
