/*
 * A VideoView that adds no behaviour and can be made only from code, since it lacks the
 * layout-inflation constructor.
 */
package com.calmevex.in.Video_Recording;

import android.content.Context;
import android.widget.VideoView;

public class MyVideoView extends VideoView {

    public MyVideoView(Context context) {
        super(context);
    }
}
