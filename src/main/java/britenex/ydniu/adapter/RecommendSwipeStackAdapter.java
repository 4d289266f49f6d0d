/*
 * Renders a RecyclerView of guessing-game cards, each with an HTML title, a participant count and
 * a row of options built from JSON strings held on the GuessGame. A card whose state flag is unset
 * shows clickable match items. Clicking one (when logged in) marks the game as guessed and bumps
 * the shown count. After 600 ms it redraws the same containers as vote bars through the
 * express-item path, then notifies the listener and sends a mutation. Click handlers capture the
 * position at bind time and read the shared games list by that index.
 */
package britenex.ydniu.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.common.DensityUtil;
import britenex.ydniu.common.ScreenUtils;
import britenex.ydniu.common.TextUtils;
import britenex.ydniu.entity.ExpressBean;
import britenex.ydniu.entity.GuessGame;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.http.Mutation;
import britenex.ydniu.interf.OnItemViewListener;
import britenex.ydniu.login.UMengOneLogin;
import britenex.ydniu.widget.ProgressView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class RecommendSwipeStackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list. updateGames refills this same instance in place, while setGames swaps the
     * reference without notifying the adapter.
     */
    List<GuessGame> games           = new ArrayList<>();
    OnItemViewListener  listener;
    Context             context;

    public RecommendSwipeStackAdapter(Context context, OnItemViewListener listener) {
        this.listener = listener;
        this.context = context;
    }

    public void updateGames(List<GuessGame> newData) {
        games.clear();
        games.addAll(newData);
        notifyDataSetChanged();
    }

    public List<GuessGame> getGames() {
        return games;
    }

    public void setGames(List<GuessGame> games) {
        this.games = games;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the card root's layout params are not resolved against the
        // RecyclerView.
        return new SwipeViewHolder(LayoutInflater.from(context).inflate(R.layout.fm, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SwipeViewHolder viewHolder = (SwipeViewHolder) holder;
        GuessGame  game    = games.get(position);
        String     title   = (game.getTitle());
        // The count comes straight from the server string; onMatchItemClick later overwrites this
        // TextView with total + 1 without changing the game.
        String     total   = (game.getTotal()) + " 人参与";

        viewHolder.countView.setText(total);
        viewHolder.titleView.setText(Html.fromHtml(title));
        //已参与竞猜则显示竞猜结果，否则显示可选项

        if(game.isState_flag()){
            bindExpressItems(context,viewHolder.leftLayout, viewHolder.rightLayout,game.getExpress_item(),game.getTotal(),"");
        }else {
            bindMatchItems(context,viewHolder.leftLayout, viewHolder.rightLayout,game.getMatch_items(),position,viewHolder.countView);
        }
        viewHolder.container.setOnClickListener(view -> onCardClick(view));
    }

    private void bindExpressItems(Context context,LinearLayout leftLayout,
                                  LinearLayout rightLayout,String expressItems,String total,String item) {
        try {
            // A malformed string throws here, before the layouts are cleared, so the previously
            // drawn rows stay on screen.
            List<ExpressBean> expressBeans = JSON.parseArray(expressItems,ExpressBean.class);
            leftLayout.removeAllViews();
            rightLayout.removeAllViews();
            if(expressBeans.size() == 0) return;
            // max is the sum of all non-empty express_num values and is the denominator of each
            // bar's share.
            int max = 0;
            for (ExpressBean expressBean : expressBeans) {
                if(!TextUtils.isEmpty(expressBean.getExpress_num())){
                    max += Integer.parseInt(expressBean.getExpress_num());
                }
            }
            for (int  i=0;i<expressBeans.size();i++) {
                ExpressBean expressBean = expressBeans.get(i);
                // Each option produces two rows from the same layout. v is an animated progress
                // bar sized to the option's share and goes to leftLayout. tv is a fixed-width
                // label row with its bar hidden and goes to rightLayout.
                View v = View.inflate(context,R.layout.gg,null);
                LinearLayout parentLl = v.findViewById(R.id.wG);
                ProgressView view = v.findViewById(R.id.IH);

                //父容器 ll左右比例
                double xs = 0.1;
                if(!TextUtils.isEmpty(expressBean.getExpress_num())){
                    // Worked example: counts 30, 50 and 20 give max 100, so the second option's xs
                    // is 0.5. On a 1080 px screen its width is (int)(1080 * 0.92 * 0.5) = 496 px.
                    // An option with no count falls back to 0.1.
                    xs = Double.parseDouble(expressBean.getExpress_num()) / (max);
                }
                int width = (int) (ScreenUtils.getScreenWidth(context) * 0.92 * xs);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, DensityUtil.dp2px(46.0f));
                parentLl.setLayoutParams(params);
                //定义颜色 radius
                if(i == 0){
                    view.setRadius(6.0f);
                }
                //progress view  动画效果
                //progress view width
                view.setProgress(width);
                view.setDuration(1000L);
                view.animateProgress();
                view.setVisibility(View.VISIBLE);

                View tv = View.inflate(context,R.layout.gg,null);
                TextView matchTv = tv.findViewById(R.id.RV);
                ImageView zq_image = tv.findViewById(R.id.pp);
                TextView scaleTv = tv.findViewById(R.id.TI);
                LinearLayout parentLl1 = tv.findViewById(R.id.wG);
                ProgressView view1 = tv.findViewById(R.id.IH);
                view1.setVisibility(View.INVISIBLE);
                double xs1 = 0.32;
                // Label rows always take 0.32 of 92% of the screen width, e.g. (int)(1080 * 0.92 *
                // 0.32) = 317 px on a 1080 px screen.
                int width1 = (int) (ScreenUtils.getScreenWidth(context) * 0.92 * xs1);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width1, DensityUtil.dp2px(46.0f));
                parentLl1.setLayoutParams(params1);
                view1.setProgress(width1);

                // An option is marked chosen if the server already flagged it or its item_flag
                // equals the passed-in item. After a click, item is the two-character label taken
                // from the picked option. The flag is written back only onto the freshly parsed
                // bean.
                if (expressBean.isIf_choise() || item.equals(expressBean.getItem_flag())) {
                    zq_image.setVisibility(View.VISIBLE);
                    expressBean.setIf_choise(true);
                } else {
                    zq_image.setVisibility(View.GONE);
                }

                //left
                String matchName = "" + expressBeans.get(i).getItem_name();
                //middle
                String scale = expressBeans.get(i).getExpress_num() + " 人(" + expressBean.getExpress_rate() + ")";

                // Only the first three options get colours. Index 0 keeps default gravity, 1 is
                // centred and 2 is end-aligned; any further option keeps the layout defaults.
                if (i == 0) {
                    scaleTv.setTextColor(context.getResources().getColor(R.color.ep));
                    view.setColor(context.getResources().getColor(R.color.ep));
                } else if (i == 1) {
                    //middle
                    parentLl1.setGravity(Gravity.CENTER);
                    scaleTv.setTextColor(context.getResources().getColor(R.color.cY));
                    view.setColor(context.getResources().getColor(R.color.cY));
                } else if (i == 2) {
                    //right
                    parentLl1.setGravity(Gravity.END);
                    scaleTv.setTextColor(context.getResources().getColor(R.color.cK));
                    view.setColor(context.getResources().getColor(R.color.cK));
                }

                matchTv.setText(matchName);
                scaleTv.setText(scale);

                rightLayout.addView(tv);
                leftLayout.addView(v);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void bindMatchItems(Context context,LinearLayout leftLayout,
                                LinearLayout rightLayout,String matchItems,int lastIndex,
                                TextView totalView) {
        // Both containers are cleared, but match items are added only to leftLayout, so
        // rightLayout stays empty for unguessed games.
        leftLayout.removeAllViews();
        rightLayout.removeAllViews();
        try {
            JSONArray jsa = JSON.parseArray(matchItems);
            if (jsa.size() == 0) return;

            for (int i = 0; i < jsa.size(); i++) {
                View v = LayoutInflater.from(context).inflate(R.layout.if_, null);
                LinearLayout matchLl = v.findViewById(R.id.yE);
                TextView matchTv = v.findViewById(R.id.Sk);
                TextView scaleTv = v.findViewById(R.id.Rl);

                // Each option cell is 30% of the screen width, with its height wrapping its
                // content.
                int width = (int) (ScreenUtils.getScreenWidth(context) * 0.3);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                matchLl.setLayoutParams(params);

                String matchName = "";
                String scale = "";
                matchName = jsa.getJSONObject(i).getString("item_name");
                // scale ends up as "key value" for the last key, in iteration order, whose name
                // does not contain item_name. An item holding only item_name leaves scale empty.
                for (String key : jsa.getJSONObject(i).keySet()) {
                    String value = jsa.getJSONObject(i).getString(key);
                    if (!key.contains("item_name")) {
                        scale = key + " " + value;
                    }
                }
                matchTv.setText(matchName);
                scaleTv.setText(scale);
                leftLayout.addView(v);
                // The click captures the bound position as lastIndex plus this card's views, so
                // the handler updates the matching game and redraws these same containers.
                v.setOnClickListener(view ->
                        onMatchItemClick(lastIndex,context,scaleTv,v,totalView,leftLayout,rightLayout,view));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onMatchItemClick(int lastIndex,Context context,TextView scaleTv,View view,TextView totalView,
                                  LinearLayout leftLayout,LinearLayout rightLayout,View view1) {
        // Once a game is flagged as guessed, further taps are ignored. The flag is set below,
        // before the delayed submit, so taps during the 600 ms wait are ignored as well.
        if(games.get(lastIndex).isState_flag()){
            return;
        }
        // A logged-out user is sent to the login flow and nothing is recorded.
        if (!UserInfo.isLogin()) {
            UMengOneLogin.getInstance().login(context, null);
            return;
        }
        // The first two characters of the scale text, which come from the item's key, become the
        // guess label. That label marks the chosen bar and builds the mutation.
        String title = (scaleTv.getText().toString()).substring(0,2);
        view.setSelected(true);
        games.get(lastIndex).setState_flag(true); // 设置为已押住状态
        // Only the displayed count goes up by one. The game's stored total is unchanged, so a
        // later rebind shows the server value again.
        if(!TextUtils.isEmpty(games.get(lastIndex).getTotal())){
            String total = (Integer.parseInt(games.get(lastIndex).getTotal()) + 1) + " 人参与";
            totalView.setText(total);
        }
        // The Handler is created on the click thread, so the rebuild runs there after a 600 ms
        // pause that lets the selected state show.
        new Handler().postDelayed( () -> submitGuess(context,leftLayout,rightLayout,lastIndex,title),600);
    }

    private void submitGuess(Context context,LinearLayout leftLayout,LinearLayout rightLayout,int lastIndex,String title) {
        // Redraws the containers as vote bars from the game's existing express_item JSON, with the
        // guess label preselecting the matching option.
        bindExpressItems(context,leftLayout,rightLayout,games.get(lastIndex).getExpress_item(),games.get(lastIndex).getTotal(),title);
        sendGuess(leftLayout,lastIndex,title);
    }

    private void sendGuess(LinearLayout view,int lastIndex,String title) {
        GuessGame game = games.get(lastIndex);
        // The listener receives the left container and the position before the request is built.
        listener.onClick(view,lastIndex);
        //把选项文字归为 平 / 胜 / 负（含“客”记为“负”）
        if (title.contains("平")){
            title = "平";
        } else if (title.contains("客")){
            title = "负";
        }else if (title.contains("胜")){
            title = "胜";
        }
        // match_id must hold an integer string for parseInt. The result callback does nothing with
        // the response.
        new GqlQueryAsy(context, Mutation.buildGuessGameStateQuery(Integer.parseInt(game.getMatch_id()),game.getMatch_time(),title), result -> onGuessResult(result));
    }

    private static void onGuessResult(String result) {
    }

    private static void onCardClick(View view) {
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    /**
     * Looks up the card's title, count, click container and the two option containers once per
     * inflated view.
     */
    static class SwipeViewHolder extends RecyclerView.ViewHolder {
        TextView    titleView,countView;
        LinearLayout container,leftLayout,rightLayout;
        public SwipeViewHolder(View itemView) {
            super(itemView);
            titleView    = itemView.findViewById(R.id.Sh);
            countView       = itemView.findViewById(R.id.Rk);
            container    = itemView.findViewById(R.id.yD);
            leftLayout      = itemView.findViewById(R.id.yP);
            rightLayout      = itemView.findViewById(R.id.yQ);
        }
    }
}
