/*
 * Callbacks a list can use to report a tap, a long press or a sticker tap on the cell at a given
 * position.
 */
package com.calmevex.in.Video_Recording;

import android.view.View;

public interface MyItemClickListener {
    void OnItemClick(View view, int position);

    void onItemLongClick(View view, int position);

    void onStickerClick(View view, int position);
}
