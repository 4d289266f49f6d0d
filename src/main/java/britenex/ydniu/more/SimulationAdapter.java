/*
 * A RecyclerView adapter that holds its own copies of grid entries and lottery rows, replaced
 * together through setData. Each ordinary position shows a Glide-loaded icon and a title, and a
 * tap opens the lottery screen picked by the entry's path. Position 13 is handled apart: its
 * container is hidden, and when the entry's state is 1 a nested four-column grid shows the lottery
 * rows whose type equals that entry's path. getItemCount follows only the grid entries.
 */
package britenex.ydniu.more;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.LotStr;
import britenex.ydniu.entity.GridData;
import britenex.ydniu.entity.LotteryData1;
import britenex.ydniu.lottery.LotteryKl8Activity;
import britenex.ydniu.lottery.Lottery_14C;
import britenex.ydniu.lottery.Lottery_BasketBall;
import britenex.ydniu.lottery.Lottery_Bj;
import britenex.ydniu.lottery.Lottery_Dlt;
import britenex.ydniu.lottery.Lottery_Fc3d_Pl3;
import britenex.ydniu.lottery.Lottery_FootBall;
import britenex.ydniu.lottery.Lottery_Ssq;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SimulationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    private Context context;
    /**
     * Both lists are filled by copying in setData, so later changes to the caller's lists are not
     * seen until setData runs again.
     */
    private List<GridData> gridDataList = new ArrayList<>();
    private List<LotteryData1> lotteryDataList = new ArrayList<>();
    
    public SimulationAdapter(Context context) {
        this.context = context;
    }
    
    /**
     * Clearing before addAll replaces the previous contents instead of appending.
     * notifyDataSetChanged then rebinds every visible cell, because no finer change is reported.
     */
    public void setData(List<GridData> portfolioData, List<LotteryData1> padData) {
        gridDataList.clear();
        gridDataList.addAll(portfolioData);
        lotteryDataList.clear();
        lotteryDataList.addAll(padData);
        notifyDataSetChanged();
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item root gets no layout params from the RecyclerView at
        // this point.
        return new HolderView(
                View.inflate(context, R.layout.item_simulation, null));
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GridData item = gridDataList.get(position);
        HolderView holderView = ((HolderView) holder);
        // At position 13 the normal icon and title container is hidden. The cell either shows the
        // nested grid or, when state is not 1, shows nothing at all.
        if (position == 13) {
            holderView.container.setVisibility(View.GONE);
            if (item.getState() == 1) {
                holderView.gpRecycler.setVisibility(View.VISIBLE);
                // A new layout manager and SimulationGpAdapter are created on each bind of this
                // position, replacing any set by an earlier bind of the same holder.
                final GridLayoutManager Recycler_layout_manager = new GridLayoutManager(context, 4);
                holderView.gpRecycler.setLayoutManager(Recycler_layout_manager);
                SimulationGpAdapter adapter = new SimulationGpAdapter(context);
                holderView.gpRecycler.setAdapter(adapter);
                // The nested grid gets only rows whose type equals this entry's path; for example,
                // path "ssq" keeps just rows of type "ssq".
                adapter.setData(getLotteryDataByType(item.getPath()));
            } else {
                holderView.gpRecycler.setVisibility(View.GONE);
            }
        } else {
            holderView.container.setVisibility(View.VISIBLE);
            // The icon is a drawable resource id, which Glide loads into the holder's logo view.
            Glide.with(context).load(item.getResId()).into(((HolderView) holder).logoImage);
            holderView.titleText.setText(item.getTitle());
            // Holders are recycled, so a holder that last showed the nested grid must have it
            // hidden again here.
            holderView.gpRecycler.setVisibility(View.GONE);
        }
    
        // A new listener replaces the old one on each bind, so it always captures the current
        // item. At position 13 the container is gone, so it cannot be tapped.
        holderView.container.setOnClickListener(view -> {
            onItemClick(item, view);
        });
    }
    
    private void onItemClick(GridData item, View view) {
        
        // A path that matches no case starts nothing. A null path makes the string switch throw a
        // NullPointerException.
        switch (item.getPath()) {
            case "zq": // 竞彩足球
                Intent intentZQ = new Intent(context, Lottery_FootBall.class);
                context.startActivity(intentZQ);
                break;
            case "lq":  // 竞彩篮球
                Intent intent = new Intent(context, Lottery_BasketBall.class);
                context.startActivity(intent);
                break;
            case "ssq": // 双色球
                Intent intent1 = new Intent(context, Lottery_Ssq.class);
                // Double-colour ball and super lotto both start their screens with state 0 under
                // the same key.
                intent1.putExtra(AppStr.stateKey, 0);
                context.startActivity(intent1);
                break;
            case "dlt":  // 大乐透
                Intent intent2 = new Intent(context, Lottery_Dlt.class);
                intent2.putExtra(AppStr.stateKey, 0);
                context.startActivity(intent2);
                break;
            case "kl8":  // 快乐8
                Intent intent4 = new Intent(context, LotteryKl8Activity.class);
                context.startActivity(intent4);
                break;
            case "fc3d":  // 福彩3D
                Intent intent6 = new Intent(context, Lottery_Fc3d_Pl3.class);
                // Two cases open the same Lottery_Fc3d_Pl3 screen. The id extra (6 here, 63 for
                // "pl3") and the name extra tell that screen which lottery to show.
                intent6.putExtra(LotStr.lotteryIdKey, 6);
                intent6.putExtra(LotStr.lotteryNameKey, "福彩3D");
                context.startActivity(intent6);
                break;
            case "pl3":  // 排列3
                Intent pl3_intent = new Intent(context, Lottery_Fc3d_Pl3.class);
                pl3_intent.putExtra(LotStr.lotteryIdKey, 63);
                pl3_intent.putExtra(LotStr.lotteryNameKey, "排列3");
                context.startActivity(pl3_intent);
                break;
            case "bjdc":  // 北京单场
                Intent intent3 = new Intent(context, Lottery_Bj.class);
                context.startActivity(intent3);
                break;
            case "sfc":  // 胜负彩任九
                Intent intent5 = new Intent(context, Lottery_14C.class);
                context.startActivity(intent5);
                break;
        }
    }
    
    @Override
    public int getItemCount() {
        // Only grid entries count; the lottery rows are used just for filtering inside the
        // position-13 cell.
        return gridDataList.size();
    }
    
    /**
     * Looks up the four child views once per holder so binding does not repeat findViewById.
     */
    class HolderView extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView logoImage;
        RelativeLayout container;
        RecyclerView gpRecycler;
    
        public HolderView(View convertView) {
            super(convertView);
            titleText = (TextView) convertView.findViewById(R.id.simulation_text);
            logoImage = (ImageView) convertView.findViewById(R.id.simulation_img_logo);
            container = (RelativeLayout) convertView.findViewById(R.id.simulation_relative);
            gpRecycler = (RecyclerView) convertView.findViewById(R.id.item_recycle_gp);
        }
    }
    
    /**
     * Builds a new list in source order on each call, and returns an empty list when nothing
     * matches. equals is called on each row's type, so a row with a null type throws.
     */
    private List<LotteryData1> getLotteryDataByType(String type) {
        List<LotteryData1> localList = new ArrayList<>();
        for (LotteryData1 item : lotteryDataList) {
            if (item.getType().equals(type)) {
                localList.add(item);
            }
        }
        return localList;
    }
}
