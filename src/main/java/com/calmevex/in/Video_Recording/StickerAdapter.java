/*
 * Binds one category's sticker files to square image cells and passes taps up by position. The
 * constructor takes the category from the activity's static stickerLists by index. The size of
 * that category's file list gives the cell count. Each bind loads, through Glide, an asset URI
 * built from the folder name and the file name. A tap goes from the holder's click handler to
 * whatever ClickListener is set at that moment.
 */
package com.calmevex.in.Video_Recording;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calmevex.in.R;

/**
 * The stickers of one category, the files of its folder under "sticker/" in the app assets.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {
    Video_Sticker_Activity activity;
    StickerList stickerList;
    private ClickListener clickListener;

    public StickerAdapter(Video_Sticker_Activity activity, int position) {
        this.activity = activity;
        // The position must be a valid index into stickerLists when the adapter is made; the
        // category object is kept, so replacing that list entry later does not reach this adapter.
        this.stickerList = Video_Sticker_Activity.stickerLists.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the layout's own root size is ignored, which is why the params are
        // set on the next line.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_list_item, null);
        // Square cells as tall as the list.
        view.setLayoutParams(new RecyclerView.LayoutParams(parent.getHeight(), parent.getHeight()));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Glide.with(activity)
                .load(Uri.parse("file:///android_asset/sticker/" + stickerList.getStickers_name() + "/" + stickerList.getStickerslist().get(position)))
                .into(holder.iv_sticker);
    }

    @Override
    public int getItemCount() {
        return stickerList.getStickerslist().size();
    }

    /**
     * Holders read the listener when tapped, so it may be set after the cells are made.
     */
    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iv_sticker;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_sticker = itemView.findViewById(R.id.iv_preview);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the holder's current position, which is
            // RecyclerView.NO_POSITION (-1) while the holder is not bound to an item.
            if (clickListener != null)
                clickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
