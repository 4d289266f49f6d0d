/*
 * Profile page whose four text rows are refilled from the cached user on every onResume, with the
 * phone number masked by maskMobile. The nickname and identity rows open other screens through
 * onClick. Views are looked up once in onCreate and reused in onResume, which the activity
 * lifecycle always runs after onCreate.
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
import britenex.ydniu.register.Register_SetName;

/**
 * 个人资料：用户名、昵称、手机号（脱敏）和实名状态。昵称一行进入设置昵称，实名一行进入绑定信息。
 */
public class UserPersonalData extends BaseActivity implements View.OnClickListener {

    private TextView nameText;
    private TextView nickNameText;
    private TextView mobileText;
    private TextView bindText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_personal_data);
        ((TextView) findViewById(R.id.top_back_text)).setText("个人资料");
        findViewById(R.id.top_ll_back).setOnClickListener(this);
        findViewById(R.id.personal_nick_name_ll).setOnClickListener(this);
        findViewById(R.id.personal_bind_ll).setOnClickListener(this);
        nameText = findViewById(R.id.personal_name_text);
        nickNameText = findViewById(R.id.personal_nick_name_text);
        mobileText = findViewById(R.id.personal_mobile_text);
        bindText = findViewById(R.id.personal_bind_text);
    }

    /**
     * 每次回到本页都重读缓存的用户，改昵称、绑定身份证后即可看到。
     */
    @Override
    protected void onResume() {
        super.onResume();
        UserInfo userInfo = UserInfoHelper.getInstance().getUserInfo();
        if (userInfo == null) {
            // 未登录（“编辑资料”入口不检查登录）：去登录并关闭本页
            finish();
            // The return is required because finish only schedules the close; without it the null
            // userInfo would be dereferenced by the setText calls below.
            UMengOneLogin.getInstance().login(this, null);
            return;
        }
        nameText.setText(userInfo.Name);
        nickNameText.setText(userInfo.NickName);
        mobileText.setText(maskMobile(userInfo.Mobile));
        // A null or empty IdCard counts as not verified. Any non-empty value counts as verified,
        // with no further check.
        bindText.setText(TextUtils.isEmpty(userInfo.IdCard) ? "未认证" : "已认证");
    }

    /**
     * 11 位手机号显示为前 3 位 + **** + 后 4 位；空号码显示“未绑定”。
     */
    static String maskMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return "未绑定";
        }
        // Only exactly 11 characters are masked. For example, "13812345678" becomes "138****5678",
        // because substring(7) keeps the last four characters. Shorter or longer strings are shown
        // unchanged.
        if (mobile.length() == 11) {
            return mobile.substring(0, 3) + "****" + mobile.substring(7);
        }
        return mobile;
    }

    @Override
    public void onClick(View v) {
        // Back closes the page. The two rows start other activities and leave this one underneath,
        // so coming back runs onResume again and shows the edited values.
        switch (v.getId()) {
            case R.id.top_ll_back:
                finish();
                break;
            case R.id.personal_nick_name_ll:
                startActivity(new Intent(this, Register_SetName.class));
                break;
            case R.id.personal_bind_ll:
                startActivity(new Intent(this, BindList.class));
                break;
            default:
                break;
        }
    }
}
