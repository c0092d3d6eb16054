package com.calmevex.in.Video_Recording;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen after the sticker screen. It receives the extra "draft_file".
 */
public class Post_Video_A extends AppCompatActivity {
}
