/*
 * Adapter that shows one image per cell, loaded from the given addresses with Glide and
 * center-cropped to fill the cell. The list is kept by reference, so changes the caller makes
 * later show up only after a redraw.
 */
package britenex.ydniu.talk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 帖子里的图片缩略图，一格一张。
 */
public class TalkDetailImages extends RecyclerView.Adapter<TalkDetailImages.ViewHolder> {

    private final Context context;
    private final List<String> images;

    public TalkDetailImages(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the cell layout that holds the talk_detail_image view.
        return new ViewHolder(View.inflate(context, R.layout.item_talk_detail_images, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Glide is tied to the context, so loads stop with the activity; centerCrop fills the cell
        // and trims the edges.
        Glide.with(context).load(images.get(position)).centerCrop().into(holder.image);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.talk_detail_image);
        }
    }
}
