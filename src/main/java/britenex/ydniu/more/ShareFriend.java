/*
 * Shows a share screen with a QR code for a fixed download URL and a share button. ButterKnife
 * fills the three view fields and routes both clicks to onViewClicked. The back view closes the
 * screen. The share view passes the share_content layout and the same URL to the ShareNoKeyUtils
 * singleton. Its int callback goes to onShareCallback.
 */
package britenex.ydniu.more;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.common.ShareNoKeyUtils;
import britenex.ydniu.common.ZXingUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * 好友分享
 * */
public class ShareFriend extends BaseActivity {
    @BindView(R.id.top_back_text)
    TextView topBackText;
    @BindView(R.id.layout_share_er_wei_ma)
    ImageView layoutShareErWeiMa;
    @BindView(R.id.share_content)
    LinearLayout share_content;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_friends);
        // Binding must follow setContentView, because the bound views are looked up in the layout
        // inflated there; before it the fields are still null.
        ButterKnife.bind(this);
        topBackText.setText("好友分享");
        // The same URL is encoded here and also sent by the share action, so the two must be
        // changed together.
        Bitmap qrCodeImg = ZXingUtils.createQrCode("https://m.share-app.example/app/download.html", 240, 240);
        layoutShareErWeiMa.setImageBitmap(qrCodeImg);
    }

    @OnClick({R.id.top_ll_back, R.id.text_share_now})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_ll_back://返回
                finish();
                break;
            case R.id.text_share_now://立即分享
                // The lambda's argument is an int, since it is forwarded to onShareCallback(int).
                ShareNoKeyUtils.getInstance().share(ShareFriend.this, share_content, "https://m.share-app.example/app/download.html", v -> {
                    onShareCallback(v);
                });
                break;
        }
    }
    
    // The share result is not handled.
    private static void onShareCallback(int id) {
    }
}
