/*
 * Passes straight through to the web miss page of a lottery: it builds the address from ChartCode,
 * passes ChartName as the title to H5NoTitleHtml, then finishes.
 */
package britenex.ydniu.chart;

import android.content.Intent;
import android.os.Bundle;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.html.H5NoTitleHtml;

/**
 * 遗漏图表：extras ChartCode（彩种代码，已带 "/"）、ChartName。打开 H5 遗漏页 yilou/&lt;code&gt;/，
 * 与开奖列表的"遗漏"按钮同一个页面。
 */
public class MissChart extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, H5NoTitleHtml.class);
        // ChartCode is added to the path as it is, with no checking or encoding.
        intent.putExtra(AppStr.URL, ServerUrl.baseUrl + "yilou/" + getIntent().getStringExtra("ChartCode"));
        intent.putExtra(AppStr.TITLE, getIntent().getStringExtra("ChartName"));
        startActivity(intent);
        // Finishing at once means back from the web page returns to the screen that opened this
        // one.
        finish();
    }
}
