/*
 * Binds a list of BestExpert entries into cards, each with a title, a price and a body that is
 * picked by lottery id and code. The JSON body is parsed with fastjson into a DpExpert, a list of
 * GpExpert or an UrscrambleFamous. The first two types are rendered as HTML text built in one
 * StringBuilder, and the third is rendered as a stack of inflated match rows. Each branch also
 * sets the card's click listener, which opens a detail activity or an H5 page through
 * H5NoTitleHtml and logs a YDNEventUtils event. The adapter shares only the context and the
 * experts list.
 */
package britenex.ydniu.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.common.HtmlStr;
import britenex.ydniu.common.TextUtils;
import britenex.ydniu.common.YDNEventUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.entity.BestExpert;
import britenex.ydniu.entity.DpExpert;
import britenex.ydniu.entity.GpExpert;
import britenex.ydniu.entity.UrscrambleFamous;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.famousRecommend.FamousNewsDetails;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.login.UMengOneLogin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class HomeContentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context                context;
    /**
     * Holds the exact list passed to setExperts, not a copy, so later changes made by the caller
     * show up on the next bind.
     */
    private  List<BestExpert> experts = new ArrayList<>();
    public HomeContentListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Swaps the list and redraws every row; a null list makes getItemCount throw on the next
     * layout.
     */
    public void setExperts(List<BestExpert> experts) {
        this.experts = experts;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = View.inflate(context, R.layout.item_content_layout, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final BestExpert bestExpert = experts.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        StringBuilder sb = new StringBuilder();
        viewHolder.lotTitle.setText(bestExpert.getLottery_name());
        // A parse error or null field stops the bind here; the catch logs it and clears the prize,
        // text and click target. lotTitle is already set by then.
        try {
            String lotPrize = "";
            // Any lottery whose id is not 72 or 73 and whose code is neither jczq nor jclq goes to
            // the text body. All other lotteries go to the match-row body in the else branch. A
            // null lottery_code throws here and ends in the outer catch.
            if (bestExpert.getLottery_id() != 72 && bestExpert.getLottery_id() != 73 && (
                    !bestExpert.getLottery_code().equals("jczq") && !bestExpert.getLottery_code().equals("jclq"))) {
                viewHolder.textContent.setVisibility(View.VISIBLE);
                viewHolder.layoutContent.setVisibility(View.GONE);
                lotPrize = bestExpert.getCoin() + "牛币";

                // Ids 5 and 39 and codes ssq and dlt are parsed as a single DpExpert. kl8 is
                // handled by appendKl8Content, and every other code is parsed as a GpExpert list.
                if (bestExpert.getLottery_id() == 5 || bestExpert.getLottery_id() == 39 || (
                        bestExpert.getLottery_code().equals("ssq") || bestExpert.getLottery_code().equals("dlt"))) {
                    //大盘专家
                    DpExpert dpExpert = JSON.parseObject(bestExpert.getBody(), DpExpert.class);
                    sb.append("<b><tt>");
                    sb.append(bestExpert.getExpert_name());
                    sb.append("</tt></b>");
                    sb.append(": ");
                    // With a current_win_count of 3, this yields the bold expert name, type3 and
                    // "3连中". If type3 contains 杀, 胆 or 定, the same type3 text is added again after
                    // ", 上期 ". The numbers and a closing phrase that depends on the same three
                    // tests come after that.
                    sb.append(dpExpert.getType3());
                    sb.append(dpExpert.getCurrent_win_count());
                    sb.append("连中");
                    if (dpExpert.getType3().contains("杀")) {
                        sb.append(", 上期 ");
                        sb.append(dpExpert.getType3());
                    } else if (dpExpert.getType3().contains("胆") || dpExpert.getType3().contains("定")) {
                        sb.append(", 上期 ");
                        sb.append(dpExpert.getType3());
                    }
                    sb.append("号码");
                    // prediction_value must be a JSON array text. For example, "[4,9,12]" is
                    // written as 4、9、12 with no separator after the last entry.
                    JSONArray codeList = JSON.parseArray(dpExpert.getPrediction_value());
                    for (int i = 0; i < codeList.size(); i++) {
                        sb.append(codeList.get(i));
                        if (i < codeList.size() - 1) {
                            sb.append("、");
                        }
                    }
                    if (dpExpert.getType3().contains("杀")) {
                        sb.append(" 本期杀码继续上车 ");
                    } else if (dpExpert.getType3().contains("胆") || dpExpert.getType3().contains("定")) {
                        sb.append("命中, 本期争取再次拿下 ");
                    }
                    viewHolder.layoutItemContent.setOnClickListener((View v) -> {
                        //大盘推荐
                        openDpRecommend(dpExpert, bestExpert, v);
                    });
                } else if (bestExpert.getLottery_code().equals("kl8")) {
                    appendKl8Content(bestExpert, sb, viewHolder);
                    viewHolder.layoutItemContent.setOnClickListener((View v) -> {
                        //快乐8
                        openDpPrediction(bestExpert, v);
                    });
                } else {
                    //高频玩法
                    List<GpExpert> gpExperts = JSON.parseArray(bestExpert.getBody(), GpExpert.class);
                    // The first entry supplies the issue range, the play text and the group count,
                    // and the sum of winTimes is taken over all entries. An empty array throws
                    // here, which leads to the outer catch.
                    GpExpert urscrambleGp = gpExperts.get(0);
                    int sum = 0;
                    for (GpExpert itemExpert : gpExperts) {
                        sum += itemExpert.getWinTimes();
                    }
                    //40-44期, 号码分析定位，144组号码, 共命中4次
                    sb.append(urscrambleGp.getStartQs());
                    sb.append("期-");
                    sb.append(urscrambleGp.getEndQs());
                    sb.append("期, 号码分析");
                    if (!TextUtils.isEmpty(urscrambleGp.getWf())) {
                        sb.append(urscrambleGp.getWf());
                    }
                    // The group count is the length of the tjNum array; for example,
                    // "[[1,2],[3,4],[5,6]]" gives 3.
                    sb.append(JSON.parseArray(urscrambleGp.getTjNum()).size());
                    sb.append("组号码,");
                    sb.append("共命中");
                    sb.append(sum);
                    sb.append("次");
                    viewHolder.layoutItemContent.setOnClickListener((View v) -> {
                        //AI
                        openAiPrediction(bestExpert, v);
                    });
                }
                // For kl8, this replaces the type3 label that appendKl8Content wrote a moment
                // earlier, so the final label is 智能追码.
                viewHolder.lotIssue.setText("专家分析");
                if (bestExpert.getLottery_code().equals("kl8")) {
                    viewHolder.lotIssue.setText("智能追码");
                }
            } else {
                UrscrambleFamous famous = JSON.parseObject(bestExpert.getBody(), UrscrambleFamous.class);
                // The cast drops any fraction, so a plan_salePrice of 18.9 shows as 18牛币.
                lotPrize = (int) famous.getPlan_salePrice() + "牛币";
                viewHolder.textContent.setVisibility(View.GONE);
                viewHolder.layoutContent.setVisibility(View.VISIBLE);
                viewHolder.layoutView.setVisibility(View.VISIBLE);
                viewHolder.lotIssue.setText("专家分析");

                viewHolder.layoutItemContent.setOnClickListener((View v) -> {
                    openFamousNews(famous, v);
                });
                try {
                    // Recycled holders still carry the match rows from an earlier bind, so they
                    // are cleared before the rows for this item are added.
                    viewHolder.layoutView.removeAllViews();
                    JSONArray jsonArray = JSON.parseArray(famous.getPlan_forecastItems());
                    for (int i = 0; i < jsonArray.size(); i++) {
                        View mView = View.inflate(context, R.layout.item_match_famous_jc, null);
                        TextView text11 = mView.findViewById(R.id.host);
                        TextView text2 = mView.findViewById(R.id.guest);
                        TextView text3 = mView.findViewById(R.id.division);
                        TextView text4 = mView.findViewById(R.id.num);
                        text11.setText(jsonArray.getJSONObject(i).getString("homeTeam"));
                        text2.setText(jsonArray.getJSONObject(i).getString("guestTeam"));
                        text3.setText(jsonArray.getJSONObject(i).getString("leagueName"));
                        text4.setText(jsonArray.getJSONObject(i).getString("raceNo"));
                        viewHolder.layoutView.addView(mView);
                    }
                } catch (Exception e) {
                    // A bad forecast list only loses the match rows; the price and the click
                    // target set around this block still apply.
                    e.printStackTrace();
                }
            }
            // lotPrize was set in whichever branch ran, so it is not empty at this point.
            viewHolder.textPrize.setText(lotPrize);
            // In the match-row branch sb is still empty and textContent is hidden, so this writes
            // empty text.
            viewHolder.textContent.setText(HtmlStr.fromHtml(sb.toString()));
        } catch (Exception e) {
            e.printStackTrace();
            viewHolder.textPrize.setText("");
            viewHolder.textContent.setText("");
            viewHolder.layoutItemContent.setOnClickListener(null);
        }

    }

    /**
     * 专家分析
     */
    private void openFamousNews(UrscrambleFamous famous, View v) {
        // Only a logged-in user reaches the detail page; the dbNo is its only extra.
        if (UserInfo.isLogin()) {
            Intent intent = new Intent(context, FamousNewsDetails.class);
            intent.putExtra(AppStr.dbNoKey, famous.getDbNo());
            context.startActivity(intent);
            YDNEventUtils.onEvent(context, "专家分析", "专家分析-" + famous.getAuthor_name());
        } else {
            // No callback is passed, so after login the detail page opens only on a later tap.
            UMengOneLogin.getInstance().login(context, null);
        }
    }

    /**
     * 大盘推荐
     */
    private void openDpRecommend(DpExpert dpExpert, BestExpert bestExpert, View v) {
        // For example, type1 "ssq", expert_code "e12" and type3 "T" give baseUrl +
        // "ssq/expert-e12-T". No login check is made, unlike openFamousNews.
        String url = ServerUrl.baseUrl + dpExpert.getType1() + "/expert-" + bestExpert.getExpert_code() + "-" + dpExpert.getType3();
        Intent intent = new Intent(context, H5NoTitleHtml.class);
        intent.putExtra(AppStr.pathKey, url);
        context.startActivity(intent);
        YDNEventUtils.onEvent(context, "大盘推荐", "大盘推荐-" + url);
    }

    /**
     * 大盘预测
     */
    private void openDpPrediction(BestExpert bestExpert, View v) {
        try {
            // The body is parsed again at tap time. A parse error is only printed, so the tap then
            // opens nothing.
            DpExpert dpExpert = JSON.parseObject(bestExpert.getBody(), DpExpert.class);
            // Only the prediction_type_code varies; for a code of "x1" the page is baseUrl +
            // "gpdq/8/x1".
            String url = ServerUrl.baseUrl + "gpdq/8/" + dpExpert.getPrediction_type_code();
            Intent intent = new Intent(context, H5NoTitleHtml.class);
            intent.putExtra(AppStr.pathKey, url);
            context.startActivity(intent);
            YDNEventUtils.onEvent(context, "大盘预测", "大盘预测-" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ai预测
     */
    private void openAiPrediction(BestExpert bestExpert, View v) {
        // The page depends only on the lottery code; for "k3" it is baseUrl + "k3/ai.html".
        String url = ServerUrl.baseUrl + bestExpert.getLottery_code() + "/ai.html";
        Intent intent = new Intent(context, H5NoTitleHtml.class);
        intent.putExtra(AppStr.pathKey, url);
        context.startActivity(intent);
        YDNEventUtils.onEvent(context, "AI预测", "AI预测-" + url);
    }

    @Override
    public int getItemCount() {
        return experts.size();
    }

    /**
     * Each field is looked up once per inflated row, and binds reuse the result. layoutContent
     * wraps the match rows in layoutView.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView   lotTitle;
        TextView   lotIssue;
        TextView   textPrize;
        TextView   textContent;
        LinearLayout layoutView;
        LinearLayout layoutContent;
        LinearLayout layoutItemContent;

        public ViewHolder(View itemView) {
            super(itemView);
            lotTitle = itemView.findViewById(R.id.lot_title);
            lotIssue = itemView.findViewById(R.id.lot_issue);
            textPrize = itemView.findViewById(R.id.text_prize);
            textContent = itemView.findViewById(R.id.text_content);
            layoutView  = itemView.findViewById(R.id.layout_view);
            layoutContent  = itemView.findViewById(R.id.layout_content);
            layoutItemContent = itemView.findViewById(R.id.layout_item_content);
        }
    }

    /**
     * Writes the kl8 body into sb for the caller to render. Predicted numbers that appear in
     * open_number are shown in red, and prediction_result follows. Any parse or null error
     * propagates to onBindViewHolder's outer catch.
     */
    private void appendKl8Content(BestExpert bestExpert, StringBuilder sb, ViewHolder viewHolder) {
        viewHolder.textContent.setVisibility(View.VISIBLE);
        viewHolder.layoutView.setVisibility(View.GONE);
        DpExpert dpExpert = JSON.parseObject(bestExpert.getBody(), DpExpert.class);
        String text = "";
        // Concatenating with "" turns a null type3 into the text "null" instead of throwing.
        text = text + dpExpert.getType3();
        viewHolder.lotIssue.setText(text);
        if (!TextUtils.isEmpty(bestExpert.getIssue_name())) {
            // Only the last three characters of the issue name are used, so "1234567" gives "567期
            // ". Names of three characters or fewer add nothing.
            if (bestExpert.getIssue_name().length() > 3) {
                sb.append(bestExpert.getIssue_name().substring(bestExpert.getIssue_name().length() - 3));
                sb.append("期  ");
            }
        }
        sb.append(dpExpert.getPrediction_type());
        sb.append(": ");
        sb.append("  ");
        // prediction_value is expected to be a nested array, and only its first inner array is
        // shown; for example, "[[3,15,22]]" lists 3, 15 and 22.
        JSONArray jsonArray = JSON.parseArray(dpExpert.getPrediction_value()).getJSONArray(0);
        for (int j = 0; j < jsonArray.size(); j++) {
            // A whole-number test against the numbers in the open_number text. Numbers that pass are
            // wrapped in red font tags.
            if (containsNumber(dpExpert.getOpen_number(), jsonArray.get(j).toString())) {
                sb.append("<font color='red'>");
                sb.append(jsonArray.get(j));
                sb.append("</font>");
            } else {
                sb.append(jsonArray.get(j));
            }

            // A comma goes between numbers and " &nbsp;" after the last one.
            if (j < jsonArray.size() - 1) {
                sb.append(",");
            } else {
                sb.append(" &nbsp;");
            }
        }
        // Every 命中 in prediction_result is wrapped in red; a null result throws.
        sb.append(dpExpert.getPrediction_result().replace("命中", "<font color='red'>命中</font>"));
        sb.append(" &nbsp;新追码已出, 点我查看最新追码 ");
    }

    /**
     * Tests whether number appears as a whole number among the digit runs in openNumber, with
     * leading zeros ignored on both sides. A null openNumber throws.
     */
    private static boolean containsNumber(String openNumber, String number) {
        // The lookahead keeps the last character, so "07" becomes "7" and "00" becomes "0" instead
        // of an empty string.
        String target = number.trim().replaceFirst("^0+(?=.)", "");
        // Any run of non-digits splits the text, so "03,15 22" gives "03", "15" and "22". A
        // leading separator makes an empty first part, which is skipped.
        for (String part : openNumber.split("[^0-9]+")) {
            if (!part.isEmpty() && part.replaceFirst("^0+(?=.)", "").equals(target)) {
                return true;
            }
        }
        return false;
    }
}
