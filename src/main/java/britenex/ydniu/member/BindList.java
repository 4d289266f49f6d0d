/*
 * Shows the signed-in user's real-name status and masked mobile number. Both are rebuilt in
 * onResume from the user cached by UserInfoHelper. Tapping the real-name row opens BindStatus, and
 * the back bar closes the page.
 */
package britenex.ydniu.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.helper.UserInfoHelper;
import britenex.ydniu.login.UMengOneLogin;

/**
 * 绑定信息：实名认证（姓名 + 身份证，进入 BindStatus）和手机号码。
 */
public class BindList extends BaseActivity implements View.OnClickListener {

    private TextView realNameText;
    private TextView mobileText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_list);
        ((TextView) findViewById(R.id.top_back_text)).setText("绑定信息");
        findViewById(R.id.top_ll_back).setOnClickListener(this);
        findViewById(R.id.bind_real_name_ll).setOnClickListener(this);
        realNameText = findViewById(R.id.bind_real_name_text);
        mobileText = findViewById(R.id.bind_mobile_text);
    }

    /**
     * 从 BindStatus 回来时重读缓存的用户，显示新的认证状态。
     */
    @Override
    protected void onResume() {
        super.onResume();
        UserInfo userInfo = UserInfoHelper.getInstance().getUserInfo();
        if (userInfo == null) {
            // 未登录：BindStatus 需要已登录的用户，先去登录
            finish();
            UMengOneLogin.getInstance().login(this, null);
            return;
        }
        // An ID card number alone decides whether the user counts as verified. The real name only
        // changes how that status is shown.
        if (TextUtils.isEmpty(userInfo.IdCard)) {
            realNameText.setText("未认证");
        } else if (!TextUtils.isEmpty(userInfo.RealName)) {
            // 与 BindStatus 一样只露出姓名的最后一个字
            realNameText.setText("已认证 **" + userInfo.RealName.substring(userInfo.RealName.length() - 1));
        } else {
            realNameText.setText("已认证");
        }
        // UserPersonalData.maskMobile formats the number before it is shown.
        mobileText.setText(UserPersonalData.maskMobile(userInfo.Mobile));
    }

    @Override
    public void onClick(View v) {
        // Only the back bar and the real-name row use this listener. Any other id falls through to
        // the default branch.
        switch (v.getId()) {
            case R.id.top_ll_back:
                finish();
                break;
            case R.id.bind_real_name_ll:
                startActivity(new Intent(this, BindStatus.class));
                break;
            default:
                break;
        }
    }
}
