/*
 * Shows one row per sticker category in a RecyclerView, with each row previewing the first file of
 * that category's asset folder. The preview is decoded into a Bitmap in onBindViewHolder and
 * handed to Glide. Row size comes from the screen width of the owning activity. Clicks go through
 * ViewHolder to the listener's onStickerClick with the row's adapter position. The listener is
 * copied into each ViewHolder when it is created, so it must be set before rows are built.
 */
package com.calmevex.in.Video_Recording;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calmevex.in.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class StickerList_Adapter extends RecyclerView.Adapter<StickerList_Adapter.ViewHolder> {
    Video_Sticker_Activity activity;
    ArrayList<StickerList> stickerLists;
    private final int height;
    private final int width;
    LayoutInflater inflater;
    private MyItemClickListener clickListener;

    public StickerList_Adapter(Video_Sticker_Activity activity, ArrayList<StickerList> stickerLists) {
        this.activity = activity;
        this.stickerLists = stickerLists;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Cells are a fifth of the screen width wide and a sixth of it high; for example, a 1080
        // px wide screen gives 216 x 180 px cells.
        width = displayMetrics.widthPixels / 5;
        height = displayMetrics.widthPixels / 6;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate
                (R.layout.sticker_list_item, null);
        // The item is inflated without a parent, so the fixed cell size has to be set here as
        // RecyclerView layout params.
        view.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        return new ViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        AssetManager assetManager = activity.getAssets();
        try {
            // The asset path is "sticker/<category>/<first file>", so each category needs at least
            // one file: get(0) on an empty list throws IndexOutOfBoundsException, which the
            // IOException catch does not cover.
            InputStream open = assetManager.open("sticker/" + stickerLists.get(position).getStickers_name()+"/"+stickerLists.get(position).getStickerslist().get(0));
            Bitmap bitmap = BitmapFactory.decodeStream(open);
            open.close();
            Glide.with(activity)
                    .load(bitmap)
                    .into(holder.iv_preview);
        } catch (IOException e) {
            // On an IOException Glide is never called, so a recycled holder keeps its previous
            // preview.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return stickerLists.size();
    }

    /**
     * Holders created before this call keep a null listener and ignore clicks.
     */
    public void setItemClickListener(MyItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iv_preview;

        private MyItemClickListener clickListeners;

        public ViewHolder(View itemView, MyItemClickListener clickListener) {
            super(itemView);
            iv_preview = itemView.findViewById(R.id.iv_preview);
            this.clickListeners = clickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListeners != null)
                clickListeners.onStickerClick(v, getAdapterPosition());
        }
    }
}
