/*
 * A plain holder for one sticker category: its asset folder name, a number and the file names. The
 * adapter reads the name and the list to build asset paths and to count cells.
 */
package com.calmevex.in.Video_Recording;

import java.util.List;

/**
 * One sticker category: an asset folder under "sticker" and its file names.
 */
public class StickerList {
    private String stickers_name;
    private int stickerlist_number;
    private List<String> stickerslist;

    public String getStickers_name() {
        return stickers_name;
    }

    public void setStickers_name(String stickers_name) {
        this.stickers_name = stickers_name;
    }

    public void setStickerlist_number(int stickerlist_number) {
        this.stickerlist_number = stickerlist_number;
    }

    public List<String> getStickerslist() {
        return stickerslist;
    }

    /**
     * The list is stored as given, not copied, so later changes to it show up in the adapter.
     */
    public void setStickerslist(List<String> stickerslist) {
        this.stickerslist = stickerslist;
    }
}
