/*
 * Shows the user's account balance and opens the charge page. onResume runs on every return,
 * including from that page. If no user is logged in, it closes and starts login. Otherwise it
 * shows the cached balance at once and then asks the server for fresh user info. updateBalance
 * writes the new balance into the cached UserInfo and redraws, so other screens that read the
 * cache also see it.
 */
package britenex.ydniu.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.entity.virtual_Account;
import britenex.ydniu.helper.UserInfoHelper;
import britenex.ydniu.html.H54PayHtml;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.login.UMengOneLogin;

import com.alibaba.fastjson.JSON;

/**
 * 账户余额：充值完成后回到的页面。显示用户的余额（与“我的”页一样取虚拟账户余额，
 * 进入时向服务端取一次最新值），“充值”按钮打开充值页 user/charge。
 */
public class RechargeListNew extends BaseActivity {

    private TextView balanceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_list_new);
        ((TextView) findViewById(R.id.top_back_text)).setText("账户余额");
        findViewById(R.id.top_ll_back).setOnClickListener(v -> finish());
        balanceText = findViewById(R.id.recharge_balance_text);
        // Opens H54PayHtml with the charge address built from ServerUrl.baseUrl.
        findViewById(R.id.recharge_btn).setOnClickListener(v -> {
            Intent intent = new Intent(this, H54PayHtml.class);
            intent.putExtra(AppStr.urlKey, ServerUrl.baseUrl + "user/charge");
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!UserInfo.isLogin()) {
            // The activity finishes before login starts, so after login the user does not come
            // back to this page.
            finish();
            UMengOneLogin.getInstance().login(this, null);
            return;
        }
        showBalance();
        new GqlQueryAsy(this, GqlRequest.loginedUserInfo(), this::updateBalance);
    }

    private void showBalance() {
        UserInfo userInfo = UserInfoHelper.getInstance().getUserInfo();
        // A missing user or a negative balance shows "-".
        if (userInfo == null || userInfo.Virtual_account_Balance < 0) {
            balanceText.setText("-");
        } else {
            // The (int) cast drops any fraction, so 12.9 shows as 12.
            balanceText.setText(String.valueOf((int) userInfo.Virtual_account_Balance));
        }
    }

    /**
     * 读取 data.get_logined_virtual_account.Result.balance 存入缓存的用户后重新显示；
     * 读取失败时保留原值。
     */
    private void updateBalance(String result) {
        try {
            // Result is read as text and parsed a second time into virtual_Account. If any level
            // is missing, the exception is caught and the balance shown stays as it was.
            virtual_Account account = JSON.parseObject(JSON.parseObject(result).getJSONObject("data")
                    .getJSONObject("get_logined_virtual_account").getString("Result"), virtual_Account.class);
            UserInfo userInfo = UserInfoHelper.getInstance().getUserInfo();
            if (account != null && userInfo != null) {
                userInfo.Virtual_account_Balance = account.getBalance();
                showBalance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
