/*
 * Shows no content of its own; it only forwards the launch to the H5 screen.
 */
package britenex.ydniu.live800;

import android.content.Intent;
import android.os.Bundle;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.html.H5NoTitleHtml;

/**
 * 在线客服：打开站点的客服页 user/online_service。与其他页面打开该地址的做法一样交给
 * H5NoTitleHtml（带原生标题栏颜色），本页随即关闭。
 */
public class Live800Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, H5NoTitleHtml.class);
        intent.putExtra(AppStr.urlKey, ServerUrl.baseUrl + "user/online_service");
        intent.putExtra(AppStr.nativeHeadColorKey, 1);
        startActivity(intent);
        // Finishing right after startActivity means Back from the web page returns to the caller,
        // not to this empty screen.
        finish();
    }
}
