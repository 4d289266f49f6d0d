/*
 * Implements the app's sign-in flows (account and password, one-key with an openId and access
 * token, SMS code, stored-token auto-login) plus logout and SMS code requests. Each flow builds a
 * GraphQL query, sends it through HttpsAsync and parses the JSON reply under data.<operation>,
 * where an empty Error field means success. On success it stores the user and token in the
 * UserInfoHelper singleton, records a loginMode preference and logs an event. Most flows then call
 * fetchUserInfo, which refreshes the profile and virtual account and wipes the local tables when
 * the signed-in user changed. Callers receive "" through OnGetDataListener on success, or an error
 * text otherwise.
 */
package britenex.ydniu.common;

import android.content.Context;
import android.text.TextUtils;

import britenex.ydniu.SoftApplication;
import britenex.ydniu.async.interf.OnGetDataListener;
import britenex.ydniu.db.dao.AccountDetailDao;
import britenex.ydniu.db.dao.BuyDetailsDao;
import britenex.ydniu.db.dao.ChaseDao;
import britenex.ydniu.db.dao.DistillDao;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.entity.virtual_Account;
import britenex.ydniu.helper.UserInfoHelper;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.http.HttpsAsync;
import britenex.ydniu.http.Mutation;
import britenex.ydniu.interf.OnRequestResultListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

public class LoginUtils {
	   /**
	    * Used for every request, preference read and DAO created here, so it must outlive the
	    * pending callbacks.
	    */
	   Context context;
	
	private static final String	TAG				= "LoginUtils";

	public LoginUtils(Context context){
		this.context=context;
	}
	/**
	 * Sends the logout mutation with caching off both ways, so a cached reply can never stand in
	 * for the server's answer.
	 */
	public void logout(final OnGetDataListener listener) {
		String sendquery=Mutation.buildLogoutQuery();
		HttpsAsync request=new HttpsAsync(context,sendquery).setSaveCache(false).setUseCache(false);
		request.execute(new OnRequestResultListener() {
			
			@Override
			public boolean onResult(boolean isCache, String result) {
				// Local session state is cleared whatever the reply holds, even when it is empty,
				// and the raw reply is then handed to the listener.
				UserInfoHelper.getInstance().logout();
				if (listener!=null)
					listener.onGetData(result);
				return false;
			}
		}); 
	}
	/**
	 * Prefers the saved token; without one it falls back to stored credentials, but only when the
	 * last account login set autoLogin to "1".
	 */
	public void tryAutoLogin(OnGetDataListener listener) {
		String token = UserInfoHelper.getInstance().getToken();
		if (token.length() > 0) {
			autoLogin(token, listener);
		} else {
			if (!"1".equals(PreferencesUtil.getString(context, "autoLogin")))
				return;
			String username = FilesUtils.readUserName(context);
			if (username.length() > 0) {
				// The password preference is keyed by the URL-encoded user name, so user "a b" is
				// looked up under its encoded form, and the stored value is decoded before use.
				String passwordKey = UrlEncodeUtils.encode(username);
				String password = PreferencesUtil.getString(context, passwordKey);
				password = UrlEncodeUtils.decode(password);
				if (password.length() > 0)
					loginByMode(username, password,  "", "",1, listener);
			}
		}
	}
	/**
	 * Mode 1 routes to account login and mode 2 to one-key login; any other mode does nothing and
	 * never calls the listener.
	 */
	public void loginByMode(final String username, final String password,final String openId,final String accessToken, final int mode,
			final OnGetDataListener listener) {
		// An existing session is logged out on the server first, and the login only starts in the
		// logout callback, so the two requests do not overlap.
		if (UserInfoHelper.isLoggedIn()) {		
			logout(new OnGetDataListener() {
				@Override
				public void onGetData(Object data) {
						UserInfoHelper.getInstance().logout();
						if (mode == 1)
							loginByAccount(username, password, listener);
						else if (mode == 2)
							loginByOneKey(openId, accessToken, listener);	
						
				}
			});
		} else {
			if (mode == 1)
				loginByAccount(username, password, listener);
			else if (mode == 2)
				loginByOneKey(openId, accessToken, listener);

		}
	}
		
	/**
	 * One-key login: on success it updates the user, saves the returned AppToken if non-empty and
	 * stores loginMode "2", then defers the listener's success call to fetchUserInfo.
	 */
	public void loginByOneKey(final String openId,final String accessToken ,final OnGetDataListener listener ) {
		String query=Mutation.buildUmengLoginQuery(openId,accessToken);
		HttpsAsync request=new HttpsAsync(context,query);
		request.execute(new OnRequestResultListener() {
			
			@Override
			public boolean onResult(boolean isCache, String result) {
				try {
					if (!TextUtils.isEmpty(result)) {
						JSONObject json=JSON.parseObject(result);
						// A reply without data or the operation object makes this throw, which the
						// catch below turns into a connection-failure message.
						JSONObject data = json.getJSONObject("data").getJSONObject("ydn_umeng_login");
						 
						if ("".equals(data.getString("Error"))) {
							
							UserInfo u = JSON.parseObject(data.getString("Result"), UserInfo.class);
							UserInfoHelper.getInstance().updateUserInfo(u);
							String token = data.getString("AppToken");
							if (token.length() > 0) {
								UserInfoHelper.getInstance().saveToken(u, token);
							}
							PreferencesUtil.putString(context, "loginMode", "2");
							YDNEventUtils.logEvent(context,
									"一键登录", 3, "一键登录-成功", 3,106,
									"");
							fetchUserInfo(listener);
						} else {
							listener.onGetData(data.getString("Error"));
						}
						// Cleared after any non-empty reply, success or error; on success
						// fetchUserInfo clears it again once it finishes.
						SoftApplication.oneTapTokenPending = false;
					} else {
						listener.onGetData("连接失败!1");
						SoftApplication.updateChecking = false;
						MobclickAgent.onEvent(context, "uVerificationLogin", "返回为空");
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					listener.onGetData("连接失败!2");
				}

				
				return false;
			}
		}); 
	}
	
	/**
	 * SMS login follows the same success path as one-key login but stores loginMode "1" and does
	 * not call updateUserInfo before fetchUserInfo.
	 */
	public void loginBySms(final String mobile,final String mobileCode,final String openId,final String accessToken, String channel,final  String extraParam,final OnGetDataListener listener) {

		String query=Mutation.buildSmsLoginQuery(mobile,mobileCode,openId,accessToken,channel);
		// The extra parameter is attached to the request itself, not to the GraphQL query text.
		HttpsAsync request=new HttpsAsync(context,query).setExtraParam(extraParam);
		request.execute(new OnRequestResultListener() {
			
			@Override
			public boolean onResult(boolean isCache, String result) {
				try {
					if (!TextUtils.isEmpty(result)) {
						JSONObject json=JSON.parseObject(result);
						JSONObject data = json.getJSONObject("data").getJSONObject("ydn_sms_login");
						 
						if ("".equals(data.getString("Error"))) {
							
							UserInfo u = JSON.parseObject(data.getString("Result"), UserInfo.class);
							String token = data.getString("AppToken");
							if (token.length() > 0) {
								UserInfoHelper.getInstance().saveToken(u, token);
							}
							PreferencesUtil.putString(context, "loginMode", "1");
							YDNEventUtils.logEvent(context,
									"手机验证码登录", 1, "手机验证码登录-成功", 3,147,
									"");
							fetchUserInfo(listener);
						} else {
						 	listener.onGetData(data.getString("Error"));
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					 
					listener.onGetData("连接失败!3");
				
				}

				
				return false;
			}
		}); 
	}
	
	/**
	 * Only asks the server to send a code: "" to the listener means the code was sent, and no user
	 * state changes.
	 */
	public void sendSmsCode(final String mobile,final String queryYpnKey,final String queryKey,final String sessionId, int type, final OnGetDataListener listener){
		String query=GqlRequest.buildMobileCodeQuery(mobile,queryYpnKey,queryKey,sessionId,type);
		HttpsAsync request=new HttpsAsync(context,query);
		request.execute(new OnRequestResultListener() {
			
			@Override
			public boolean onResult(boolean isCache, String result) {
				try {
					if (!TextUtils.isEmpty(result)) {
						JSONObject json=JSON.parseObject(result);
						JSONObject data = json.getJSONObject("data").getJSONObject("getMobileCode");
						 
						if ("".equals(data.getString("Error"))) {
							
							//success
							listener.onGetData("");
						
						}
						else
						{
	
								listener.onGetData(data.getString("Error"));
						}
					}else
					{
						listener.onGetData("连接失败!4");
						MobclickAgent.onEvent(context, "msgVerificationLogin", "返回为空");
						SoftApplication.updateChecking = false;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					listener.onGetData("连接失败!5");
				}
				return false;
			}
		}); 
		
	}
	
	
	/**
	 * Account login reached through loginByMode; the result also decides whether tryAutoLogin may
	 * replay these credentials later.
	 */
	private void loginByAccount(final String username, final String password,final OnGetDataListener listener ) {

		String query=Mutation.buildLoginQuery(username,password);
		HttpsAsync request=new HttpsAsync(context,query);
		request.execute(new OnRequestResultListener() {
			
			@Override
			public boolean onResult(boolean isCache, String result) {
				try {
					if (!TextUtils.isEmpty(result)) {
						JSONObject json=JSON.parseObject(result);
						JSONObject data = json.getJSONObject("data").getJSONObject("ydn_login");
						 
						if ("".equals(data.getString("Error"))) {
							// Set before parsing the user, so a server-accepted login enables
							// credential auto-login even if a later step throws.
							PreferencesUtil.putString(context, "autoLogin", "1");
							UserInfo u = JSON.parseObject(data.getString("Result"), UserInfo.class);
							UserInfoHelper.getInstance().updateUserInfo(u);
							String token = data.getString("AppToken");
							if (token.length() > 0) {
								UserInfoHelper.getInstance().saveToken(u, token);
							}
							PreferencesUtil.putString(context, "loginMode", "0");
							YDNEventUtils.logEvent(context,
									"账户登录", 2, "账户登录-成功", 3,106,
									"");
							fetchUserInfo(listener);
						 	
						} else {
							// A rejected login turns credential auto-login off, so tryAutoLogin
							// will not retry the same password.
							PreferencesUtil.putString(context, "autoLogin", "0");
							listener.onGetData(data.getString("Error"));
						}
					} else {
						listener.onGetData("登录失败");
						SoftApplication.updateChecking = false;
						MobclickAgent.onEvent(context, "accountPasswordLogin", "返回为空");
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					 
					listener.onGetData("连接失败!7");
				}

				
				return false;
			}
		}); 
	}
	
	/**
	 * Re-authenticates with the saved token plus the device id and the current time in
	 * milliseconds, sent as a decimal string.
	 */
	public void autoLogin(final String token,final OnGetDataListener listener) {
		String queryKey = token;
		long queryYpnKey = System.currentTimeMillis();
		String deviceID=DeviceUtil.getDeviceId(context);
		String times=queryYpnKey+"";
		String query=Mutation.buildAutoLoginQuery(queryKey,deviceID,times);
		// Cache reads are off so a stale cached reply cannot confirm a token, while saving to the
		// cache stays at its default.
		HttpsAsync request=new HttpsAsync(context,query).setUseCache(false);
		request.execute(new OnRequestResultListener() {
				@Override
				public boolean onResult(boolean isCache, String result) {
					try {
						if (!TextUtils.isEmpty(result)) {
							JSONObject json=JSON.parseObject(result);
							JSONObject data = json.getJSONObject("data").getJSONObject("ydn_auto_login");
							if ("".equals(data.getString("Error"))) {
								UserInfo u = JSON.parseObject(data.getString("Result"), UserInfo.class);
								UserInfoHelper.getInstance().updateUserInfo(u);
								String token = data.getString("AppToken");
								if (token.length() > 0) {
									UserInfoHelper.getInstance().saveToken(u, token);
								}
								// 先读出上次的登录方式，再记为自动登录
								String preLoginModeString=PreferencesUtil.getString(context, "loginMode");
								// Overwriting here is why the earlier value must be read first: a
								// user last signed in by SMS logs "extra:preLoginMode1".
								PreferencesUtil.putString(context, "loginMode", "3");
								YDNEventUtils.logEvent(context,
										"自动登录", 0, "自动登录成功", 0,247,
										"extra:preLoginMode"+preLoginModeString);
							

								listener.onGetData("");
								// This success path reports "" directly and returns true, without
								// fetchUserInfo, so no profile refresh or data wipe follows an
								// auto-login.
								return true;
							}else{
								listener.onGetData(data.getString("Error"));
							}
						}else{
							
							listener.onGetData("连接失败!9");
							}
					} 
					catch (Exception e1) {
						e1.printStackTrace();
						listener.onGetData("连接失败!8");
					}
					return false;
				}
			});	

	}
	/**
	 * 登录成功之后获取最新的个人信息
	 */
	private void fetchUserInfo(final OnGetDataListener listener) {
		// Called only after a successful login; it is the single place that reports success to the
		// listener for account, one-key and SMS logins.
		String query=GqlRequest.buildLoginedUserInfoQuery();
		HttpsAsync request=new HttpsAsync(context,query);
		request.execute(new OnRequestResultListener() {
			
			@Override
			public boolean onResult(boolean isCache, String response) {
				try {
					// When the reply carries the not-logged-in text, the session is retried
					// through tryAutoLogin with the same listener instead of being parsed.
					if (!response.contains("未登录")) {
						JSONObject userinfo=JSON.parseObject(response);
						JSONObject data = userinfo.getJSONObject("data").getJSONObject("GetLoginedUserInfo");
						if (data != null) {
							
							String err = data.getString("Error");
							if (TextUtils.isEmpty(err)) {
								UserInfo u = JSON.parseObject(data.getString("Result"), UserInfo.class);

								// The virtual account arrives in the same reply under a second
								// operation, so one request fills both objects.
								JSONObject vacc = userinfo.getJSONObject("data").getJSONObject("get_logined_virtual_account");
								String virtualAccountJson = vacc.getString("Result");							
								virtual_Account VA = JSON.parseObject(virtualAccountJson, virtual_Account.class);

								Integer vip = data.getInteger("VipLevel");
								
								// When present, the virtual account overrides balance, nickname,
								// VIP level and name on the parsed user before it is stored.
								if(VA!=null){

									SoftApplication.virtualAccount = VA;
									u.Virtual_account_Balance = VA.getBalance();
									u.NickName = VA.getNick_name();
									u.vip_level = VA.getVip_level();
									u.Name = VA.getUser_name();
									

								}
								UserInfoHelper.getInstance().updateUserInfo(u);
								// Set after updateUserInfo on the stored instance; a missing
								// VipLevel becomes 0.
								UserInfoHelper.getInstance().getUserInfo().VipLevel = vip == null ? 0 : vip;

								listener.onGetData("");
								SoftApplication.updateChecking=false;	
								// Runs only after the listener has been told of success, so the
								// table wipe happens after the caller's success handling.
								clearLocalDataOnUserChange();
					
							} else {
								ToastUtils.show(context, err);
								listener.onGetData(err);
							}
						} else {
							listener.onGetData("连接失败!");
						}
					} else {
						//******未登录时尝试自动登录
						tryAutoLogin(listener);
					} 
				} catch (Exception e) {
					e.printStackTrace();
					listener.onGetData(e.toString());
				}
				// Reached on every outcome, including exceptions, since the catch above does not
				// return.
				SoftApplication.oneTapTokenPending=false;
				return false;
			}
		});	
	}
	/*******用户切换后清除数据********/
	private void clearLocalDataOnUserChange() {
		// Compares the saved UserCode with the current user's Code; on a difference it saves the
		// new code and deletes all rows from the four local tables, and a repeat login as the same
		// user keeps them.
		if (!PreferencesUtil.getString(context, "UserCode").equals(UserInfoHelper.getInstance().getUserInfo().Code)){
			PreferencesUtil.putString(context, "UserCode", UserInfoHelper.getInstance().getUserInfo().Code);
			new AccountDetailDao(context).deleteAll();
		    new BuyDetailsDao(context).deleteAll();
			new ChaseDao(context).deleteAll();
			new DistillDao(context).deleteAll();
			
		}
		
	}

}
