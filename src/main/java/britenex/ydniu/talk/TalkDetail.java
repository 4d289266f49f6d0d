/*
 * Fills the post detail screen from the TalkInfo in the intent. It sets the author, formatted
 * time, HTML content with emoji, and read and reply counts. The comma-separated picture field is
 * split into a three-column image grid, which is hidden when there are no pictures.
 */
package britenex.ydniu.talk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.common.FormatterUtils;
import britenex.ydniu.common.TextViewUtil;
import britenex.ydniu.entity.TalkInfo;
import britenex.ydniu.talk.adapter.TalkDetailImages;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情：显示调用方以 extra "info" 传来的帖子（作者、时间、内容、图片、阅读与回复数）。
 */
public class TalkDetail extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_detail);
        ((TextView) findViewById(R.id.top_back_text)).setText("详情");
        findViewById(R.id.top_ll_back).setOnClickListener(v -> finish());

        TalkInfo talkInfo = (TalkInfo) getIntent().getSerializableExtra("info");
        // Without the extra, only the title bar and back button are set; the other views keep
        // their layout defaults.
        if (talkInfo == null) {
            return;
        }
        ((TextView) findViewById(R.id.talk_detail_user)).setText(talkInfo.getFirstName());
        ((TextView) findViewById(R.id.talk_detail_time)).setText(FormatterUtils.formatTime(talkInfo.getDateTime()));
        TextViewUtil.setHtmlWithEmoji((TextView) findViewById(R.id.talk_detail_content), talkInfo.getContent(), this);
        ((TextView) findViewById(R.id.talk_detail_count)).setText("阅读 " + talkInfo.getReadCount() + "  回复 " + talkInfo.getReplyCount());

        // PicId 是逗号分隔的图片地址，与列表里的显示方式相同
        List<String> images = new ArrayList<>();
        if (!TextUtils.isEmpty(talkInfo.getPicId())) {
            // For "a.jpg,,b.jpg" the empty middle entry is skipped, so two images remain.
            for (String picId : talkInfo.getPicId().split(",")) {
                if (!"".equals(picId)) {
                    images.add(picId);
                }
            }
        }
        RecyclerView imagesView = findViewById(R.id.talk_detail_images);
        // Hiding the list keeps an empty grid from taking up space.
        if (images.isEmpty()) {
            imagesView.setVisibility(View.GONE);
        } else {
            imagesView.setLayoutManager(new GridLayoutManager(this, 3));
            imagesView.setAdapter(new TalkDetailImages(this, images));
        }
    }
}
