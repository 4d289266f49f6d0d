/*
 * Adapter for help and notice items. setData replaces the internal list, each row shows a title
 * and time, and a tap opens the notice's Url in H5NoTitleHtml. Notices without a Url do nothing
 * when tapped.
 */
package britenex.ydniu.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.entity.ActivityNews;
import britenex.ydniu.html.H5NoTitleHtml;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助与公告列表：标题和时间，点击打开公告页面。
 */
public class NewsHelpNoticeAdapter extends RecyclerView.Adapter<NewsHelpNoticeAdapter.ViewHolder> {

    private final Context context;
    private final List<ActivityNews> notices = new ArrayList<>();

    public NewsHelpNoticeAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ActivityNews> list) {
        notices.clear();
        notices.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_news_help_notice_adapter, null);
        // Inflating with a null root drops the XML layout params, so full width and wrap-content
        // height are set here.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ActivityNews notice = notices.get(position);
        holder.title.setText(notice.Title);
        holder.time.setText(notice.InitTime);
        // The listener reads the holder's current position at click time instead of capturing
        // position, so it still opens the right notice after items move. It ignores clicks while
        // the holder has no position, or when the list has shrunk since the row was bound.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION || pos >= notices.size()) return;
            openNotice(notices.get(pos));
        });
    }

    private void openNotice(ActivityNews notice) {
        // A null or empty Url makes the tap do nothing, and no message is shown.
        if (TextUtils.isEmpty(notice.Url)) return;
        Intent intent = new Intent(context, H5NoTitleHtml.class);
        // The address is passed under AppStr.KEY_URL.
        intent.putExtra(AppStr.KEY_URL, notice.Url);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, time;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.help_notice_title);
            time = itemView.findViewById(R.id.help_notice_time);
        }
    }
}
