/*
 * Shows a list of talk posts, each drawn from one TalkInfo in an adapter-owned list that setTalks
 * replaces. Each bind first resets the optional parts of a recycled row, then turns on the parts
 * the post needs: a shared bet scheme parsed from JSON, a red packet block, a grid of pictures,
 * purchase info and an official badge. Most taps open TalkDetail for the post. A red packet tap
 * fetches packet info, then either shows the result or asks to grab. The praise icon starts a
 * PraiseTalk task that calls the server off the main thread, then flips the praised flag and count
 * in the list and rebinds that row.
 */
package britenex.ydniu.talk.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.adapter.TalkSchemeAdapter;
import britenex.ydniu.async.RedPacketAsync;
import britenex.ydniu.common.CheckUtils;
import britenex.ydniu.common.DialogUtils;
import britenex.ydniu.common.FormatterUtils;
import britenex.ydniu.common.ImageLoadUtils;
import britenex.ydniu.common.LotteryState;
import britenex.ydniu.common.ScreenUtils;
import britenex.ydniu.common.TextViewUtil;
import britenex.ydniu.common.TrimStr;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.db.dao.RpShareDao;
import britenex.ydniu.entity.AppCall;
import britenex.ydniu.entity.AppVersionBean;
import britenex.ydniu.entity.BetMatches;
import britenex.ydniu.entity.RedPacketInfo;
import britenex.ydniu.entity.TalkInfo;
import britenex.ydniu.helper.UserInfoHelper;
import britenex.ydniu.http.Talk;
import britenex.ydniu.talk.TalkDetail;
import britenex.ydniu.widget.LinearLayoutList;
import britenex.ydniu.widget.LoadingDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class TalkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener
{

    /**
     * Owned by the adapter. setTalks copies entries into it, and PraiseTalk changes entries in
     * place by position.
     */
    private List<TalkInfo> talkInfos = new ArrayList<>();

    private Context context;

    private ItemClickListener itemClickListener;

    /**
     * Set once in the constructor as screen width minus 45dp and 23dp of margins. For example, on
     * a 1080 px screen where those margins come to 135 and 69 px, this is 876, so one picture
     * column is 292 px.
     */
    private int contentWidth; // 帖子content最大宽度(实际宽度为contentWidth/3*图片数量)

    public TalkAdapter (Context context)
    {
        this.context = context;
        contentWidth = ScreenUtils.getScreenSize(context).x - ScreenUtils.dp2px(context, 45)
            - ScreenUtils.dp2px(context, 23);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType)
    {
        // View.inflate with a null parent ignores the layout params of the XML root. The whole-row
        // listener set next is replaced with an OnClick in onBindViewHolder, so a tap on a bound
        // row opens the detail screen.
        View view = View.inflate(context, R.layout.item_talk, null);
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    /**
     * Sends the post id narrowed to int, the author Code and the whole TalkInfo as extras.
     * putExtra only accepts the object because TalkInfo is Serializable or Parcelable.
     */
    private void openTalkDetail (TalkInfo talkInfo)
    {
        Intent intent = new Intent(context, TalkDetail.class);
        intent.putExtra("TalkId", (int) talkInfo.getId());
        intent.putExtra("Code", talkInfo.getCode());
        intent.putExtra("info", talkInfo);
        context.startActivity(intent);
    }

    @Override
    public void onViewDetachedFromWindow (RecyclerView.ViewHolder holder)
    {
        super.onViewDetachedFromWindow(holder);
        ViewHolder viewHolder = (ViewHolder) holder;
        // Stops any running animation on the row body when it scrolls off, so it does not carry
        // over to whatever post reuses the holder.
        viewHolder.layoutContent.clearAnimation();
    }

    /**
     * Holders are recycled, so every optional view gets an explicit visibility or text on each
     * bind. A view left visible from a previous post would otherwise show on this one.
     */
    @Override public void onBindViewHolder (final RecyclerView.ViewHolder holder,
        final int position)
    {

        final ViewHolder viewHolder = (ViewHolder) holder;
        final TalkInfo talkInfo = talkInfos.get(position);
        String content = talkInfo.getContent();

        // Filled from the scheme JSON below and captured by the expand/collapse listener, so a
        // click always works on this post's matches.
        final List<BetMatches> betMatches = new ArrayList<>();

        viewHolder.viewLine.setVisibility(View.GONE);
        viewHolder.adapterState.setVisibility(View.GONE);
        viewHolder.schemeWinMoney.setVisibility(View.GONE);

        // A one-element array lets the anonymous click listener reach an adapter that is only
        // assigned later in this method.
        final TalkSchemeAdapter[] schemeAdapter = new TalkSchemeAdapter[1];
        // 此帖子是方案分享
        viewHolder.listBetStrList.setVisibility(View.GONE);
        viewHolder.listBetStrList.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick (View v)
            {
                openTalkDetail(talkInfo);
            }
        });
        // betSimples is a JSON object holding a pass-type array and a bet-match array. Any parse
        // error is caught and printed, which can leave the list visible with only the rows parsed
        // before the error.
        if (!TrimStr.isEmpty(talkInfo.getBetSimples())) {
            try {
                String passTypeStr = "";
                viewHolder.listBetStrList.setVisibility(View.VISIBLE);
                JSONObject object = new JSONObject(talkInfo.getBetSimples());
                JSONArray passTypeArray = object.getJSONArray(AppStr.KEY_PASS_TYPES);
                for (int x = 0; x < passTypeArray.length(); x++) {
                    // Each pass type loses its '*' and gains a trailing space. For example,
                    // ["2*1","3*1"] becomes "21 31 ".
                    passTypeStr = passTypeStr + passTypeArray.getString(x).replace("*", "") + " ";
                }
                JSONArray betMatchesArray = object.getJSONArray(AppStr.KEY_BET_MATCHES);

                // The show/hide toggle only appears for more than two matches. A state of 0 gives
                // the schemeShow text, and any other value gives schemeHide.
                if (betMatchesArray.length() > 2) {
                    viewHolder.adapterState.setVisibility(View.VISIBLE);
                    if (talkInfo.getAdapterState() == 0) {
                        viewHolder.adapterState.setText(context.getString(R.string.schemeShow));
                    } else {
                        viewHolder.adapterState.setText(context.getString(R.string.schemeHide));
                    }
                } else {
                    viewHolder.adapterState.setVisibility(View.GONE);
                }

                for (int i = 0; i < betMatchesArray.length(); i++) {
                    // Each array element is read back as a JSON string and mapped to a BetMatches
                    // by Gson.
                    betMatches.add(
                        new Gson().fromJson(betMatchesArray.getString(i), BetMatches.class));
                }
                viewHolder.layout_scheme.setVisibility(View.VISIBLE);
                viewHolder.textPassType.setVisibility(View.VISIBLE);
                String passType = "";
                // The pass types are followed by the bet money only when it is positive; otherwise
                // the text is just the pass types.
                passType = passType + passTypeStr +
                    (talkInfo.getBetMoney() > 0 ? ("" + talkInfo.getBetMoney() + "") : "");
                viewHolder.textPassType.setText(passType);

                // 中奖
                if (talkInfo.getWinMoney() > 0) {
                    String strWinMoney = "" + talkInfo.getWinMoney() + "";
                    viewHolder.textWinMoney.setText(strWinMoney);
                    viewHolder.textWinMoney.setVisibility(View.VISIBLE);
                    viewHolder.schemeWinMoney.setVisibility(View.VISIBLE);
                    viewHolder.schemeWinMoney.setText(strWinMoney);
                } else {
                    viewHolder.textWinMoney.setVisibility(View.GONE);
                }

                // The holder's existing TalkSchemeAdapter is reused when there is one, so a
                // recycled row swaps in new data instead of building a new adapter.
                if (viewHolder.listBetStrList.getAdapter() == null) {
                    schemeAdapter[0] = new TalkSchemeAdapter(context);
                    schemeAdapter[0].setData(betMatches, 0);
                } else {
                    schemeAdapter[0] =
                        (TalkSchemeAdapter) viewHolder.listBetStrList.getAdapter();
                    schemeAdapter[0].setData(betMatches, 0);
                }
                viewHolder.listBetStrList.setAdapter(schemeAdapter[0]);

                viewHolder.adapterState.setOnClickListener(new View.OnClickListener()
                {
                    @Override public void onClick (View view)
                    {
                        // The expanded state is stored on the TalkInfo itself, so it survives the
                        // row being recycled and bound again. Setting the adapter again makes the
                        // list redraw with the new state.
                        talkInfo.setAdapterState(talkInfo.getAdapterState() == 0 ? 1 : 0);
                        schemeAdapter[0].setData(betMatches, talkInfo.getAdapterState());
                        viewHolder.listBetStrList.setAdapter(schemeAdapter[0]);

                        viewHolder.adapterState.setText(talkInfo.getAdapterState() == 1 ?
                            context.getString(R.string.schemeHide) :
                            context.getString(R.string.schemeShow));
                        schemeAdapter[0].setData(betMatches, talkInfo.getAdapterState());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no scheme data, only the pass-type text is hidden here. layout_scheme is hidden
            // below by the schemeId check.
            viewHolder.textPassType.setVisibility(View.GONE);
        }

        // 时间转换
        viewHolder.tv_long_time.setText(FormatterUtils.formatTime(talkInfo.getDateTime()));
        // 用户昵称
        viewHolder.tv_username.setText(talkInfo.getFirstName());
        // 用户头像

        ImageLoadUtils
            .loadAvatar(context, viewHolder.img_photo, talkInfo.getFaceImageCode(), talkInfo.getCode());

        viewHolder.relativeLayout_bag.setVisibility(View.GONE); // 红包
        viewHolder.isRedBag.setVisibility(View.GONE); // 是否有红包
        viewHolder.tv_quashStatus.setText("");

        // A positive schemeId marks a shared-scheme post. Its divider line only shows when rpCode
        // is non-null and empty, that is, a share with no red packet.
        if (talkInfo.getSchemeId() > 0) { // 判断是否是分享的帖子
            viewHolder.isSchemes.setVisibility(View.VISIBLE);
            if (talkInfo.getRpCode() != null && talkInfo.getRpCode().length() == 0) {
                viewHolder.viewLine.setVisibility(View.VISIBLE);
            }
            if (talkInfo.getQuashStatus() != 0) {
                // A nonzero quash status is shown by the name LotteryState gives it. Otherwise the
                // text stays empty from the reset above.
                viewHolder.tv_quashStatus.setText(LotteryState.getQuashStatusName(talkInfo.getQuashStatus()));
            }
        } else {
            viewHolder.isSchemes.setVisibility(View.GONE); // 非分享帖子
            // 隐藏方案内容
            viewHolder.layout_scheme.setVisibility(View.GONE);
        }

        // An rpCode longer than one character marks a red packet post. Its content is then shown
        // inside the packet block, and the normal content text is hidden.
        if (talkInfo.getRpCode() != null && talkInfo.getRpCode().length() > 1) { // 判断是否是红包帖子
            viewHolder.isRedBag.setVisibility(View.VISIBLE); // 显示有红包icon
            viewHolder.relativeLayout_bag.setVisibility(View.VISIBLE); // 显示红包
            viewHolder.textBagMsg.setText(talkInfo.getContent()); // 显示红包内容
            // 红包显示领取类型
            if (talkInfo.getRpCode().length() == 51) {
                String rpContent = talkInfo.getRpCode();
                String type = rpContent.substring(0, 1);
                String typeContent = context.getResources().getStringArray(R.array.getPacketWay)[Integer
                    .parseInt(type)] + "";
                viewHolder.textGetType.setText(typeContent);
            }

            viewHolder.tv_Talk_content.setVisibility(View.GONE);
        } else { // 帖子内容
            viewHolder.tv_Talk_content.setVisibility(View.VISIBLE);
            TextViewUtil.setHtmlWithEmoji(viewHolder.tv_Talk_content, content, context);
        }

        List<String> datas = new ArrayList<>();
        // picId is a comma-separated list, and empty entries are dropped. For example, "a,,b"
        // gives [a, b].
        if (talkInfo.getPicId() != null && !"".equals(talkInfo.getPicId())) {
            String picIds = talkInfo.getPicId();
            String[] picIdsArr = picIds.split(",");
            int picLen = picIdsArr.length;
            if (picLen > 0) {
                for (String picId : picIdsArr) {
                    if (!"".equals(picId)) {
                        datas.add(picId);
                    }
                }
            }
        }

        // The span count equals the picture count, so all pictures sit in one row. An empty list
        // uses 1 because GridLayoutManager rejects a span count below 1.
        GridLayoutManager gridLayoutManager =
            new GridLayoutManager(context, datas.size() == 0 ? 1 : datas.size());
        viewHolder.imagesRecyclerView.setLayoutManager(gridLayoutManager);
        ViewGroup.LayoutParams layoutParams = viewHolder.imagesRecyclerView.getLayoutParams();
        if (datas.size() > 0) {
            viewHolder.imagesRecyclerView.setVisibility(View.VISIBLE);
            // The grid is sized to one third of contentWidth per picture. For example, with
            // contentWidth 876 and two pictures, the width is 292 * 2 = 584 px.
            layoutParams.width = (contentWidth / 3) * datas.size();
            viewHolder.imagesRecyclerView.setLayoutParams(layoutParams);
            TalkDetailImages talkAdapterImages = new TalkDetailImages(context, datas);
            viewHolder.imagesRecyclerView.setAdapter(talkAdapterImages);
        } else {
            viewHolder.imagesRecyclerView.setVisibility(View.GONE);
        }

        // The adapter-level onClick reads this tag to hand the post to itemClickListener.
        viewHolder.itemView.setTag(talkInfo); // 给整个view设置标记

        viewHolder.ll_content.setOnClickListener(new OnClick(talkInfo));

        viewHolder.ll_replay.setOnClickListener(new OnClick(talkInfo));

        viewHolder.tv_Talk_content.setOnClickListener(new OnClick(talkInfo));

        viewHolder.tv_Praise.setText(String.valueOf(talkInfo.getPc()));

        // 是否被赞了
        viewHolder.imgPraise.setSelected(talkInfo.getIsPraise());

        // 点赞
        viewHolder.imgPraise.setOnClickListener(view -> praise(position, view));



        viewHolder.relativeLayout_bag.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick (View view)
            {

                // A loading dialog covers the red packet info request and is dismissed in the
                // callback before the result is handled.
                final LoadingDialog dialog = new LoadingDialog(context);
                dialog.setMessage("");
                dialog.showDialog();

                final RedPacketAsync async = new RedPacketAsync(context);
                async.requestInfo(talkInfo.getRpCode(), new RedPacketAsync.GrabInfo()
                {
                    @Override public void getInfo (RedPacketInfo redPacketInfo)
                    {
                        dialog.dismissDialog();
                        showRedPacketInfo(context, talkInfo, async, redPacketInfo);
                    }
                });
            }
        });

        viewHolder.tv_Talk_count.setText(String.valueOf(talkInfo.getReplyCount()));

        viewHolder.tvFollow.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick (View v)
            {
            }
        });

        // The join end time, follow button and pre-bonus only show for buyable posts while
        // AppVersionBean.isStartNews() is false. Pre-bonus is also hidden when its text is empty.
        if (talkInfo.isCanBuy() && !AppVersionBean.isStartNews()) {

            viewHolder.tvJoinEndTime.setVisibility(View.VISIBLE);
            viewHolder.tvFollow.setVisibility(View.VISIBLE);

            viewHolder.tvPreBonus.setVisibility(
                TextUtils.isEmpty(talkInfo.getPreBonus()) ? View.GONE : View.VISIBLE);
            viewHolder.tvPreBonus.setText("" + talkInfo.getPreBonus() + "");
            // The join end time is converted from FormatterUtils.SOURCE_FORMAT to TARGET_FORMAT
            // before display.
            String joinEndTime = FormatterUtils
                .convertFormat(talkInfo.getJoinEndTime(), FormatterUtils.SOURCE_FORMAT, FormatterUtils.TARGET_FORMAT);
            viewHolder.tvJoinEndTime.setText("" + joinEndTime);
        } else {
            viewHolder.tvPreBonus.setVisibility(View.GONE);
            viewHolder.tvJoinEndTime.setVisibility(View.GONE);
            viewHolder.tvFollow.setVisibility(View.GONE);
        }

        // A userType of 1 shows the official badge; every other value hides it.
        viewHolder.is_official.setVisibility(talkInfo.getUserType() == 1 ? View.VISIBLE : View.GONE);

        // Replaces the adapter-level listener set in onCreateViewHolder, so a row tap opens
        // TalkDetail for this post.
        viewHolder.itemView.setOnClickListener(new OnClick(talkInfo));

    }


    /**
     * Runs one PraiseTalk per tap on a new cached thread pool, passing the row position as its
     * only parameter.
     */
    private void praise(int i,View v) {

        new PraiseTalk().executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{i});
    }

    /**
     * A null redPacketInfo does nothing. If the user already got money or all shares are taken, a
     * result dialog shows. For example, 3 of 5 taken shows "3/5" followed by the formatted
     * finished money, "/", and the total money. Any other non-null case goes to grabRedPacket.
     */
    private void showRedPacketInfo (Context context, final TalkInfo talkInfo, RedPacketAsync async,
        RedPacketInfo redPacketInfo)
    {
        if (redPacketInfo != null && (redPacketInfo.getMyMoney() > 0 ||
            (redPacketInfo.getFinishCount() == redPacketInfo.getTotal()))) {

            String count =
                "" + redPacketInfo.getFinishCount() + "/" + redPacketInfo.getTotal() + "";
            String money = "" + FormatterUtils.formatMoney(redPacketInfo.getFinishMoney()) + "/" + redPacketInfo.getMoney()+ "";

            DialogUtils.showRedPacketDialog(context, talkInfo.getCode(), talkInfo.getFaceImageCode(),
                talkInfo.getRpCode(), talkInfo.getName(), talkInfo.getContent(),
                "" + redPacketInfo.getMyMoney(), count + money);

        } else if (redPacketInfo != null) {
            // isShare holds when the code starts with "2" and no user is logged in. The DAO then
            // checks the current user's Code against the packet code before grabRedPacket is
            // called.
            boolean isShare =
                "2".equals(talkInfo.getRpCode().substring(0, 1)) && !CheckUtils.isLogin(context);
            if (isShare) {
                final RpShareDao rpShareDao = new RpShareDao(context);
                final boolean isGet = rpShareDao
                    .exists(UserInfoHelper.getInstance().getUserInfo().Code, talkInfo.getRpCode());
                if (isGet) {
                    grabRedPacket(context, talkInfo, async, redPacketInfo);
                } else {
                    grabRedPacket(context, talkInfo, async, redPacketInfo);
                }
            } else {
                grabRedPacket(context, talkInfo, async, redPacketInfo);
            }
        }
    }

    // 抢红包
    private void grabRedPacket (Context context, final TalkInfo talkInfo,
        final RedPacketAsync async, final RedPacketInfo redPacketInfo)
    {

        DialogUtils.showConfirmDialog(context, new DialogUtils.DialogConfirmClick()
        {
            @Override public void confirm ()
            {
                async.grab(talkInfo.getRpCode(), new RedPacketAsync.GrabRedPacketMoney()
                {
                    @Override public void getMoney (double money)
                    {
                        // Counts this grab locally. For example, 3 of 5 taken with 12.5 already
                        // paid and 2.5 won shows "4/5" and the formatted 15.0 over the total.
                        String count = "" + (redPacketInfo.getFinishCount() + 1) + "/"
                            + redPacketInfo.getTotal() + "";
                        String money_value =
                            "" + FormatterUtils.formatMoney(redPacketInfo.getFinishMoney() + money) + "" + "/"
                                + redPacketInfo.getMoney() + "";

                        DialogUtils.showRedPacketDialog(context, talkInfo.getCode(), talkInfo.getFaceImageCode(),
                            talkInfo.getRpCode(), talkInfo.getName(), talkInfo.getContent(),
                            "" + money, count + money_value);
                    }
                });
            }
        });
    }

    @Override public int getItemCount ()
    {
        return talkInfos.size();
    }

    /**
     * Clears then copies, so the caller's list is not kept, and redraws every row.
     */
    public void setTalks (List<TalkInfo> talks)
    {
        talkInfos.clear();
        talkInfos.addAll(talks);
        notifyDataSetChanged();
    }

    /**
     * Gets the post from the tag set in onBindViewHolder. It only runs while the listener from
     * onCreateViewHolder is still on the view.
     */
    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, (TalkInfo) v.getTag());
        }
    }

    /**
     * ButterKnife fills these package-private fields in the constructor through the
     * ViewHolder_ViewBinding class.
     */
    class ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.item_user_name)
        TextView tv_username;

        @BindView(R.id.item_Praise)
        TextView tv_Praise;

        @BindView(R.id.talk_praise_img)
        ImageView imgPraise;

        @BindView(R.id.item_talk_time)
        TextView tv_long_time;

        @BindView(R.id.item_talk_content)
        TextView tv_Talk_content;

        @BindView(R.id.item_reply_count)
        TextView tv_Talk_count;

        @BindView(R.id.recycler_image)
        RecyclerView imagesRecyclerView;

        @BindView(R.id.talk_reply)
        LinearLayout ll_replay;

        @BindView(R.id.item_talk_photo)
        ImageView img_photo;

        @BindView(R.id.ll_content)
        View ll_content;

        @BindView(R.id.bag_msg)
        TextView textBagMsg; // 红包内容

        @BindView(R.id.bag_get_type)
        TextView textGetType; // 红包领取方式

        @BindView(R.id.item_red_bag)
        RelativeLayout relativeLayout_bag; // 红包

        @BindView(R.id.item_is_redBag)
        TextView isRedBag; // 是否有红包的icon

        @BindView(R.id.item_is_schemeShare)
        TextView isSchemes; // 是否有分享的icon


        @BindView(R.id.bag_lotListView)
        LinearLayoutList listBetStrList;

        @BindView(R.id.talk_item_passType)
        TextView textPassType; // 方案 过关方式

        @BindView(R.id.talk_item_winMoney)
        TextView textWinMoney; // 方案中奖金额

        @BindView(R.id.bag_line)
        View viewLine; // 分享方案且没有红包的时候展示线
        @BindView(R.id.talk_scheme_layout)
        LinearLayout layout_scheme; // 方案分享内容
        @BindView(R.id.talk_adapter_state)
        TextView adapterState; // 方案分享:展开，隐藏

        @BindView(R.id.item_scheme_winMoney)
        TextView schemeWinMoney; // 方案中奖金额

        @BindView(R.id.tv_PreBonus)
        TextView tvPreBonus;

        @BindView(R.id.tv_JoinEndTime)
        TextView tvJoinEndTime;

        @BindView(R.id.tv_follow)
        TextView tvFollow;

        @BindView(R.id.is_official)
        View is_official;

        @BindView(R.id.tv_quashStatus)
        TextView tv_quashStatus;

        View rootView;

        @BindView(R.id.item_talk_layout)
        LinearLayout layoutContent;

        public ViewHolder(View rootView)
        {
            super(rootView);
            // rootView refers to the same view as itemView.
            this.rootView = rootView;
            ButterKnife.bind(this, rootView);
        }
    }

    /**
     * One instance is made per listener per bind and keeps the post it was created for, so a tap
     * opens the post shown at bind time.
     */
    private class OnClick implements View.OnClickListener
    {
        private TalkInfo talkInfo;

        public OnClick (TalkInfo talkInfo)
        {
            this.talkInfo = talkInfo;
        }

        @Override public void onClick (View v)
        {
            openTalkDetail(talkInfo);
        }
    }

    public void setItemClickListener (ItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }


    /**
     * The callback used by the adapter-level onClick, which receives the tapped view and the post
     * from its tag.
     */
    interface ItemClickListener
    {
        void onItemClick (View view, TalkInfo mInfo);
    }

    /**
     * Uses a raw AsyncTask: doInBackground runs requestPraise off the main thread, and
     * onPostExecute hands its String to onPraiseResult on the main thread.
     */
    private class PraiseTalk extends AsyncTask {

        /**
         * These fields are written in the background step and read in onPostExecute; AsyncTask
         * makes those writes visible to the main thread.
         */
        long talkId;

        int errorLength = 0;

        int position = 0;

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestPraise((Integer[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onPraiseResult((String)o);
        }


        /**
         * Reads the talk id from the list by position. A non-empty Error is returned and its
         * length recorded. Otherwise the Result text is returned, and a missing Result or any
         * exception gives null.
         */
        protected String requestPraise(Integer... param) {

            if (param != null) {
                talkId = talkInfos.get(param[0]).getId();
                position = param[0];
            } else {
                talkId = 0;
            }

            try {
                String userId = "" + UserInfoHelper.getInstance().getUserInfo().Id;

                AppCall result = Talk.praise(talkId, userId);

                if (!"".equals(result.Error)) {
                    errorLength = result.Error.length();
                    return result.Error;
                } else if (result.Result != null) {
                    return result.Result.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * A null result changes nothing. An error only shows a toast. A success flips the praised
         * flag and moves the count by one; for example, unpraised with pc 7 becomes praised with
         * 8. notifyItemChanged then rebinds that row.
         */
        protected void onPraiseResult(String s) {
            super.onPostExecute(s);
            if (s != null) {
                if (errorLength > 0) {
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                } else {
                    if (!talkInfos.get(position).getIsPraise()) {
                        talkInfos.get(position).setIsPraise(true);
                        talkInfos.get(position).setPc(talkInfos.get(position).getPc() + 1);
                        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();

                        notifyItemChanged(position);
                    } else {
                        talkInfos.get(position).setIsPraise(false);
                        talkInfos.get(position).setPc(talkInfos.get(position).getPc() - 1);
                        Toast.makeText(context, "成功取消点赞", Toast.LENGTH_SHORT).show();

                        notifyItemChanged(position);
                    }
                }
            }
        }
    }
}
