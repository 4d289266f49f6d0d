/*
 * Shows a prize breakdown taken from the launching intent's extras: eight money amounts, each
 * formatted by showMoney as two decimals followed by 元, and one buy scale as a plain two-decimal
 * number. The values are read once in onCreate, and nothing updates them afterwards.
 */
package britenex.ydniu.member;

import android.os.Bundle;
import android.widget.TextView;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.config.AppStr;

import java.util.Locale;

/**
 * 奖金明细：显示 IntentUtils.startPrizeDetails 传来的方案各项奖金。
 */
public class PrizeDetails extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prize_details);
        ((TextView) findViewById(R.id.top_back_text)).setText("奖金明细");
        findViewById(R.id.top_ll_back).setOnClickListener(v -> finish());

        // Missing extras are replaced by an empty Bundle, so every getDouble below returns 0.0 and
        // the page shows 0.00元 instead of failing on a null Bundle.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        showMoney(R.id.prize_scheme_win_money_text, extras.getDouble("schemeWinMoney"));
        showMoney(R.id.prize_win_money_text, extras.getDouble(AppStr.EXTRA_WIN_MONEY));
        showMoney(R.id.prize_taxed_money_text, extras.getDouble("taxedMoney"));
        showMoney(R.id.prize_edit_win_money_text, extras.getDouble("EditWinMoney"));
        showMoney(R.id.prize_center_bonus_text, extras.getDouble(AppStr.EXTRA_WIN_CENTER_BONUS));
        showMoney(R.id.prize_site_bonus_text, extras.getDouble(AppStr.EXTRA_WIN_SITE_BONUS));
        showMoney(R.id.prize_copy_bonus_text, extras.getDouble("InitUserCopyBonus"));
        showMoney(R.id.prize_cobuy_bonus_text, extras.getDouble("InitUserCoBuyBonus"));
        ((TextView) findViewById(R.id.prize_buy_scale_text)).setText(String.format(Locale.CHINA, "%.2f", extras.getDouble("buyScale")));
    }

    /**
     * Locale.CHINA fixes the decimal separator as a dot. For example, 1234.5 is shown as
     * "1234.50元".
     */
    private void showMoney(int textId, double money) {
        ((TextView) findViewById(textId)).setText(String.format(Locale.CHINA, "%.2f元", money));
    }
}
