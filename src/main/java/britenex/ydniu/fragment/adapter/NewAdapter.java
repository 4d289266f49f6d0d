/*
 * Feeds a RecyclerView with one mixed list: news entries from setNews plus up to two talk posts
 * from setTopTalk and setExtraTalk, which refresh merges into items before redrawing.
 * getItemViewType picks the holder by each entry's runtime class, and each holder reads its own
 * entry back from items by position. News cells show a rounded thumbnail and open a web page. Talk
 * cells show the author, content, an image grid and a like button. A like is applied first to the
 * TalkInfo and to a local UseTalkInfoDao record so the cell changes at once, and is then sent to
 * the server, whose reply is checked only for an error message shown as a toast.
 */
package britenex.ydniu.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.BaseRecyclerViewHolder;
import britenex.ydniu.R;
import britenex.ydniu.adapter.NineGridAdapter;
import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.common.FilesUtils;
import britenex.ydniu.common.FormatterUtils;
import britenex.ydniu.common.ImageLoadUtils;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.TextUtils;
import britenex.ydniu.common.TextViewUtil;
import britenex.ydniu.common.UserUtil;
import britenex.ydniu.common.UtilInstance;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.LotteryID;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.db.dao.UseTalkInfoDao;
import britenex.ydniu.entity.NewsInfo;
import britenex.ydniu.entity.TalkInfo;
import britenex.ydniu.entity.UseTalkInfo;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.helper.ImageTranHelper;
import britenex.ydniu.helper.UserInfoHelper;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.html.NewsH5;
import britenex.ydniu.http.Mutation;
import britenex.ydniu.login.UMengOneLogin;
import britenex.ydniu.talk.TalkDetail;
import britenex.ydniu.widget.NineGridlayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.utils.ScreenUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class NewAdapter extends RecyclerView.Adapter {

    public final static String TAG = NewAdapter.class.getSimpleName();
    private static final int TYPE_GOODS = 1;
    private static final int TYPE_TALK = 2;
    /**
     * News entries from the last setNews call, kept apart from items so refresh can rebuild the
     * merged list whenever either talk setter runs.
     */
    List<NewsInfo> newsList = new ArrayList<>();
    private Context context;

    /**
     * Talk that refresh puts ahead of the news; null leaves it out.
     */
    private TalkInfo topTalk;

    /**
     * Talk that refresh places among the news by position; null leaves it out.
     */
    private TalkInfo extraTalk;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only builds BaseRecyclerViewHolder subclasses for
        // the two view types getItemViewType returns.
        bindHolder((BaseRecyclerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Local like records, read on every talk bind and written on every like toggle.
     */
    UseTalkInfoDao talkInfoDao;

    /**
     * showImages casts this context to Activity, so the image preview needs an Activity context;
     * the dao is built from the same context.
     */
    public NewAdapter(Context context) {
        this.context = context;
        talkInfoDao = new UseTalkInfoDao(context);

    }

    /**
     * Each setter rebuilds items and redraws the list, so passing null removes that talk from the
     * list.
     */
    public void setExtraTalk(TalkInfo extraTalk) {
        this.extraTalk = extraTalk;
        refresh();
    }

    public void setTopTalk(TalkInfo topTalk) {
        this.topTalk = topTalk;
        refresh();
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is not a TalkInfo is treated as news, and ViewHolder_Best_Goods casts it
        // to NewsInfo.
        if (items.get(position) instanceof TalkInfo) {
            return TYPE_TALK;
        }
        return TYPE_GOODS;
    }

    public BaseRecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_GOODS:
                // Inflating with a null parent ignores the layout parameters in the XML, so full
                // width and wrap-content height are set here explicitly.
                View goodsView = View.inflate(context, R.layout.item_home_best_goods, null);
                goodsView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ViewHolder_Best_Goods(goodsView);
            case TYPE_TALK:
                View talkView = View.inflate(context, R.layout.item_home_best_talk, null);
                talkView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ViewHolder_Best_Talk(talkView);
        }
        // Only reached for a view type other than the two that getItemViewType returns.
        return null;
    }

    public void bindHolder(BaseRecyclerViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The entries are copied into newsList, so the caller can change its own list afterwards
     * without affecting the adapter.
     */
    public void setNews(List<NewsInfo> list) {
        newsList.clear();
        newsList.addAll(list);
        refresh();
    }

    private List<Object> items = new ArrayList<>();

    // top talk goes first, the extra talk after the third entry (or at the end)
    private void refresh() {
        items.clear();
        items.addAll(newsList);
        // The contains checks stop a talk from being added again when an equal object is already
        // present.
        if (topTalk != null && !items.contains(topTalk)) {
            items.add(0, topTalk);
        }
        if (extraTalk != null && !items.contains(extraTalk)) {
            if (items.size() >= 3) {
                // Index 3 is counted after topTalk is inserted. With topTalk set and four news
                // items, [top, n0, n1, n2, n3] becomes [top, n0, n1, extra, n2, n3]. With only two
                // entries, extra is appended as the third.
                items.add(3, extraTalk);
            } else {
                items.add(extraTalk);
            }
        }
        // A full rebind of every visible row, because positions may shift when a talk is inserted.
        notifyDataSetChanged();
    }

    /**
     * News cell; its views are looked up once in the constructor and then reused across binds.
     */
    class ViewHolder_Best_Goods extends BaseRecyclerViewHolder {

        ImageView logo;
        TextView titleView, contentView, viewCountView, timeView;
        ConstraintLayout cellLayout;

        private ViewHolder_Best_Goods(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.best_goods_logo);
            titleView = itemView.findViewById(R.id.best_goods_title_tv);
            contentView = itemView.findViewById(R.id.best_goods_content_tv);
            viewCountView = itemView.findViewById(R.id.best_goods_liulan_count_tv);
            timeView = itemView.findViewById(R.id.best_goods_liulan_time_tv);
            cellLayout = itemView.findViewById(R.id.best_good_cell);
        }

        @Override
        public void bindData(int position) {
            // Safe to cast only because getItemViewType routes every non-TalkInfo entry to this
            // holder.
            final NewsInfo item = (NewsInfo) items.get(position);
            //商品logo
            String goodsLogo = item.getImageUrl();
            // Rounds all four corners with radius 5 and no margin. The placeholder also fills the
            // view while loading, and an empty URL loads the placeholder itself, so a recycled
            // cell never keeps the previous picture.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCornersTransformation(5, 0, RoundedCornersTransformation.CornerType.ALL));
            requestOptions.placeholder(R.mipmap.cp_news_default);
            if (android.text.TextUtils.isEmpty(goodsLogo)) {
                Glide.with(context).load(R.mipmap.cp_news_default).apply(requestOptions).into(logo);
            } else {
                Glide.with(context).load(goodsLogo).apply(requestOptions).into(logo);
            }

            //标题
            String title = item.getShortTitle();
            titleView.setText(title);

            //内容
            String content = item.getTitle();
            contentView.setText(content);

            //浏览时间
            String time = item.getTimeFromNow();
            timeView.setText(time);

            //浏览次数
            String readCount = item.getReadCount() + "查看";
            viewCountView.setText(readCount);

            // Reset on every bind so the listener opens the item now shown, not the one this
            // recycled cell held before.
            cellLayout.setOnClickListener(view -> openNews(item, view));
        }

        private void openNews(NewsInfo item, View view) {
            //查看资讯
            String url = ServerUrl.infoUrl + item.getLotCode() + "/" + item.getTypeCode() + "/" + item.getId() + ".html";
            Intent intent = new Intent(context, H5NoTitleHtml.class);
            intent.putExtra(AppStr.URL, url);
            intent.putExtra(AppStr.PAGE_TYPE, 1);
            context.startActivity(intent);
            // The analytics event is logged after the page is started and carries the item title.
            MobclickAgent.onEvent(context, "item_news_list_click", item.getTitle());
        }
    }

    /**
     * Talk cell; it caches no views and looks each one up by id through the BaseRecyclerViewHolder
     * helpers on every bind.
     */
    class ViewHolder_Best_Talk extends BaseRecyclerViewHolder {

        private ViewHolder_Best_Talk(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(int position) {
            TalkInfo info = (TalkInfo) items.get(position);
            // The last talk gets bottom corners, the first or index 1 (either when not last) gets
            // top corners, and a lone single item gets all corners. With 4 items, 0 is top and 3 is
            // bottom.
            if (position == getItemCount() - 1 && position != 0) {
                setBackgroundRes(R.id.item_talk_layout, R.drawable.radius_10_bottom);
            }
            if ((position == 0 || position == 1) && position != getItemCount() - 1) {
                setBackgroundRes(R.id.item_talk_layout, R.drawable.radius_10_top);
            }
            if (position == getItemCount() - 1 && position == 0) {
                setBackgroundRes(R.id.item_talk_layout, R.drawable.radius_10);
            }
            setText(R.id.item_talk_time, FormatterUtils.formatTalkTime(info.getDateTime()));
            setText(R.id.item_live_read_count, info.getReadCount() + "人浏览");
            setText(R.id.item_reply_count, info.getReplyCount() + "条评论");
            // The avatar prefers a local file stored for the user's code and falls back to the
            // remote face image URL. The default head chosen from the code is used when loading
            // fails or there is nothing to show.
            String imgPath = ImageLoadUtils.getLocalHeadPath(context, info.getCode());
            String faceImg128 = ImageLoadUtils.getFaceImageUrl(info.getFaceImageCode());
            String localPath = faceImg128;
            if (FilesUtils.isFileExists(imgPath)) {
                localPath = imgPath;
            }
            ImageLoadUtils.loadHeadImage(context, (ImageView) findView(R.id.item_talk_photo), localPath, UserUtil.getDefaultHead(info.getCode()));
            //用户名称
            String userName = info.getNickName();
            // A user without a nickname gets a fallback label ending in the last four digits of
            // the user id; for example, id 1234567 gives 4567.
            setText(R.id.item_user_name,
                    TextUtils.isEmpty(userName) ? "低调的彩友-" + info.getUserId() % 10000 : userName);

            TextViewUtil.setHtmlWithEmoji((TextView) findView(R.id.item_talk_content), info.getContent(), context);
            //评论图片列表
            ArrayList<String> imgList = new ArrayList<>();
            // picId is a comma-separated list. Empty pieces are dropped, so "a,,b" yields [a, b].
            if (info.getPicId() != null && !"".equals(info.getPicId())) {
                String[] imgs = info.getPicId().split(",");
                if (imgs.length > 0) { // 筛除空白元素
                    for (String img : imgs) {
                        if (!"".equals(img)) {
                            imgList.add(img);
                        }
                    }
                }
            }
            // A final alias so the click lambda and the anonymous grid adapter can capture the
            // list.
            final ArrayList<String> picIds = imgList;

            if (imgList.size() > 0) {
                NineGridlayout gridlayout = (NineGridlayout) findView(R.id.item_photo);
                // The grid is passed along so that, on return from the preview, the thumbnail that
                // was last viewed can be found by its tag.
                gridlayout.setOnItemClickListerner((view, index) ->
                        ViewHolder_Best_Talk.this.showImages(picIds, gridlayout, view, index));
                // A new adapter is built on each bind; count, URL and item are all served from
                // picIds.
                gridlayout.setAdapter(new NineGridAdapter(context, imgList) {
                    @Override
                    public int getCount() {
                        return picIds.size();
                    }

                    @Override
                    public String getUrl(int index) {
                        return picIds.get(index);
                    }

                    @Override
                    public Object getItem(int index) {
                        return picIds.get(index);
                    }

                    @Override
                    public long getItemId(int index) {
                        return index;
                    }

                    @Override
                    public View getView(int index, View view) {
                        ImageView iv = new ImageView(context);
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Every cell shares one transition name and is tagged with its index;
                        // showImages later uses that tag to pick the shared element for the return
                        // animation.
                        iv.setTransitionName(context.getResources().getString(R.string.transition_name));
                        iv.setTag(index);
                        iv.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                        try {
                            // An entry containing "content" is loaded as given. Any other entry is
                            // treated as an image id: the small variant from the talk image host
                            // is shown, and the full-size image is preloaded so the preview opens
                            // faster. Both paths blur the image and round it by 5 dp.
                            if (picIds.get(index).contains("content")) {
                                Glide.with(context)
                                        .load(picIds.get(index))
                                        .placeholder(R.mipmap.talk_lod_data)
                                        .error(R.mipmap.talk_lod_data)
                                        .transform(new BlurTransformation(50, 10),
                                                new RoundedCorners(ScreenUtil.dip2px(context, 5)))
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .into(iv);
                            } else {
                                Glide.with(context)
                                        .load("https://img2.cdn.example/talk/" + picIds.get(index) + ".jpg" + "/small")
                                        .placeholder(R.mipmap.talk_lod_data)
                                        .error(R.mipmap.talk_lod_data)
                                        .transform(new BlurTransformation(50, 10),
                                                new RoundedCorners(ScreenUtil.dip2px(context, 5)))
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .into(iv);
                                //加载原图
                                ImageLoadUtils.preloadImage(context, "https://img2.cdn.example/talk/" + picIds.get(index) + ".jpg");

                            }
                        } catch (Exception e) {

                        }
                        return iv;
                    }
                });
                // Visibility is set in both branches because a recycled cell may still show the
                // grid from an earlier post.
                setVisible(R.id.item_photo, true);
            } else {
                setVisible(R.id.item_photo, false);
            }
            //浏览记录
            UseTalkInfo talkInfo = talkInfoDao.selectByJointId(info.getId());
            ImageView praiseImageView = (ImageView) findView(R.id.talk_praise_img);
            TextView praiseTextView = (TextView) findView(R.id.item_Praise);
            try {
                if (talkInfo != null) {
                    if (talkInfo.isPraise() && info.getIsPraise()) {
                        praiseImageView.setImageResource(R.drawable.praise_6);
                    } else if (!talkInfo.isPraise() && !info.getIsPraise()) {
                        praiseImageView.setImageResource(R.drawable.praise_0);
                    } else {
                        info.setPc(talkInfo.getPraiseNum());
                        info.setIsPraise(talkInfo.isPraise());
                        if (talkInfo.isPraise()) {
                            praiseImageView.setImageResource(R.drawable.praise_6);
                        } else {
                            praiseImageView.setImageResource(R.drawable.praise_0);
                        }
                    }
                    // The count appears only when it is positive; otherwise the like label is
                    // shown instead.
                    if (info.getPc() > 0) {
                        praiseTextView.setText(String.valueOf(info.getPc()));
                    } else {
                        praiseTextView.setText("点赞");
                    }
                } else {
                    // Without a local record, the filled icon needs both the like flag and a
                    // positive count.
                    if (info.getIsPraise() && info.getPc() > 0) {
                        praiseImageView.setImageResource(R.drawable.praise_6);
                    } else {
                        praiseImageView.setImageResource(R.drawable.praise_0);
                    }
                    if (info.getPc() > 0) {
                        praiseTextView.setText(String.valueOf(info.getPc()));
                    } else {
                        praiseTextView.setText("点赞");
                    }
                }
            } catch (Exception e) {
                LogUtils.log(TAG, "207 " + e.getMessage());
            }
            bindListeners(this, info, position);
            // 处理彩版来源显示
            if (info.getMID() == 9) {
                setText(R.id.source, "来自福彩3D");
            } else if (info.getMID() == 6) {
                setText(R.id.source, "来自大乐透");
            } else if (info.getMID() == 5) {
                setText(R.id.source, "来自双色球");
            } else if (info.getMID() == 13 || info.getMID() == 63) {
                setText(R.id.source, "来自排列3");
            } else if (info.getMID() == 109 || info.getMID() == LotteryID.KUAILE8) {
                setText(R.id.source, "来自快乐8");
            } else if (info.getMID() == 4 || info.getMID() == 64) {
                setText(R.id.source, "来自排列5");
            } else if (info.getMID() == 105) {
                setText(R.id.source, "来自足球");
            } else {
                setText(R.id.source, "");
            }
        }

        /**
         * Opens the preview at the tapped index, then registers a listener on the shared
         * ImageTranHelper. When the preview returns with IMG_CURRENT_POSITION, the grid cell with
         * that tag becomes the exit shared element. For example, if the user swipes to image 2 and
         * goes back, the cell tagged 2 is animated. A missing extra gives -1, which matches no
         * tag, so nothing is remapped.
         */
        private void showImages(final ArrayList<String> picIds, final NineGridlayout gridlayout, View view, int position) {
            UtilInstance.getInstance().showImagePreview(
                    (Activity) context, position, picIds, 0, view);

            ImageTranHelper.getInstance().setOnActivityResultListener(new ImageTranHelper.OnActivityResultListener() {
                @Override
                public void onActivityResult(final Activity activity, int requestCode, Intent data) {
                    int position = data.getIntExtra("IMG_CURRENT_POSITION", -1);
                    LogUtils.log(TAG, "onActivityReenter:" + position);
                    final View exitView = gridlayout.findViewWithTag(position);
                    LogUtils.log(TAG, "exitView:" + exitView);
                    if (exitView != null) {
                        ActivityCompat.setExitSharedElementCallback(activity,
                                new SharedElementCallback() {
                                    @Override
                                    public void onMapSharedElements(List<String> names,
                                                                    Map<String, View> sharedElements) {
                                        names.clear();
                                        sharedElements.clear();
                                        names.add(ViewCompat.getTransitionName(exitView));
                                        String transitionName = ViewCompat.getTransitionName(exitView);
                                        Objects.requireNonNull(transitionName);
                                        sharedElements.put(transitionName, exitView);
                                        // After the one mapping, the activity's exit callback is
                                        // replaced by an empty one, so later transitions from that
                                        // activity are not redirected to this cell.
                                        activity.setExitSharedElementCallback(new android.app.SharedElementCallback() {
                                        });
                                    }
                                });
                    }
                }
            });
        }

        /**
         * The like area, the reply count and the whole cell get listeners again on every bind. The
         * reply count opens the detail only when a post has no replies; otherwise it is made
         * inert, and tapping the cell still opens the detail.
         */
        private void bindListeners(BaseRecyclerViewHolder holder, TalkInfo info, int position) {
            //点赞点击
            findView(R.id.talk_praise_layout).setOnClickListener(v ->
                    onPraiseClick(holder, info, v)
            );

            //查看详情
            if (info.getReplyCount() == 0) {
                findView(R.id.item_reply_count).setOnClickListener(new OnClick(info, position));
            } else {
                findView(R.id.item_reply_count).setOnClickListener(null);
                findView(R.id.item_reply_count).setClickable(false);
            }
            itemView.setOnClickListener(new OnClick(info, position));
        }

        /**
         * Opens the talk detail for the captured info; the stored position is not used by onClick.
         */
        private class OnClick implements View.OnClickListener {
            TalkInfo info;
            int position = -1;

            public OnClick(TalkInfo info) {
                super();
                this.info = info;
            }

            public OnClick(TalkInfo info, int position) {
                super();
                this.info = info;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                openDetail(info);
            }
        }

        /**
         * A logged-out user is sent to login and nothing changes. Otherwise the local state flips
         * before the request is sent, so the cell updates without waiting for the server.
         */
        private void onPraiseClick(BaseRecyclerViewHolder holder, TalkInfo talkInfo, View v) {
            //判断用户是否登陆
            if (!UserInfo.isLogin()) {//跳转登录
                UMengOneLogin.getInstance().login(context, null);
                return;
            }
            //修改本地点赞状态
            togglePraise(holder, talkInfo);
            //网络请求
            requestPraise(talkInfo.getId());
        }

        //修改本地点赞状态
        private void togglePraise(BaseRecyclerViewHolder holder, TalkInfo talkInfo) {
            // The record key is built from the talk id and the current user id; the same
            // expression is used in updatePraiseDetail and in setId further down.
            UseTalkInfo talkInfoLocal = talkInfoDao.selectByJointId(talkInfo.getId());
            if (talkInfoLocal != null) {
                //取消点赞
                if (talkInfoLocal.isPraise() && talkInfo.getIsPraise()) {
                    int temp = talkInfo.getPc() - 1;
                    if (temp > 0) {
                        holder.setText(R.id.item_Praise, temp + "");
                    } else {
                        holder.setText(R.id.item_Praise, "点赞");
                    }
                    talkInfo.setPc(temp);
                    talkInfo.setIsPraise(false);
                    ((ImageView) holder.findView(R.id.talk_praise_img)).setImageDrawable(context.getResources().getDrawable(R.drawable.praise_0));
                    talkInfoDao.updatePraiseDetail(talkInfo.getId() + UserInfoHelper.getInstance().getUserInfo().getId(), talkInfo.getPc(), false);
                    LogUtils.log(TAG, "460  " + "取消点赞");
                } else if (!talkInfoLocal.isPraise() && !talkInfo.getIsPraise()) {//点赞
                    int temp = talkInfo.getPc() + 1;
                    talkInfo.setPc(temp);
                    talkInfo.setIsPraise(true);
                    holder.setText(R.id.item_Praise, temp + "");
                    ((ImageView) holder.findView(R.id.talk_praise_img)).setImageResource(R.drawable.anim_praise);
                    ((AnimationDrawable) ((ImageView) holder.findView(R.id.talk_praise_img)).getDrawable()).start();
                    talkInfoDao.updatePraiseDetail(talkInfo.getId() + UserInfoHelper.getInstance().getUserInfo().getId(), talkInfo.getPc(), true);
                    LogUtils.log(TAG, "470  " + "点赞");
                } else {
                    // When the record and the post disagree, only info is synced from the record.
                    // The icon, the text and the stored record stay as they are, while the request
                    // in onPraiseClick is still sent.
                    LogUtils.log(TAG, "466 调整本地数据 "
                            + talkInfoLocal.isPraise() + talkInfo.getIsPraise());
                    talkInfo.setIsPraise(talkInfoLocal.isPraise());
                    talkInfo.setPc(talkInfoLocal.getPraiseNum());
                }
            } else {
                //新建
                UseTalkInfo useTalkInfo = new UseTalkInfo();
                useTalkInfo.setId(talkInfo.getId() + UserInfoHelper.getInstance().getUserInfo().getId());
                useTalkInfo.setTalkId(talkInfo.getId());
                useTalkInfo.setUserId(UserInfoHelper.getInstance().getUserInfo().getId());
                if (talkInfo.getIsPraise()) {
                    int temp = talkInfo.getPc() - 1;
                    if (temp > 0) {
                        holder.setText(R.id.item_Praise, temp + "");
                    } else {
                        holder.setText(R.id.item_Praise, "点赞");
                    }
                    useTalkInfo.setPraiseNum(temp);
                    useTalkInfo.setPraise(false);
                    talkInfo.setIsPraise(false);
                    talkInfo.setPc(temp);
                    ((ImageView) holder.findView(R.id.talk_praise_img)).setImageDrawable(context.getResources().getDrawable(R.drawable.praise_0));
                    LogUtils.log(TAG, "491  " + "取消点赞");
                } else {
                    int temp = talkInfo.getPc() + 1;
                    holder.setText(R.id.item_Praise, temp + "");
                    useTalkInfo.setPraiseNum(temp);
                    useTalkInfo.setPraise(true);
                    talkInfo.setIsPraise(true);
                    talkInfo.setPc(temp);
                    LogUtils.log(TAG, "499  " + "点赞");
                    ((ImageView) holder.findView(R.id.talk_praise_img)).setImageResource(R.drawable.anim_praise);
                    ((AnimationDrawable) ((ImageView) holder.findView(R.id.talk_praise_img)).getDrawable()).start();
                }
                talkInfoDao.saveOrUpdate(useTalkInfo);
            }
        }

        private void requestPraise(long talkId) {
            LogUtils.log(TAG, "310 " + "更新服务端数据");
            // Sends the user's Code and the talk id as text; the reply is handled asynchronously
            // by handlePraiseResult.
            new GqlQueryAsy(context, Mutation.buildPointLikeQuery(UserInfoHelper.getInstance().getUserInfo().Code, talkId + ""),
                    (String response) -> handlePraiseResult(response));
        }

        private void handlePraiseResult(String response) {
            try {
                // Reads data.talk_point_like from the reply. An Error entry is shown as a toast,
                // and a reply that cannot be parsed is only logged, so the local state already
                // applied is not rolled back.
                JSONObject responseMap = JSON.parseObject(response).getJSONObject("data").getJSONObject("talk_point_like");
                if (responseMap.containsKey("Result")) {
                    responseMap.getBoolean("Result").booleanValue();
                } else if (responseMap.containsKey("Error")) {
                    Toast.makeText(context, responseMap.getString("Error"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                LogUtils.log(TAG, "325 " + e.getMessage());
            }
        }

        private void openDetail(TalkInfo talkInfo) {
            // A talk without a URL opens the native detail screen with its id, code and the object
            // itself; a talk with a URL opens that address in the web page titled with the detail
            // label.
            if (TextUtils.isEmpty(talkInfo.getUrl())) {
                Intent intent = new Intent(context, TalkDetail.class);
                intent.putExtra("TalkId", talkInfo.getId());
                intent.putExtra("Code", talkInfo.getCode());
                intent.putExtra("info", talkInfo);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, NewsH5.class);
                intent.putExtra(AppStr.TITLE, "详情");
                intent.putExtra(AppStr.URL, talkInfo.getUrl());
                context.startActivity(intent);
            }
        }
    }
}
