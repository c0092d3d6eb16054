/*
 * Draws one sticker bitmap inside a rectangle and moves that rectangle with touch drags. On the
 * first layout the rectangle is centred, and every move recomputes the delete handle's square
 * around its top-right corner. Touches are decided by hit test: a down on the handle while in edit
 * asks the listener to delete, a down on the bitmap raises the view and tells the listener, and
 * moves shift the bitmap only in edit. setBitmap must be called before the view is laid out or
 * drawn, because sizing and drawing both read the bitmap.
 */
package com.calmevex.in.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.calmevex.in.R;

/**
 * One image sticker. The view fills its parent and draws its bitmap, first in the middle. In edit
 * it also draws a frame and a delete handle on the bitmap's top-right corner, and can be dragged.
 */
public class StickerView extends View {
    public String filePath;
    private Bitmap mBitmap;
    private final Bitmap deleteBitmap;
    private final Paint framePaint = new Paint();
    private final RectF bitmapRect = new RectF();
    private final RectF deleteRect = new RectF();
    private boolean isInEdit;
    private float lastX, lastY;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
    }

    public void setBitmap(Bitmap bitmap, String filePath) {
        this.mBitmap = bitmap;
        this.filePath = filePath;
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the first sizing, from 0x0, centres the bitmap, so later size changes keep the
        // dragged place; a 400x300 view and a 100x80 bitmap give an offset of 150, 110.
        if (oldw == 0 && oldh == 0) {
            bitmapRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            moveBy((w - mBitmap.getWidth()) / 2f, (h - mBitmap.getHeight()) / 2f);
        }
    }

    private void moveBy(float dx, float dy) {
        bitmapRect.offset(dx, dy);
        float half = deleteBitmap.getWidth() / 2f;
        // The handle is a square as wide as the delete drawable, centred on the bitmap's top-right
        // corner, so half of it hangs outside the bitmap.
        deleteRect.set(bitmapRect.right - half, bitmapRect.top - half, bitmapRect.right + half, bitmapRect.top + half);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, null, bitmapRect, null);
        if (isInEdit) {
            canvas.drawRect(bitmapRect, framePaint);
            canvas.drawBitmap(deleteBitmap, null, deleteRect, null);
        }
    }

    /**
     * A touch outside the bitmap and the handle is not taken, so a sticker below gets it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The handle is tested before the bitmap, so a down on the part of the handle that
                // overlaps the bitmap deletes instead of dragging.
                if (isInEdit && deleteRect.contains(x, y)) {
                    operationListener.onDeleteClick();
                    return true;
                }
                // Returning false on a down means this view gets none of that gesture's later
                // events, and Android offers it to the views below.
                if (!bitmapRect.contains(x, y)) {
                    return false;
                }
                bringToFront();
                // A listener must be set before touches arrive, since these calls are made without
                // a null test.
                operationListener.onTop(this);
                if (!isInEdit) {
                    operationListener.onEdit(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isInEdit) {
                    // Each move is relative to the previous event point, so a drag follows the
                    // finger step by step.
                    moveBy(x - lastX, y - lastY);
                }
                break;
        }
        // The point is also stored for a taken down, so the first move is measured from where the
        // finger went down.
        lastX = x;
        lastY = y;
        return true;
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
