/*
 * RecyclerView adapter for replies. setData replaces the whole internal list and redraws it.
 * onCreateViewHolder inflates one row layout. onBindViewHolder copies the sender name, time, reply
 * text and replied-to post text into the cached views, and loads the sender's avatar with Glide.
 */
package britenex.ydniu.member.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.common.ImageLoadUtils;
import britenex.ydniu.entity.Talk_Reply;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复我的消息：回复人、时间、回复内容和被回复的原帖内容。
 */
public class TalkReplyAdapter extends RecyclerView.Adapter<TalkReplyAdapter.ViewHolder> {

    private final Context context;
    /**
     * The adapter owns this list. setData copies the caller's items into it, so later edits to the
     * caller's list have no effect until setData is called again.
     */
    private final List<Talk_Reply> replies = new ArrayList<>();

    public TalkReplyAdapter(Context context) {
        this.context = context;
    }

    /**
     * Every update is a full replacement announced by notifyDataSetChanged, so there is no
     * per-item diffing or change animation.
     */
    public void setData(List<Talk_Reply> list) {
        replies.clear();
        replies.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_talk_reply_adapter, null);
        // View.inflate with a null root discards the XML layout params. Full width and
        // wrap-content height are therefore set here; without them rows would not span the list.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Talk_Reply reply = replies.get(position);
        holder.name.setText(reply.getSenderUserName());
        holder.time.setText(reply.getInitTime());
        holder.content.setText(reply.getSenderMsgContent());
        holder.talkContent.setText(reply.getTalkContent());
        // Glide.with(context) ties the request to that context's lifecycle. into(holder.avatar)
        // replaces any load still pending on a recycled view, so a reused row does not keep
        // showing the previous sender's face.
        Glide.with(context).load(ImageLoadUtils.getFaceImageUrl(reply.getSendUserFaceCode())).into(holder.avatar);
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name, time, content, talkContent;

        ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.talk_reply_avatar);
            name = itemView.findViewById(R.id.talk_reply_name);
            time = itemView.findViewById(R.id.talk_reply_time);
            content = itemView.findViewById(R.id.talk_reply_content);
            talkContent = itemView.findViewById(R.id.talk_reply_talk_content);
        }
    }
}
