/*
 * Builds the popups entirely in code. createPanel gives a rounded white vertical panel,
 * createPopup wraps it in a focusable PopupWindow that an outside touch closes, and addMenuItem or
 * createCell add rows or grid cells. A click on a row or cell first dismisses the popup, then
 * calls the caller's interface. Methods that anchor to a view check canShow before building
 * anything. showTabPopup also reorders the list it is given.
 */
package britenex.ydniu.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import britenex.ydniu.R;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.entity.HomeTabTitle;
import britenex.ydniu.entity.Issue;
import britenex.ydniu.html.H5NoTitleHtml;

/**
 * 各页面的弹出菜单（PopupWindow）：选号页的“更多”菜单、玩法选择、号码个数、期次列表、账号列表、
 * 首页彩种排序和首页 H5 弹窗。
 */
public class PopUtils {
    private static final int TEXT_COLOR = Color.parseColor("#333333");
    private static final int HINT_COLOR = Color.parseColor("#999999");
    /**
     * Marks the current play, tab or issue cell and the 保存 button.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#E26B1B");
    private static final int LINE_COLOR = Color.parseColor("#EEEEEE");

    /** An account picked from the list popup. */
    public interface ItemClick {
        void onItemClick(String item);
    }

    /** The items of the lottery pages' "more" menu, top to bottom. */
    public interface ListClick2 {
        void onLoginClick();

        void onMatchDetailClick();

        void onShareClick();

        void onExpertClick();

        void onHomeClick();

        void onRuleClick();

        void onMatchDataClick();
    }

    /** A play picked: its position (or id) and its name. */
    public interface SetPlays {
        void setSelection(int position, String playName);
    }

    /** A position (or number) picked. */
    public interface PositionClick {
        void onPositionClick(int position);
    }

    /**
     * The "more" menu under a lottery page's top bar, right-aligned: 登录, 开奖详情, 分享, 专家推荐,
     * 返回首页, 玩法介绍 (only when the lottery has a play page), 赛事数据. Each item closes the
     * menu and calls its ListClick2 method.
     */
    public static void showFunctionMenu(Activity activity, View anchor, int lotteryId, final ListClick2 click) {
        // Nothing is built when the activity is finishing or the anchor is not attached to a
        // window.
        if (!canShow(activity, anchor)) {
            return;
        }
        LinearLayout content = createPanel(activity);
        final PopupWindow popup = createPopup(content, ScreenUtils.dp2px(activity, 140), ViewGroup.LayoutParams.WRAP_CONTENT);
        // click must not be null: these method references use it while the menu is built, not when
        // it is tapped.
        addMenuItem(content, "登录", popup, click::onLoginClick);
        addMenuItem(content, "开奖详情", popup, click::onMatchDetailClick);
        addMenuItem(content, "分享", popup, click::onShareClick);
        addMenuItem(content, "专家推荐", popup, click::onExpertClick);
        addMenuItem(content, "返回首页", popup, click::onHomeClick);
        // The item is there only for ids in LotteryUtils' list, since an unknown id gives an empty
        // play-page URL.
        if (LotteryUtils.getPlayIntroUrl(lotteryId).length() > 0) {
            addMenuItem(content, "玩法介绍", popup, click::onRuleClick);
        }
        addMenuItem(content, "赛事数据", popup, click::onMatchDataClick);
        // The x offset places the 140dp menu's right edge 10dp inside the anchor's right edge.
        popup.showAsDropDown(anchor, anchor.getWidth() - ScreenUtils.dp2px(activity, 150), 0);
    }

    public static void showFunctionPopup(Activity activity, View anchor, int lotteryId, ListClick2 click) {
        showFunctionMenu(activity, anchor, lotteryId, click);
    }

    public static void showMorePopup(Activity activity, View anchor, int lotteryId, ListClick2 click) {
        showFunctionMenu(activity, anchor, lotteryId, click);
    }

    /**
     * The plays of a lottery as a grid under the top bar, the current one highlighted; a pick
     * closes the popup and passes its position and name. Plays come from R.array.arr_bj_plays
     * (北京单场, 45) or R.array.k8_plays (快乐8, 8).
     */
    public static void showPlaySelector(Activity activity, View anchor, int lotteryId, int current,
                                        final SetPlays setPlays) {
        if (!canShow(activity, anchor)) {
            return;
        }
        // Only lotteries 45 and 8 have plays; any other id shows an empty grid.
        final String[] plays = getPlayNames(activity, lotteryId);
        LinearLayout content = createPanel(activity);
        final PopupWindow popup = createPopup(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        GridLayout grid = createGrid(activity, 3);
        for (int i = 0; i < plays.length; i++) {
            final int position = i;
            // current is compared with the index, so -1 or an index beyond the list highlights
            // nothing.
            grid.addView(createCell(activity, plays[i], i == current, v -> {
                popup.dismiss();
                setPlays.setSelection(position, plays[position]);
            }), createCellParams(activity, 3));
        }
        content.addView(grid);
        popup.showAsDropDown(anchor);
    }

    /**
     * 快乐8 plays from the bottom of the screen. Each play has the id 801 + index * 10 (选一 is
     * 801, 选五 841); currentId marks the current one. A pick passes the id and the play name.
     */
    public static void showPlayTypePop(Activity activity, int currentId, int lotteryId, final SetPlays setPlays) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final String[] plays = getPlayNames(activity, lotteryId);
        LinearLayout content = createPanel(activity);
        final PopupWindow popup = createPopup(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        content.addView(createTitle(activity, "选择玩法"));
        GridLayout grid = createGrid(activity, 5);
        for (int i = 0; i < plays.length; i++) {
            // Ten plays give the ids 801 to 891; a currentId that is not one of them highlights no
            // cell.
            final int id = 801 + i * 10;
            final String name = plays[i];
            grid.addView(createCell(activity, name, id == currentId, v -> {
                popup.dismiss();
                setPlays.setSelection(id, name);
            }), createCellParams(activity, 5));
        }
        content.addView(grid);
        // The popup is attached to the decor view at the bottom, so it needs no anchor and skips
        // canShow.
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * The numbers min..max as a grid from the bottom of the screen; a pick passes the number.
     * mode 1 asks for how many numbers a random pick makes, mode 2 for how many tuo numbers the
     * random pick adds.
     */
    public static void showNumberPop(Activity activity, int min, int max, int mode, final PositionClick click) {
        // max < min shows nothing; min == max gives a single cell.
        if (activity == null || activity.isFinishing() || max < min) {
            return;
        }
        LinearLayout content = createPanel(activity);
        final PopupWindow popup = createPopup(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        content.addView(createTitle(activity, mode == 2 ? "选择机选拖码个数" : "选择机选号码个数"));
        GridLayout grid = createGrid(activity, 6);
        for (int n = min; n <= max; n++) {
            final int number = n;
            grid.addView(createCell(activity, n + "个", false, v -> {
                popup.dismiss();
                click.onPositionClick(number);
            }), createCellParams(activity, 6));
        }
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(grid);
        // One 48dp row for every six numbers, capped at half the screen: the range {4, 40} from
        // LotteryUtils.getRandomPickRange is 37 numbers, (40 - 4) / 6 + 1 = 7 rows, so 336dp.
        content.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.min(ScreenUtils.dp2px(activity, 48) * ((max - min) / 6 + 1), ScreenUtils.getScreenHeight(activity) / 2)));
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * The issues as a list in the middle of anchor's window (newest first, as given); a pick
     * passes its index. 胜负彩/任九 (74, 75) and 北京单场 (45) show "第…期", the others the name.
     */
    public static void showIssuePop(Context context, int lotteryId, View anchor, List<Issue> issues,
                                    final PositionClick click) {
        if (!canShow(context, anchor) || issues == null || issues.isEmpty()) {
            return;
        }
        LinearLayout content = createPanel(context);
        // The panel is wrapped in a ScrollView, so a long issue list scrolls inside a window three
        // quarters of the screen wide.
        final PopupWindow popup = createPopup(wrapInScroll(context, content),
                ScreenUtils.getScreenWidth(context) * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        content.addView(createTitle(context, "选择期次"));
        boolean numbered = lotteryId == 74 || lotteryId == 75 || lotteryId == 45;
        for (int i = 0; i < issues.size(); i++) {
            final int index = i;
            String name = issues.get(i).getName();
            // The index passed is the position in issues as given, not an issue number.
            addMenuItem(content, numbered ? "第" + name + "期" : name, popup, () -> click.onPositionClick(index));
        }
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /**
     * The items (saved phone numbers) in a list of the given width under anchor; a pick passes
     * the item.
     */
    public static void showListPopup(Context context, List<String> items, int width, View anchor,
                                     final ItemClick click) {
        if (!canShow(context, anchor) || items == null || items.isEmpty()) {
            return;
        }
        LinearLayout content = createPanel(context);
        // A width of 0 or less lets the popup take its content's width.
        final PopupWindow popup = createPopup(wrapInScroll(context, content),
                width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (final String item : items) {
            addMenuItem(content, item, popup, () -> click.onItemClick(item));
        }
        popup.showAsDropDown(anchor);
    }

    /**
     * The home tabs under the tab strip, the current code highlighted. Tapping a name passes its
     * position. "上移" moves a tab one place up in tabs itself (its order follows its new
     * position); "保存" passes -1 so the caller rebuilds its pages in the new order.
     */
    public static void showTabPopup(Context context, View anchor, String currentCode, final List<HomeTabTitle> tabs,
                                    int yOffset, final PositionClick click) {
        // An empty tabs list still shows the header; its list area gets a height of 0.
        if (!canShow(context, anchor) || tabs == null) {
            return;
        }
        LinearLayout content = createPanel(context);
        final PopupWindow popup = createPopup(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = createTitle(context, "彩种排序");
        // Weight 1 lets the title take the free width, which pushes 保存 to the right end.
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView save = createText(context, "保存", SELECTED_COLOR);
        // -1 cannot be a tab position, because positions start at 0.
        save.setOnClickListener(v -> {
            popup.dismiss();
            click.onPositionClick(-1);
        });
        header.addView(save);
        content.addView(header);

        final LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(list);
        content.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.min(ScreenUtils.dp2px(context, 45) * tabs.size(), ScreenUtils.getScreenHeight(context) / 2)));
        // The rows are built in a method of their own so that 上移 can rebuild them after each move.
        fillTabRows(context, list, currentCode, tabs, popup, click);
        popup.showAsDropDown(anchor, 0, yOffset);
    }

    /**
     * Clears and rebuilds every row in the current order of tabs, so the positions each row's
     * listeners hold always match the list.
     */
    private static void fillTabRows(final Context context, final LinearLayout list, final String currentCode,
                                    final List<HomeTabTitle> tabs, final PopupWindow popup, final PositionClick click) {
        list.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            HomeTabTitle tab = tabs.get(i);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView name = createText(context, tab.getName(),
                    tab.getCode() != null && tab.getCode().equals(currentCode) ? SELECTED_COLOR : TEXT_COLOR);
            name.setOnClickListener(v -> {
                popup.dismiss();
                click.onPositionClick(position);
            });
            row.addView(name, new LinearLayout.LayoutParams(0, ScreenUtils.dp2px(context, 45), 1));
            // The first row has nothing above it and gets no 上移.
            if (i > 0) {
                TextView up = createText(context, "上移", HINT_COLOR);
                up.setOnClickListener(v -> {
                    // Moving position 2 up swaps entries 1 and 2 and sets their orders to 1 and 2;
                    // other orders stay as they are, and the caller's list has already changed
                    // before 保存 is tapped.
                    Collections.swap(tabs, position, position - 1);
                    tabs.get(position - 1).setOrder(position - 1);
                    tabs.get(position).setOrder(position);
                    fillTabRows(context, list, currentCode, tabs, popup, click);
                });
                row.addView(up);
            }
            list.addView(row);
            list.addView(createLine(context));
        }
    }

    /**
     * The html (a server template) in a centred window over anchor with a close button; links
     * open in H5NoTitleHtml. Returns false when nothing could be shown (no html, or the
     * page is gone).
     */
    public static boolean showHtmlPop(final Context context, View anchor, String html) {
        // Returns false before building anything, so the caller knows whether the popup is on
        // screen.
        if (html == null || html.length() == 0 || !canShow(context, anchor)) {
            return false;
        }
        FrameLayout content = new FrameLayout(context);
        content.setBackground(createRoundBackground(context, Color.WHITE));
        final PopupWindow popup = createPopup(content, ScreenUtils.getScreenWidth(context) * 4 / 5,
                ScreenUtils.getScreenHeight(context) * 3 / 5);
        WebView webView = new WebView(context);
        // Scripts in the template run because JavaScript is on.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The popup closes first; returning true stops the WebView itself from loading the
                // URL, which opens in H5NoTitleHtml instead.
                popup.dismiss();
                Intent intent = new Intent(context, H5NoTitleHtml.class);
                intent.putExtra(AppStr.pathKey, url);
                context.startActivity(intent);
                return true;
            }
        });
        // With this base URL, relative links and resources in the template resolve against the
        // server.
        webView.loadDataWithBaseURL(ServerUrl.baseUrl, html, "text/html", "utf-8", null);
        content.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The × is added after the WebView, so it is drawn above it in the top-end corner.
        TextView close = createText(context, "×", HINT_COLOR);
        close.setTextSize(22);
        close.setOnClickListener(v -> popup.dismiss());
        content.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // The WebView is destroyed however the popup closes: by ×, by an outside touch or by a
        // link.
        popup.setOnDismissListener(webView::destroy);
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        return true;
    }

    private static String[] getPlayNames(Context context, int lotteryId) {
        switch (lotteryId) {
            case 45:
                return context.getResources().getStringArray(R.array.arr_bj_plays);
            case 8:
                return context.getResources().getStringArray(R.array.k8_plays);
            default:
                return new String[0];
        }
    }

    /**
     * A popup needs a live activity and an anchor attached to its window.
     */
    private static boolean canShow(Context context, View anchor) {
        // Peels off ContextWrapper layers, such as a theme wrapper from a view's context, until an
        // Activity or a plain context is reached.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return false;
        }
        // A null window token means the anchor is not attached yet or any more, and the popup
        // cannot be shown against it.
        return anchor != null && anchor.getWindowToken() != null;
    }

    private static PopupWindow createPopup(View content, int width, int height) {
        // Focusable, so the back key closes it; a background drawable lets outside touches close
        // it on older Android versions.
        PopupWindow popup = new PopupWindow(content, width, height, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        return popup;
    }

    private static LinearLayout createPanel(Context context) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackground(createRoundBackground(context, Color.WHITE));
        int padding = ScreenUtils.dp2px(context, 6);
        panel.setPadding(padding, padding, padding, padding);
        return panel;
    }

    private static ScrollView wrapInScroll(Context context, View content) {
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(content);
        return scrollView;
    }

    private static GradientDrawable createRoundBackground(Context context, int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(ScreenUtils.dp2px(context, 6));
        return background;
    }

    private static TextView createText(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(15);
        view.setGravity(Gravity.CENTER_VERTICAL);
        int h = ScreenUtils.dp2px(context, 12);
        int v = ScreenUtils.dp2px(context, 10);
        view.setPadding(h, v, h, v);
        return view;
    }

    private static TextView createTitle(Context context, String text) {
        TextView title = createText(context, text, TEXT_COLOR);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        return title;
    }

    private static View createLine(Context context) {
        View line = new View(context);
        line.setBackgroundColor(LINE_COLOR);
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return line;
    }

    /**
     * Dismissing before the action lets the action open another popup or page without this one in
     * the way.
     */
    private static void addMenuItem(LinearLayout content, String text, final PopupWindow popup, final Runnable action) {
        TextView item = createText(content.getContext(), text, TEXT_COLOR);
        item.setOnClickListener(v -> {
            popup.dismiss();
            action.run();
        });
        content.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static GridLayout createGrid(Context context, int columns) {
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(columns);
        return grid;
    }

    /**
     * A bordered cell of a grid; the selected one is drawn in the highlight colour.
     */
    private static TextView createCell(Context context, String text, boolean selected, View.OnClickListener listener) {
        TextView cell = new TextView(context);
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(14);
        cell.setTextColor(selected ? Color.WHITE : TEXT_COLOR);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(ScreenUtils.dp2px(context, 4));
        background.setColor(selected ? SELECTED_COLOR : Color.WHITE);
        // The stroke width is 1 pixel, not 1dp.
        background.setStroke(1, selected ? SELECTED_COLOR : LINE_COLOR);
        cell.setBackground(background);
        cell.setOnClickListener(listener);
        return cell;
    }

    private static GridLayout.LayoutParams createCellParams(Context context, int columns) {
        int margin = ScreenUtils.dp2px(context, 4);
        int panelPadding = ScreenUtils.dp2px(context, 6) * 2;
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        // Each cell's width is the screen width minus the panel's 12dp of padding, divided by the
        // columns, less both margins. At density 3 on a 1080px screen with 3 columns: (1080 - 36)
        // / 3 - 24 = 324px.
        params.width = (ScreenUtils.getScreenWidth(context) - panelPadding) / columns - margin * 2;
        params.height = ScreenUtils.dp2px(context, 38);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }
}
