/*
 * Counts the frame drawables once, in the constructor, by asking for frame1, frame2 and so on
 * until a name is missing. It then serves one cell per frame plus a leading no-frame cell. Each
 * holder forwards its tap, with the current adapter position, to the RecyclerViewClickListener
 * given at construction.
 */
package com.bramerel.blender.template.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerel.blender.template.R;

/**
 * The editor's frame list: "no frame" at position 0, then a thumbnail of each drawable frame1 to
 * frameN, as EditorActivity.setFrame loads them by name.
 */
public class ItemsAdapterRecycle extends RecyclerView.Adapter<ItemsAdapterRecycle.FrameHolder> {
    private final Context context;
    private final RecyclerViewClickListener listener;
    private int frameCount;

    public ItemsAdapterRecycle(Context context, RecyclerViewClickListener listener) {
        this.context = context;
        this.listener = listener;
        // getIdentifier returns 0 for an unknown name, so counting stops at the first gap and
        // frames must be numbered without holes. With frame1 to frame3 present, frameCount ends at
        // 3 and getItemCount gives 4.
        while (frameId(frameCount + 1) != 0) {
            frameCount++;
        }
    }

    private int frameId(int position) {
        return context.getResources().getIdentifier("frame" + position, "drawable", context.getPackageName());
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FrameHolder(LayoutInflater.from(context).inflate(R.layout.frame_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FrameHolder holder, int position) {
        TextView item = (TextView) holder.itemView;
        if (position == 0) {
            item.setText(R.string.no_frame);
            item.setBackgroundResource(R.color.slot);
        } else {
            // A recycled holder may still carry the no-frame label, so the text is cleared.
            item.setText("");
            // The extra cell at position 0 makes each position equal its drawable number: position
            // 2 shows frame2.
            item.setBackgroundResource(frameId(position));
        }
    }

    @Override
    public int getItemCount() {
        return frameCount + 1;
    }

    class FrameHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FrameHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, not at binding, so it follows any moves in the
            // list.
            listener.recyclerViewListClicked(v, getAdapterPosition());
        }
    }

    public interface RecyclerViewClickListener {
        void recyclerViewListClicked(View v, int position);
    }
}
