/*
 * Shows one cell per talk module, each with a circular image and a name label drawn over that
 * module's own background. Tapping the label opens TalkPage with the module's id and name.
 * setModules replaces the whole list and redraws every cell, and onBindViewHolder reads each
 * module back by position.
 */
package britenex.ydniu.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.entity.TalkHeadModule;
import britenex.ydniu.talk.TalkPage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import java.util.ArrayList;
import java.util.List;

public class TalkHeadGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<TalkHeadModule> modules = new ArrayList<>();
    Context context;

    public TalkHeadGridAdapter(Context context) {
        this.context = context;
    }

    public void setModules(List<TalkHeadModule> modules) {
        // The entries are copied, so the caller's list can change afterwards without affecting the
        // grid.
        this.modules.clear();
        this.modules.addAll(modules);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item layout's root layout parameters from the XML are
        // not applied.
        return new ViewHolder(View.inflate(context,R.layout.item_talk_head_view,null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder holder1 = (ViewHolder) holder;
        TalkHeadModule module = modules.get(position);
        holder1.titleView.setText(module.getName());
        holder1.titleView.setBackgroundResource(module.getBg());
        // Only the label is clickable, and its listener is reset on each bind so it always opens
        // the module currently shown in the cell.
        holder1.titleView.setOnClickListener(view -> onItemClick(module, view));
        // CircleCrop makes the image round, and dontAnimate skips the fade-in when a recycled cell
        // loads its new image.
        Glide.with(context).load(module.getUrl()).transform(new CircleCrop()).dontAnimate().into(holder1.imageView);
    }

    private void onItemClick(TalkHeadModule module, View view) {
        Intent intent = new Intent(context, TalkPage.class);
        intent.putExtra(AppStr.TALK_MODULE_ID,module.getId());
        intent.putExtra(AppStr.TALK_MODULE_NAME,module.getName());
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        ImageView imageView;
        public ViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.item_grid_title);
            this.imageView = view.findViewById(R.id.image);
        }
    }
}
