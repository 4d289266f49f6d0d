/*
 * Passes straight through to a trend web page and closes itself: it picks the lottery code from
 * the extra, starts H5NoTitleHtml with the address it builds, then calls finish.
 */
package britenex.ydniu.chart;

import android.content.Intent;
import android.os.Bundle;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.html.H5NoTitleHtml;

/**
 * 福彩3D/排列3 直选走势图：extra lotteryID（6 = sd，63 = p3），打开 H5 走势页 zoushi/&lt;code&gt;_xjbzs/。
 */
public class Fc3DDirectly extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 6; any value other than 63 gives sd.
        String code = getIntent().getIntExtra("lotteryID", 6) == 63 ? "p3" : "sd";
        Intent intent = new Intent(this, H5NoTitleHtml.class);
        intent.putExtra(AppStr.URL, ServerUrl.baseUrl + "zoushi/" + code + "_xjbzs/");
        startActivity(intent);
        // Finishing at once keeps this screen off the back stack, so back returns to the caller.
        finish();
    }
}
