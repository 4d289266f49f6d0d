/*
 * Binds a list of K8Ball items to ball cells, drawing each cell from its ballState and play values
 * and optionally showing its miss value below it. Ball taps go to the listener with the tapped
 * position. The adapter only displays state; changing a ball's state and calling setData or
 * showMiss again is left to the listener's owner.
 */
package britenex.ydniu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.entity.K8Ball;

import java.util.ArrayList;
import java.util.List;

/**
 * 快乐8 选号盘（80 个球）。球状态：0 未选，1 已选（胆拖玩法里是拖码），2 胆码；打开遗漏时球下显示遗漏值。
 */
public class LotteryK8Adapter extends RecyclerView.Adapter<LotteryK8Adapter.ViewHolder> {

    public interface OnBallClickListener {
        void onBallClick(View view, int position);
    }

    private final Context context;
    private final OnBallClickListener listener;
    private final List<K8Ball> balls = new ArrayList<>();
    /**
     * Starts at 0, so miss values stay hidden until showMiss is called.
     */
    private int missMode;

    public LotteryK8Adapter(Context context, OnBallClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<K8Ball> list) {
        balls.clear();
        balls.addAll(list);
        notifyDataSetChanged();
    }

    /** missMode 1 显示遗漏，0 隐藏 */
    public void showMiss(List<K8Ball> list, int missMode) {
        this.missMode = missMode;
        // setData redraws every row, so the new mode reaches all cells at once.
        setData(list);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(context, R.layout.item_lottery_k8_adapter, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        K8Ball ball = balls.get(position);
        // Every branch sets both flags, because a recycled holder keeps the previous ball's
        // selected and activated state.
        if (ball.getBallState() == 1) {
            // 单式里是选中，胆拖里拖码用另一种样式
            holder.ballBg.setSelected(ball.getPlay() == 0);
            // With play 0 the ball shows as selected; with any other play value it shows as
            // activated.
            holder.ballBg.setActivated(ball.getPlay() != 0);
            holder.ballText.setText(ball.getBall());
        } else if (ball.getBallState() == 2) {
            holder.ballBg.setSelected(true);
            holder.ballBg.setActivated(false);
            // A ball in state 2 shows "胆" in place of its number.
            holder.ballText.setText("胆");
        } else {
            holder.ballBg.setSelected(false);
            holder.ballBg.setActivated(false);
            holder.ballText.setText(ball.getBall());
        }
        holder.missText.setVisibility(missMode == 1 ? View.VISIBLE : View.GONE);
        holder.missText.setText(ball.getMiss());
        // The position is read at tap time and passed on as is, so it can be
        // RecyclerView.NO_POSITION while a row is being removed.
        holder.itemView.setOnClickListener(v -> listener.onBallClick(v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return balls.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout ballBg;
        TextView ballText, missText;

        ViewHolder(View itemView) {
            super(itemView);
            ballBg = itemView.findViewById(R.id.frameLayout_k8_bg);
            ballText = itemView.findViewById(R.id.textView_k8_ball);
            missText = itemView.findViewById(R.id.k8_ball_miss);
        }
    }
}
