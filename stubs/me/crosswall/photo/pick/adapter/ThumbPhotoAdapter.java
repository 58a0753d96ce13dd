// Small working replacement for the photo picker me.crosswall.photo.pick (see PickConfig): the grid's
// cells, a thumbnail for each photo path and a coloured cell with its name for each native ad.
package me.crosswall.photo.pick.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.crosswall.photo.pick.PickConfig;

public class ThumbPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int PHOTO = 0, AD = 1;

    final ArrayList<Object> items = new ArrayList<>();
    private final IItemsListener listener;
    private final int pickMode, cellSize, nativeColor;

    public ThumbPhotoAdapter(IItemsListener listener, int pickMode, int cellSize, int nativeColor) {
        this.listener = listener;
        this.pickMode = pickMode;
        this.cellSize = cellSize;
        this.nativeColor = nativeColor;
    }

    /** Ads first, then the photos, newest first. */
    public void setItems(ArrayList<CMSAd> ads, ArrayList<String> paths) {
        items.clear();
        items.addAll(ads);
        items.addAll(paths);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof CMSAd ? AD : PHOTO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cell;
        if (viewType == AD) {
            cell = new TextView(parent.getContext());
            cell.setBackgroundColor(nativeColor);
        } else {
            cell = new ImageView(parent.getContext());
            ((ImageView) cell).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        cell.setLayoutParams(new RecyclerView.LayoutParams(cellSize, cellSize));
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof CMSAd) {
            ((TextView) holder.itemView).setText(((CMSAd) item).getName());
            ((CMSAd) item).registerViewForInteraction((Activity) holder.itemView.getContext(), holder.itemView);
            return;
        }
        ImageLoader.getInstance().displayImage("file://" + item, (ImageView) holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object clicked = items.get(holder.getAdapterPosition());
                if (pickMode == PickConfig.MODE_SINGLE_PICK) {
                    listener.itemSingleClicked(clicked);
                } else {
                    listener.itemClick(clicked);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface IItemsListener {
        void itemClick(Object item);

        void itemSelected(Object item);

        void itemDeselected(Object item);

        void itemSingleClicked(Object item);

        void itemNumOverflow(Object item);

        void itemMaxReached(Object item);

        void allSelected();

        void allSelectedFromGallery();

        void allSelectedFromResources();

        void dataReady();
    }
}
