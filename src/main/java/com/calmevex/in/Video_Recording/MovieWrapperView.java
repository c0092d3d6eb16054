package com.calmevex.in.Video_Recording;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Holds the player view; its size is the size of the exported video.
 */
public class MovieWrapperView extends RelativeLayout {

    public MovieWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
