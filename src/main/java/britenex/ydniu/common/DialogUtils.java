package britenex.ydniu.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import britenex.ydniu.R;
import britenex.ydniu.entity.Match;
import britenex.ydniu.entity.Match_filter;
import britenex.ydniu.entity.SystemCheckVersion;
import britenex.ydniu.interf.ResultListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 各类弹窗
 */
public class DialogUtils {

    /** Two buttons of the filter dialog. */
    public interface BtnClick {
        void onConfirm();

        void onCancel();
    }

    /** The single confirm button of a dialog. */
    public interface DialogConfirmClick {
        void confirm();
    }

    /** Buttons of a dialog that hands back a text result. */
    public interface DialogMessageClick {
        void onConfirm(String result);

        void onCancel(String result);
    }

    /** Confirm and cancel buttons of a text dialog. */
    public interface DialogTextClick {
        void onConfirm();

        void onCancel();
    }

    /**
     * Dialogs need a live activity context; a null context or a finishing activity shows nothing.
     */
    private static boolean canShow(Context context) {
        if (context == null) {
            return false;
        }
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    /**
     * "发现新版本" with the new version number. 立即更新 calls onConfirm; 以后再说 or back calls
     * onCancel.
     */
    public static void showUpdateDialog(Context context, SystemCheckVersion version, final DialogTextClick click) {
        if (!canShow(context) || version == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("发现新版本" + version.getVersion_Num())
                .setMessage("新版本已发布，是否立即更新？")
                .setPositiveButton("立即更新", (dialog, which) -> click.onConfirm())
                .setNegativeButton("以后再说", (dialog, which) -> click.onCancel())
                .setOnCancelListener(dialog -> click.onCancel())
                .show();
    }

    /**
     * Asks before grabbing a red packet; only 确定 calls confirm.
     */
    public static void showConfirmDialog(Context context, final DialogConfirmClick click) {
        if (!canShow(context)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("抢红包")
                .setMessage("确定要抢这个红包吗？")
                .setPositiveButton("确定", (dialog, which) -> click.confirm())
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * A message with one 确定 button. Nothing is shown when isFinishing is true.
     */
    public static void showDialog(Context context, String message, boolean isFinishing) {
        if (isFinishing || !canShow(context)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * A message with two buttons; empty texts give 确定 and 取消. Back counts as cancel.
     */
    public static void showDialog(Context context, String message, String confirmText, String cancelText,
                                  final DialogTextClick click) {
        if (!canShow(context)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton(TextUtils.isEmpty(confirmText) ? "确定" : confirmText,
                        (dialog, which) -> click.onConfirm())
                .setNegativeButton(TextUtils.isEmpty(cancelText) ? "取消" : cancelText,
                        (dialog, which) -> click.onCancel())
                .setOnCancelListener(dialog -> click.onCancel())
                .show();
    }

    /**
     * A notice whose text may hold simple HTML. It must be acknowledged with 我知道了, which calls
     * confirm. Nothing is shown when isFinishing is true.
     */
    public static void showNoticeDialog(Context context, String html, boolean isFinishing,
                                        final DialogConfirmClick click) {
        if (isFinishing || !canShow(context)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage(HtmlStr.fromHtml(html))
                .setCancelable(false)
                .setPositiveButton("我知道了", (dialog, which) -> click.confirm())
                .show();
    }

    /**
     * The opened red packet of a post: the sender's head and name, the greeting, the amount this
     * user got (myMoney, in yuan; "手慢了，红包已抢完" when it is 0 or empty) and the grab
     * progress text.
     */
    public static void showRedPacketDialog(Context context, String userCode, String faceImageCode, String rpCode,
                                           String name, String content, String myMoney, String progress) {
        if (!canShow(context)) {
            return;
        }
        View view = View.inflate(context, R.layout.dialog_utils_red_packet, null);
        ImageView headView = view.findViewById(R.id.dialog_utils_rp_head);
        TextView nameView = view.findViewById(R.id.dialog_utils_rp_name);
        TextView contentView = view.findViewById(R.id.dialog_utils_rp_content);
        TextView moneyView = view.findViewById(R.id.dialog_utils_rp_money);
        TextView infoView = view.findViewById(R.id.dialog_utils_rp_info);

        ImageLoadUtils.loadHeadImage(context, headView, ImageLoadUtils.getFaceImageUrl(faceImageCode),
                UserUtil.getDefaultHead(userCode));
        nameView.setText((name == null ? "" : name) + "的红包");
        contentView.setText(content == null ? "" : content);
        if (parseMoney(myMoney) > 0) {
            moneyView.setText(FormatterUtils.formatMoney(parseMoney(myMoney)) + "元");
        } else {
            moneyView.setText("手慢了，红包已抢完");
        }
        infoView.setText("已领取 " + (progress == null ? "" : progress));

        new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton("关闭", null)
                .show();
    }

    private static double parseMoney(String money) {
        try {
            return Double.parseDouble(money);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Share picker: 微信 gives type 0, QQ 1, 复制链接 2.
     */
    public static void showShareTypeDialog(Context context, final ShareNoKeyUtils.ShareResult result) {
        if (!canShow(context)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(new String[]{"微信", "QQ", "复制链接"}, (dialog, which) -> result.result(which))
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Shows the picture to be shared; "保存并分享到<channelName>" calls confirm.
     */
    public static void showSharePreviewDialog(Context context, String channelName, Bitmap bitmap,
                                              final DialogConfirmClick click) {
        if (!canShow(context)) {
            return;
        }
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        new AlertDialog.Builder(context)
                .setTitle("分享预览")
                .setView(imageView)
                .setPositiveButton("保存并分享到" + channelName, (dialog, which) -> click.confirm())
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Membership prompt. type 1 asks to renew (去续费), any other type to join (去开通). The main
     * button calls listener.resultData with the type as text.
     */
    public static void showVipDialog(Context context, int type, ResultListener listener) {
        showVipRenewDialog(context, type, "", listener);
    }

    /**
     * Like showVipDialog, with message shown instead of the default text when it is not empty.
     */
    public static void showVipRenewDialog(Context context, final int type, String message,
                                          final ResultListener listener) {
        if (!canShow(context)) {
            return;
        }
        boolean renew = type == 1;
        String text = message;
        if (TextUtils.isEmpty(text)) {
            text = renew ? "您的会员即将到期，续费后可继续享受会员特权" : "开通会员  预计每天可省150元";
        }
        new AlertDialog.Builder(context)
                .setTitle(renew ? "会员续费" : "开通会员")
                .setMessage(text)
                .setPositiveButton(renew ? "去续费" : "去开通", (dialog, which) -> listener.resultData(String.valueOf(type)))
                .setNegativeButton("取消", null)
                .show();
    }
    /**
     * League filter: one check box per league (Match.GameName, else MatchsFilter.GameName), all
     * checked at first. 确定 calls onConfirm with the checked league names joined by ","; with
     * none checked, or on 取消/back, onCancel("") is called.
     */
    public static void showMatchFilter(Context context, List<Match> matches, final DialogMessageClick click) {
        if (!canShow(context)) {
            return;
        }
        Set<String> leagueSet = new LinkedHashSet<>();
        if (matches != null) {
            for (Match match : matches) {
                String league = match.getGameName();
                if (TextUtils.isEmpty(league) && match.getMatchsFilter() != null) {
                    league = match.getMatchsFilter().getGameName();
                }
                if (!TextUtils.isEmpty(league)) {
                    leagueSet.add(league);
                }
            }
        }
        final String[] leagues = leagueSet.toArray(new String[0]);
        final boolean[] checked = new boolean[leagues.length];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = true;
        }
        new AlertDialog.Builder(context)
                .setTitle("赛事筛选")
                .setMultiChoiceItems(leagues, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton("确定", (dialog, which) -> {
                    StringBuilder result = new StringBuilder();
                    for (int i = 0; i < leagues.length; i++) {
                        if (checked[i]) {
                            if (result.length() > 0) {
                                result.append(',');
                            }
                            result.append(leagues[i]);
                        }
                    }
                    if (result.length() == 0) {
                        click.onCancel("");
                    } else {
                        click.onConfirm(result.toString());
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> click.onCancel(""))
                .setOnCancelListener(dialog -> click.onCancel(""))
                .show();
    }

    /**
     * Basketball filter over matchCount matches. singleFilters act as one choice (checking one
     * clears the others, and it can be cleared again); multipleFilters are checked freely. The
     * filters' selected flags change only on 确定, which then calls onConfirm; 取消/back calls
     * onCancel.
     */
    public static void showFilterDialog(Context context, int matchCount, final List<Match_filter> singleFilters,
                                        final List<Match_filter> multipleFilters, final BtnClick click) {
        if (!canShow(context)) {
            return;
        }
        int padding = DensityUtil.dp2px(16);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding / 2, padding, 0);

        TextView countView = new TextView(context);
        countView.setText("共" + matchCount + "场比赛");
        content.addView(countView);

        final List<CheckBox> singleBoxes = addFilterSection(context, content, "快速筛选", singleFilters);
        final List<CheckBox> multipleBoxes = addFilterSection(context, content, "赛事筛选", multipleFilters);
        for (final CheckBox box : singleBoxes) {
            box.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    for (CheckBox other : singleBoxes) {
                        if (other != box) {
                            other.setChecked(false);
                        }
                    }
                }
            });
        }

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(content);
        new AlertDialog.Builder(context)
                .setTitle("筛选")
                .setView(scrollView)
                .setPositiveButton("确定", (dialog, which) -> {
                    applyChecks(singleFilters, singleBoxes);
                    applyChecks(multipleFilters, multipleBoxes);
                    click.onConfirm();
                })
                .setNegativeButton("取消", (dialog, which) -> click.onCancel())
                .setOnCancelListener(dialog -> click.onCancel())
                .show();
    }

    private static List<CheckBox> addFilterSection(Context context, LinearLayout parent, String title,
                                                   List<Match_filter> filters) {
        List<CheckBox> boxes = new ArrayList<>();
        if (filters == null || filters.isEmpty()) {
            return boxes;
        }
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setPadding(0, DensityUtil.dp2px(12), 0, DensityUtil.dp2px(4));
        parent.addView(titleView);
        for (Match_filter filter : filters) {
            CheckBox box = new CheckBox(context);
            box.setText(filter.getName());
            box.setChecked(filter.isSelected());
            parent.addView(box);
            boxes.add(box);
        }
        return boxes;
    }

    private static void applyChecks(List<Match_filter> filters, List<CheckBox> boxes) {
        for (int i = 0; i < boxes.size(); i++) {
            filters.get(i).setSelected(boxes.get(i).isChecked());
        }
    }
}
