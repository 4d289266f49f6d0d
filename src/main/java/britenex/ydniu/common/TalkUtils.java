/*
 * Fills talk-list containers from comma-separated strings. Tags become text chips with alternating
 * colors, image names become loaded thumbnails, and avatar URLs become overlapping images stacked
 * from the end edge. Each fill method returns early on a null or empty string. Otherwise it clears
 * the container first, so binding the same row again does not pile up views. It catches any
 * exception and keeps the views already added. A separate lookup turns a numeric sport or lottery
 * code into its display name.
 */
package britenex.ydniu.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import britenex.ydniu.R;
import britenex.ydniu.config.AppStr;

public class TalkUtils {


    public static void addTagViews(Context context, LinearLayout linearLayoutCompat, String tagString) {
        if(android.text.TextUtils.isEmpty(tagString)){
            return;
        }
        try {
            linearLayoutCompat.removeAllViews();
            // String.split drops trailing empty entries, so "a,b," yields two chips, while "a,,b"
            // still yields an empty middle chip.
            String[] tagArray = tagString.split(",");
            for (int i = 0; i < tagArray.length; i++) {
                View tagView = View.inflate(context, R.layout.item_talk_tag, null);
                TextView tagTextView = tagView.findViewById(R.id.item_text_talk_tag);
                tagTextView.setText("#" + tagArray[i]);
                // Even indices get the first background and text color and odd ones the second, so
                // "a,b,c" gives first, second, first.
                if(i % 2 == 0){
                    tagTextView.setBackground(context.getResources().getDrawable(R.drawable.radius_fff6f4));
                    tagTextView.setTextColor(context.getResources().getColor(R.color.color_ff6661));
                }else {
                    tagTextView.setBackground(context.getResources().getDrawable(R.drawable.radius_f0f9ff));
                    tagTextView.setTextColor(context.getResources().getColor(R.color.color_0199fe));
                }
                linearLayoutCompat.addView(tagView);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void addImageViews(Context context, LinearLayout linearLayoutCompat, String imageString) {
        if(android.text.TextUtils.isEmpty(imageString)){
            return;
        }
        try {
            linearLayoutCompat.removeAllViews();
            String[] imageArray = imageString.split(",");
            for (int i = 0; i < imageArray.length; i++) {
                View imageView = View.inflate(context, R.layout.talk_item_img, null);
                ImageView ivTalkImg = imageView.findViewById(R.id.talk_list_iv);
                // Each entry is a file name, not a full URL: it is placed between a fixed base
                // path and AppStr.smallJpgSuffix.
                ImageLoadUtils.loadImage(context, ivTalkImg, "https://img2.app-host.example/talk/" + imageArray[i] + AppStr.smallJpgSuffix, 16);
                linearLayoutCompat.addView(imageView);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void addUserAvatars(Context context, FrameLayout jointUsers, String userAvatarString) {
        if(android.text.TextUtils.isEmpty(userAvatarString)){
            return;
        }
        try {
            jointUsers.removeAllViews();
            String[] userAvatarArray = userAvatarString.split(",");
            for (int i = 0; i < userAvatarArray.length; i++) {
                View userAvatarView = View.inflate(context, R.layout.talk_joint_user_img, null);
                ImageView userAvatarImg = userAvatarView.findViewById(R.id.talk_user_iv);
                // Avatar entries, unlike talk images, are used as complete URLs.
                ImageLoadUtils.loadImage(context, userAvatarImg, userAvatarArray[i], 16);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // The end margin grows by 10dp per index. Avatar 0 sits at the end edge and avatar
                // 2 sits 20dp in. Each later one is added after, so it draws on top, shifted
                // further toward the start.
                params.setMarginEnd(DensityUtil.dp2px(10.0F) * i);
                params.gravity = Gravity.END;
                userAvatarView.setLayoutParams(params);
                jointUsers.addView(userAvatarView);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Codes 1 through 11 have names; any other code, including 0 or a negative, returns the empty
     * string.
     */
    public static String getSportName(int sport){
        String sportName = "";
        switch (sport){
            case 1:
                sportName = "足球";
                break;
            case 2:
                sportName = "篮球";
                break;
            case 3:
                sportName = "高频快三";
                break;
            case 4:
                sportName = "高频11选5";
                break;
            case 5:
                sportName = "大盘双色球";
                break;
            case 6:
                sportName = "大盘大乐透";
                break;
            case 7:
                sportName = "高频12选5";
                break;
            case 8:
                sportName = "女神";
                break;
            case 9:
                sportName = "大盘福彩3D";
                break;
            case 10:
                sportName = "北单";
                break;
            case 11:
                sportName = "高频快乐10分";
                break;
        }
        return sportName;
    }
}
