/*
 * Keeps the signed-in user, the current token and a list of saved accounts in one lazily created
 * singleton, and mirrors each of them into SpUtils storage under the key constants. The
 * saved-account list is read once at construction and rewritten as JSON, newest first, on every
 * save or removal. updateUserInfo notifies state listeners when a user first appears and info
 * listeners on later updates, while logout wipes storage, cookies and memory and tells state
 * listeners when a user had been present. isLoggedIn answers from the cached or stored user and,
 * at most once per ten minutes, fires a background status query that can start auto login.
 */
package britenex.ydniu.helper;

import android.content.Context;
import android.text.TextUtils;

import britenex.ydniu.SoftApplication;
import britenex.ydniu.async.interf.OnGetDataListener;
import britenex.ydniu.bean.UserTokenBean;
import britenex.ydniu.common.CookieUtils;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.LoginUtils;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.http.HttpsAsync;
import britenex.ydniu.interf.OnRequestResultListener;
import britenex.ydniu.utils.CollationUtils;
import britenex.ydniu.utils.SpUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserInfoHelper {
    public static final String TAG = "UserInfoHelper";

    public static final String USER_INFO_KEY = "user_info_key";
    public static final String UPDATE_LOGIN_TIME_KEY = "update_login_time_key";
    public static final String LOGIN_LONG_TOKEN_KEY = "login_long_token";
    public static final String LOGIN_LONG_BEAN_TOKEN_KEY = "login_long_bean_token";

    /**
     * volatile is required by the double-checked locking in getInstance, so another thread never
     * sees a reference to a half-built helper.
     */
    private static volatile UserInfoHelper instance;
    private Context context = SoftApplication.getInstance();
    /**
     * A null value only means nothing is loaded in memory yet; getUserInfo falls back to the
     * stored JSON before reporting no user.
     */
    private UserInfo userInfo;
    /**
     * null means the token has not been read yet. clearSession sets it to "", which getToken
     * treats as already loaded, so storage is not read again.
     */
    private String token;
    /**
     * Saved accounts are kept sorted by their time field, newest first. The constructor fills this
     * list and later calls reuse it.
     */
    private List<UserTokenBean> tokenBeans = new ArrayList<>();
    private UserInfoHelper() {
        loadTokenBeans();
    }
    public static UserInfoHelper getInstance(){
        if (instance == null){
            synchronized (UserInfoHelper.class){
                if (instance == null){
                    instance = new UserInfoHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Listener lists are created on the first add. The contains check uses equals, so registering
     * the same listener twice adds it only once.
     */
    private List<OnLoginStateChange> loginStateListeners;
    public void addLoginStateListener(OnLoginStateChange l){
        if (loginStateListeners == null){
            loginStateListeners = new ArrayList<>();
        }
        if (!loginStateListeners.contains(l)){
            loginStateListeners.add(l);
        }
    }
    public void removeLoginStateListener(OnLoginStateChange l){
        if (l != null && loginStateListeners != null){
            loginStateListeners.remove(l);
        }
    }
    private List<OnLoginInfoChange> loginInfoListeners;
    public void addLoginInfoListener(OnLoginInfoChange l){
        if (loginInfoListeners == null){
            loginInfoListeners = new ArrayList<>();
        }
        if (!loginInfoListeners.contains(l)){
            loginInfoListeners.add(l);
        }
    }
    public void removeLoginInfoListener(OnLoginInfoChange l){
        if (l != null && loginInfoListeners != null){
            loginInfoListeners.remove(l);
        }
    }

    public String getToken() {
        if (token == null){
            token = SpUtils.getString(LOGIN_LONG_TOKEN_KEY, "");
        }
        return token;
    }

    /**
     * mUserInfo must be non-null. The loop keeps scanning, so if several entries share the id, the
     * last one is updated. Example: entries A(time 100) and B(time 300), saving A's id stamps A
     * with the current time (say 500), and the sort gives [A, B], so the account just used comes
     * first.
     */
    public void saveToken(UserInfo mUserInfo, String token) {
        this.token = token;
        SpUtils.putString(LOGIN_LONG_TOKEN_KEY, token);

        UserTokenBean finalTokenBean = null;
        for (UserTokenBean tokenBean : tokenBeans) {
            if (tokenBean.getId() == mUserInfo.getId()) {
                finalTokenBean = tokenBean;
            }
        }
        if (finalTokenBean == null) {
            finalTokenBean = new UserTokenBean();
            tokenBeans.add(finalTokenBean);
        }
        finalTokenBean.setId(mUserInfo.getId());
        finalTokenBean.setToken(token);
        finalTokenBean.setCode(mUserInfo.Code);
        finalTokenBean.setNickName(mUserInfo.NickName);
        finalTokenBean.setName(mUserInfo.Name);
        finalTokenBean.setFaceImageCode(mUserInfo.getFaceImageCode());
        finalTokenBean.setTime(System.currentTimeMillis());
        Collections.sort(tokenBeans, new Comparator<UserTokenBean>() {
            @Override
            public int compare(UserTokenBean o1, UserTokenBean o2) {
                return Long.compare(o2.getTime(), o1.getTime());
            }
        });
        String beanTokenJson = JSON.toJSONString(tokenBeans);
        LogUtils.logDebug(TAG, "setToken: " + tokenBeans.size());
        SpUtils.putString(LOGIN_LONG_BEAN_TOKEN_KEY, beanTokenJson);
    }

    /**
     * The list is replaced only when stored JSON exists; an empty store keeps the current entries.
     * The live field is returned, so callers that change it change the helper's state.
     */
    public List<UserTokenBean> loadTokenBeans() {
        String beanTokenJson = SpUtils.getString(LOGIN_LONG_BEAN_TOKEN_KEY, "");
        if (!TextUtils.isEmpty(beanTokenJson)) {
            tokenBeans.clear();
            tokenBeans.addAll(JSON.parseArray(beanTokenJson, UserTokenBean.class));
        }
        Collections.sort(tokenBeans, new Comparator<UserTokenBean>() {
            @Override
            public int compare(UserTokenBean o1, UserTokenBean o2) {
                return Long.compare(o2.getTime(), o1.getTime());
            }
        });
        return tokenBeans;
    }

    /**
     * Removal uses UserTokenBean equality. When nothing matches, the list is still re-sorted and
     * written back unchanged.
     */
    public void removeTokenBean(UserTokenBean userTokenBean) {
        tokenBeans.remove(userTokenBean);
        Collections.sort(tokenBeans, new Comparator<UserTokenBean>() {
            @Override
            public int compare(UserTokenBean o1, UserTokenBean o2) {
                return Long.compare(o2.getTime(), o1.getTime());
            }
        });
        String beanTokenJson = JSON.toJSONString(tokenBeans);
        LogUtils.logDebug(TAG, "setToken: " + tokenBeans.size());
        SpUtils.putString(LOGIN_LONG_BEAN_TOKEN_KEY, beanTokenJson);
    }


    /**
     * Leaves the current userInfo as it is when nothing is stored.
     */
    public void loadUserInfo(){
        String userJson = SpUtils.getValue(USER_INFO_KEY);
        if (!TextUtils.isEmpty(userJson)){
            userInfo = JSON.parseObject(userJson,UserInfo.class);
        }
    }

    public UserInfo getUserInfo(){
        if (userInfo == null){
            loadUserInfo();
        }
        return userInfo;
    }

    /**
     * The login timestamp is refreshed even for a null argument, and this pushes back the next
     * status check in isLoggedIn. Going from no user to a user fires onLoginStateChanged(true);
     * replacing an existing user fires onLoginInfoChanged instead. Listeners run on the caller's
     * thread while the lock is held.
     */
    public synchronized void updateUserInfo(UserInfo mUserInfo){
        SpUtils.putLong(UPDATE_LOGIN_TIME_KEY,System.currentTimeMillis());
        if (mUserInfo != null){
            if (userInfo == null){
                userInfo = mUserInfo;
                if (!CollationUtils.isEmpty(loginStateListeners)) {
                    for (OnLoginStateChange l : loginStateListeners) {
                        l.onLoginStateChanged(true);
                    }
                }
            }else {
                userInfo = mUserInfo;
                if (!CollationUtils.isEmpty(loginInfoListeners)) {
                    for (OnLoginInfoChange l : loginInfoListeners) {
                        l.onLoginInfoChanged(true, userInfo);
                    }
                }
            }
            String userJson = JSON.toJSONString(userInfo);
            LogUtils.logDebug(TAG,"updateUserProfile:"+userJson+"--"+ LogUtils.getCallerStackTrace());
            SpUtils.putString(USER_INFO_KEY, userJson);
        }else {
            LogUtils.logDebug("auto_login","null");
        }
    }

    /**
     * Only the in-memory user and the stored token are dropped. The stored user JSON and the saved
     * accounts stay, so a later getUserInfo reloads the user from storage.
     */
    public synchronized void clearSession (){
        userInfo = null;
        SpUtils.remove(LOGIN_LONG_TOKEN_KEY);
        token = "";
    }

    public synchronized void logout(){
        SpUtils.remove(USER_INFO_KEY);
        SpUtils.remove(LOGIN_LONG_TOKEN_KEY);
        // This must be read before clearSession nulls userInfo, or the logged-out notification
        // would never fire. Only the in-memory user counts here.
        boolean wasLoggedIn = userInfo != null;
        CookieUtils.clearCookies(context);
        clearSession();
        if (wasLoggedIn) {
            if (!CollationUtils.isEmpty(loginStateListeners)) {
                for (OnLoginStateChange l : loginStateListeners) {
                    l.onLoginStateChanged(false);
                }
            }
        }

    }

    public interface OnLoginStateChange{
        void onLoginStateChanged(boolean b);
    }
    public interface OnLoginInfoChange{
        void onLoginInfoChanged(boolean b, UserInfo userInfo);
    }

    /**
     * A timestamp of -1 (never stamped) skips the check. Example: stamped at 1,000,000 ms and now
     * at 1,700,000 ms, the gap of 700,000 exceeds 600,000, so the time is re-stamped first to
     * block repeat queries for ten more minutes, and then the request runs. The return value does
     * not wait for the response.
     */
    public static boolean isLoggedIn() {
        long lt = SpUtils.getLong(UPDATE_LOGIN_TIME_KEY, -1L);
        if (lt != -1L && System.currentTimeMillis() - lt > 10 * 60 * 1000) {//每10分钟判断一次是否用户未登录，
            SpUtils.putLong(UPDATE_LOGIN_TIME_KEY, System.currentTimeMillis());
            new HttpsAsync(SoftApplication.getInstance(), GqlRequest.loginStatusRequest()).execute(new OnRequestResultListener() {
                @Override
                public boolean onResult(boolean isSuccess, String result) {
                    // When the response text contains the not-logged-in marker, an auto login
                    // starts, and its result is ignored.
                    if (result.contains("未登录")) {
                        new LoginUtils(SoftApplication.getInstance()).tryAutoLogin(new OnGetDataListener() {
                            @Override
                            public void onGetData(Object data) {

                            }
                        });
                    }
                    return false;
                }
            });
        }
        return UserInfoHelper.getInstance().getUserInfo() != null;
    }
}
