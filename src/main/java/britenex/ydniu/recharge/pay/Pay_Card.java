/*
 * Shows the current user's name and balance from UserInfoHelper next to a card-number field. Views
 * are bound by ButterKnife in onCreate, so loadUserInfo must run after bind. Commit only copies
 * the entered text into cardNumber, and the back bar closes the screen.
 */
package britenex.ydniu.recharge.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import britenex.ydniu.R;
import britenex.ydniu.helper.UserInfoHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * 优惠券充值
 */
public class Pay_Card extends AppCompatActivity {

    @BindView(R.id.cpr_txt_name)
    TextView cprTxtName;
    @BindView(R.id.cpr_txt_balance)
    TextView cprTxtBalance;
    @BindView(R.id.cpr_edit_card)
    EditText cprEditCard;
    @BindView(R.id.top_back_text)
    TextView topBackText;
    /**
     * Holds the text from the last commit click; it starts empty and nothing in this class reads
     * it.
     */
    String cardNumber = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_card);
        ButterKnife.bind(this);
        loadUserInfo();
    }
    /*
    *   加载用户信息余额
    * */
    private void loadUserInfo() {
        topBackText.setText(getString(R.string.coupon_recharge));
        cprTxtName.setText(UserInfoHelper.getInstance().getUserInfo().Name);
        // Appending "" turns Balance into a String, so setText shows it as text.
        cprTxtBalance.setText(UserInfoHelper.getInstance().getUserInfo().Balance+"");
    }
    @OnClick({R.id.cpr_btn_commit, R.id.top_ll_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cpr_btn_commit:
                cardNumber =cprEditCard.getText().toString();
                break;

            case R.id.top_ll_back:
                finish();
                break;
        }
    }
}
