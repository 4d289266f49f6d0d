/*
 * Opens forum/ under ServerUrl.baseUrl in H5NoTitleHtml. The activity then finishes, so back goes
 * to the screen before it.
 */
package britenex.ydniu.talk;

import android.content.Intent;
import android.os.Bundle;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.html.H5NoTitleHtml;

/**
 * 社区个人中心：社区已是 H5 论坛，交给 H5NoTitleHtml 打开 forum/，本页随即关闭。
 */
public class TalkUserCenter extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, H5NoTitleHtml.class);
        intent.putExtra(AppStr.urlKey, ServerUrl.baseUrl + "forum/");
        startActivity(intent);
        finish();
    }
}
