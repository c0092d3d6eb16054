// Stand-in for GPUVideo's scale types, which no registry here serves.
package com.daasuu.gpuv.player;

public enum PlayerScaleType {
    RESIZE_FIT_WIDTH,
    RESIZE_NONE
}
