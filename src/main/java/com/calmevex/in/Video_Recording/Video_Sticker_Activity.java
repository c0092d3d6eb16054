/*
 * Loops a copy of the recorded video in ExoPlayer through a GPUPlayerView, and lets the user place
 * stickers from asset folders over it before exporting. A background thread fills the static
 * stickerLists, then the category adapter is attached on the UI thread. Picking a category records
 * its index in pos and fills a second list, and picking a sticker there adds a StickerView to
 * lout_main. Next either snapshots lout_main to a PNG drawn over the video, or only re-encodes it
 * at the wrapper's size. On success it opens Post_Video_A. mViews, stickerArrayList and
 * mCurrentView track the placed stickers, their order and the one being edited.
 */
package com.calmevex.in.Video_Recording;

import VideoHandle.EpDraw;
import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daasuu.gpuv.player.GPUPlayerView;
import com.daasuu.gpuv.player.PlayerScaleType;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.calmevex.in.R;
import com.calmevex.in.SimpleClasses.Functions;
import com.calmevex.in.SimpleClasses.Variables;
import com.calmevex.in.stickerview.StickerView;
import com.calmevex.in.stickerview.TextStickerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Video_Sticker_Activity extends AppCompatActivity implements Player.EventListener, MyItemClickListener, StickerAdapter.ClickListener {

    private MyVideoView videoView;
    private TextStickerView sticker_view;
    private RelativeLayout lout_sticker;
    private TextView next_btn;
    private ImageView back;
    private GPUPlayerView gpuPlayerView;
    /**
     * Static, so it is shared across instances; getImage replaces it with a new list off the main
     * thread, and both adapters and onItemClick read it by index.
     */
    public static ArrayList<StickerList> stickerLists = new ArrayList<>();
    private RecyclerView gvStickers;
    private RecyclerView sticker_rec;
    private StickerList_Adapter stickerList_adapter;
    private RecyclerView sticker_list;
    private RelativeLayout lout_main;
    private String draft_file;
    /**
     * Stacking order of placed stickers; onTop moves a view to the end.
     */
    private ArrayList<View> mViews = new ArrayList<>();
    /**
     * The single sticker in edit mode; setCurrentEdit and onEdit switch it.
     */
    private StickerView mCurrentView;
    private String video_url;
    /**
     * Measured from layout_movie_wrapper at click time and used both as lout_main's size and as
     * the export size.
     */
    int save_width, save_height;
    /**
     * Its size decides which export branch Next takes, and it is searched by filePath on delete
     * and edit.
     */
    ArrayList<StickerView> stickerArrayList = new ArrayList<>();
    SimpleExoPlayer player;
    /**
     * Index of the category chosen in onStickerClick; onItemClick uses it to resolve sticker
     * files.
     */
    int pos = 0;


    /**
     * Copies in 1 KB chunks until read returns -1; dst is overwritten, and try-with-resources
     * closes both streams even when a read or write throws.
     */
    public static void copy(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src)) {
            try (OutputStream out = new FileOutputStream(dst)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_sticker);
        // Listing assets runs off the main thread; getImage itself posts setAdapter back to the UI
        // thread, so the category row appears after initView has finished.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    getImage(Video_Sticker_Activity.this);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            // Passed unchanged to Post_Video_A; it stays null when the extra is absent.
            draft_file = intent.getStringExtra("draft_file");
        }

        try {
            // Editing and preview use the copy in outputfile4. outputfile2 only changes when an
            // export succeeds and outputfile3 is renamed onto it. A failed copy is logged
            // and outputfile4 deleted, so no stale or partial copy is shown or exported.
            copy(new File(Variables.outputfile2), new File(Variables.outputfile4));
        } catch (IOException e) {
            e.printStackTrace();
            new File(Variables.outputfile4).delete();
        }

        video_url = Variables.outputfile4;
        next_btn = findViewById(R.id.next_btn);
        lout_main = findViewById(R.id.lout_main);
        lout_sticker = findViewById(R.id.lout_sticker);
        sticker_view = findViewById(R.id.sticker_view);
        back = findViewById(R.id.back);
        sticker_list = findViewById(R.id.sticker_list);
        gvStickers = findViewById(R.id.gv_stickers);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });

        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read at click time; before the wrapper has been laid out both values are 0.
                save_width = findViewById(R.id.layout_movie_wrapper).getWidth();
                save_height = findViewById(R.id.layout_movie_wrapper).getHeight();

                if (stickerArrayList.size() != 0) {

                    Functions.Show_loader(Video_Sticker_Activity.this, false, false);

                    // Clears edit mode first so the selection handles are not captured in the
                    // snapshot.
                    if (mCurrentView != null) {
                        mCurrentView.setInEdit(false);
                    }

                    sticker_view.setLocked(true);
                    // The drawing cache renders lout_main with its sticker children into one
                    // bitmap, which becomes the overlay.
                    lout_main.setDrawingCacheEnabled(true);
                    Bitmap bitmap = lout_main.getDrawingCache();

                    try {
                        FileOutputStream outputStream = new FileOutputStream(Variables.hide_image);
                        // PNG keeps the bitmap's alpha channel; the quality argument is ignored
                        // for PNG.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        outputStream.close();
                        // Asks the media scanner to index the written overlay file.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(Variables.hide_image)));
                        sendBroadcast(intent);

                        EpVideo epVideo = new EpVideo(Variables.outputfile4);
                        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(Variables.outputfile3);
                        outputOption.setWidth(save_width);
                        outputOption.setHeight(save_height);
                        // The overlay starts at (0,0) and has the same size as the output, so the
                        // snapshot covers the whole frame.
                        epVideo.addDraw(new EpDraw(new File(Variables.hide_image).getPath(), 0, 0, save_width, save_height, false));

                        EpEditor.exec(epVideo, outputOption, new OnEditorListener() {
                            @Override
                            public void onSuccess() {
                                // The re-encoded file replaces outputfile2 only in onSuccess.
                                new File(Variables.outputfile3).renameTo(new File(Variables.outputfile2));

                                Intent intent = new Intent(Video_Sticker_Activity.this, Post_Video_A.class);
                                intent.putExtra("draft_file", draft_file);
                                startActivity(intent);

                                Functions.cancel_loader();
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }

                            @Override
                            public void onFailure() {
                                Functions.cancel_loader();
                                Toast.makeText(Video_Sticker_Activity.this, "Could not save the video", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onProgress(float progress) {
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        Functions.cancel_loader();
                    }


                } else {
                    // With no stickers the video is still re-encoded to the wrapper size, but
                    // without an overlay.
                    Functions.Show_loader(Video_Sticker_Activity.this, false, false);

                    EpVideo epVideo = new EpVideo(Variables.outputfile4);

                    EpEditor.OutputOption outputOption = new EpEditor.OutputOption(Variables.outputfile3);
                    outputOption.setWidth(save_width);
                    outputOption.setHeight(save_height);

                    EpEditor.exec(epVideo,outputOption,new OnEditorListener(){
                        @Override
                        public void onSuccess() {
                            new File(Variables.outputfile3).renameTo(new File(Variables.outputfile2));

                            Intent intent = new Intent(Video_Sticker_Activity.this, Post_Video_A.class);
                            intent.putExtra("draft_file", draft_file);
                            startActivity(intent);

                            Functions.cancel_loader();
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }

                        @Override
                        public void onFailure() {
                            Functions.cancel_loader();
                            Toast.makeText(Video_Sticker_Activity.this, "Could not save the video", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onProgress(float progress) {

                        }
                    });
                }
            }
        });

        Set_Player(video_url);
    }

    public void Set_Player(String videoPath) {
        // The player is prepared with an extractor source for the local path, loops forever and
        // starts as soon as it is ready.
        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector());
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "TikTok"));
        ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoPath));
        player.prepare(videoSource);
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.addListener(this);
        player.setPlayWhenReady(true);

        gpuPlayerView = new GPUPlayerView(this);

        // Reads the rotation tag once, and the retriever is released right away.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        retriever.setDataSource(videoPath);
        String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Only an explicit "0" rotation scales to fit the width; a null tag or any other angle
        // uses RESIZE_NONE.
        if (rotation != null && rotation.equalsIgnoreCase("0")) {
            gpuPlayerView.setPlayerScaleType(PlayerScaleType.RESIZE_FIT_WIDTH);
        } else {
            gpuPlayerView.setPlayerScaleType(PlayerScaleType.RESIZE_NONE);
        }

        gpuPlayerView.setSimpleExoPlayer(player);
        gpuPlayerView.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
        ((MovieWrapperView) findViewById(R.id.layout_movie_wrapper)).addView(gpuPlayerView);
        // Starts the GPU view's rendering; without it the attached player would not be drawn.
        gpuPlayerView.onResume();
    }

    @Override
    protected void onStop() {
        // Playback pauses while the activity is hidden; onStart and onRestart resume it.
        super.onStop();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player and nulls it, so the lifecycle null checks skip it afterward.
        super.onDestroy();
        if (player != null) {
            player.removeListener(this);
            player.release();
            player = null;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Player.EventListener callbacks from here on are required by the interface and do nothing.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * Each top-level folder under "sticker" becomes one category holding that folder's file names.
     * The static list, which outlives this activity, is filled afresh each time.
     */
    private void getImage(Context mContext) throws IOException {
        stickerLists = new ArrayList<>();
        AssetManager assetManager = mContext.getAssets();
        List<String> list = Arrays.asList(assetManager.list("sticker"));
        for (int i = 0; i < list.size(); i++) {
            StickerList stickerList = new StickerList();
            stickerList.setStickers_name(list.get(i));
            // Each entry receives the number of categories, not its own file count.
            stickerList.setStickerlist_number(list.size());
            // File names are stored in the order AssetManager.list returns them; positions in the
            // sticker list index into this list.
            stickerList.setStickerslist(Arrays.asList(assetManager.list("sticker/" + list.get(i))));
            stickerLists.add(stickerList);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setAdapter();
            }
        });
    }

    private void setAdapter() {
        stickerList_adapter = new StickerList_Adapter(this, stickerLists);
        LinearLayoutManager sticker_list_linearlayout = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        sticker_list.setLayoutManager(sticker_list_linearlayout);
        sticker_list.setAdapter(stickerList_adapter);
        // Set right after setAdapter; holders are built on a later layout pass, so they still
        // receive this listener.
        stickerList_adapter.setItemClickListener(this);
    }

    @Override
    public void OnItemClick(View view, int position) {

    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    public void onStickerClick(View view, int position) {
        // Sizing lout_main to the video wrapper keeps sticker placement and the exported snapshot
        // aligned with the video area.
        save_width = findViewById(R.id.layout_movie_wrapper).getWidth();
        save_height = findViewById(R.id.layout_movie_wrapper).getHeight();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(save_width, save_height);
        lout_main.setLayoutParams(params);
        pos = position;
        setStickerAdapter(position);
    }

    private void setStickerAdapter(int position) {
        // The category index is passed to StickerAdapter; pos keeps the same index for
        // onItemClick.
        StickerAdapter stickerAdapter = new StickerAdapter(this, position);
        LinearLayoutManager sticker_linearlayout = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        gvStickers.setLayoutManager(sticker_linearlayout);
        gvStickers.setAdapter(stickerAdapter);
        stickerAdapter.setOnItemClickListener(this);

    }

    /**
     * Adds a sticker that fills lout_main, makes it the one being edited, and registers it in both
     * tracking lists.
     */
    public void addStickerView(Bitmap bitmap,String filePath) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap,filePath);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removal from stickerArrayList matches on filePath ignoring case and drops only
                // the first match.
                mViews.remove(stickerView);
                lout_main.removeView(stickerView);

                for (int i = 0; i < stickerArrayList.size(); i++) {
                    if (stickerArrayList.get(i).filePath.equalsIgnoreCase(stickerView.filePath)) {
                        stickerArrayList.remove(i);
                        break;
                    }
                }
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Relies on mCurrentView being non-null, which holds once any sticker has been
                // added through setCurrentEdit.
                mCurrentView.setInEdit(false);

                for (int i = 0; i < stickerArrayList.size(); i++) {
                    if (stickerArrayList.get(i).filePath.equalsIgnoreCase(mCurrentView.filePath)) {
                        // The list entry with the outgoing sticker's filePath is replaced by that
                        // view before the new one takes over.
                        stickerArrayList.set(i, mCurrentView);
                        break;
                    }
                }

                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
                Log.e("onEdit Stricker", " getX: " + stickerView.getX() + " getY: " + stickerView.getY());
            }

            @Override
            public void onTop(StickerView stickerView) {
                int position = mViews.indexOf(stickerView);
                // A sticker already last is left alone; otherwise it is removed and appended, for
                // example index 1 of 3 moves to index 2.
                if (position == mViews.size() - 1) {
                    return;
                }
                mViews.add(mViews.remove(position));
            }
        });
        // The new view is sized to lout_main's current size, which onStickerClick has set to the
        // wrapper's size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(lout_main.getWidth(), lout_main.getHeight());
        lout_main.addView(stickerView, params);

        mViews.add(stickerView);
        setCurrentEdit(stickerView);
        stickerArrayList.add(stickerView);
    }

    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    @Override
    public void onItemClick(int position, View v) {
        AssetManager assetManager = getAssets();
        try {
            // pos picks the category folder and position picks the file; the file name then serves
            // as the sticker's filePath for later delete and edit matching.
            InputStream open = assetManager.open("sticker/" + stickerLists.get(pos).getStickers_name() + "/" + stickerLists.get(pos).getStickerslist().get(position));
            Bitmap bitmap = BitmapFactory.decodeStream(open);
            open.close();
            addStickerView(bitmap, stickerLists.get(pos).getStickerslist().get(position));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
