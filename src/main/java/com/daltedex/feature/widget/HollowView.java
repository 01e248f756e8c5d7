/*
 * Fills its whole area with translucent black, then clears the shapes of the added holes so those
 * parts become fully see-through. Callers fill the hole list with addGuideDrawInfo and empty it
 * with clearGuideDrawInfo. Neither of these redraws the view, so applyChange must follow them.
 * Every hole draws with the one shared CLEAR paint, so only its shape matters, not its colour.
 */
package com.daltedex.feature.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Dims the whole view except the holes added with addGuideDrawInfo. Changes show after
 * applyChange.
 */
public class HollowView extends View {

    /**
     * An alpha of B3 is 179 out of 255, so black at about 70% opacity.
     */
    private static final int DIM_COLOR = Color.parseColor("#B3000000");

    private final List<GuideDrawInfo> mGuideDrawInfos = new ArrayList<>();
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HollowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // CLEAR sets every pixel a shape covers to fully transparent.
        mHolePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Software rendering is used so that the CLEAR drawing acts on this view's own pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * The list keeps the given object itself, so changing a hole's fields later changes what the
     * next draw clears.
     */
    public void addGuideDrawInfo(GuideDrawInfo info) {
        mGuideDrawInfos.add(info);
    }

    public void clearGuideDrawInfo() {
        mGuideDrawInfos.clear();
    }

    public void applyChange() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The offscreen layer leaves CLEAR only the dim colour to erase. restoreToCount then lays
        // the result over whatever is drawn beneath.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(DIM_COLOR);
        for (GuideDrawInfo info : mGuideDrawInfos) {
            info.draw(canvas, mHolePaint);
        }
        canvas.restoreToCount(layer);
    }

    /**
     * One hole of the overlay.
     */
    public abstract static class GuideDrawInfo {
        /**
         * Package-private, so only classes in this package can define new hole shapes.
         */
        abstract void draw(Canvas canvas, Paint paint);
    }

    public static class RoundRectHollowed extends GuideDrawInfo {
        /**
         * Sides default to 0, so a side that is never set leaves the hole empty or partial.
         * Setters return this so a hole can be built in one chain. For example, left 10, top 10,
         * right 110, bottom 60 with both radii 8 clears a 100 by 50 px rectangle with 8 px
         * corners.
         */
        private final RectF rect = new RectF();
        private float rx;
        private float ry;

        public RoundRectHollowed setLeft(float left) {
            rect.left = left;
            return this;
        }

        public RoundRectHollowed setRight(float right) {
            rect.right = right;
            return this;
        }

        public RoundRectHollowed setTop(float top) {
            rect.top = top;
            return this;
        }

        public RoundRectHollowed setBottom(float bottom) {
            rect.bottom = bottom;
            return this;
        }

        public RoundRectHollowed setRX(float rx) {
            this.rx = rx;
            return this;
        }

        public RoundRectHollowed setRY(float ry) {
            this.ry = ry;
            return this;
        }

        @Override
        void draw(Canvas canvas, Paint paint) {
            canvas.drawRoundRect(rect, rx, ry, paint);
        }
    }

    public static class CircleHollowed extends GuideDrawInfo {
        private float cx;
        private float cy;
        /**
         * A radius of 0 clears nothing; coordinates are in the view's pixels.
         */
        private float radius;

        public CircleHollowed setCx(float cx) {
            this.cx = cx;
            return this;
        }

        public CircleHollowed setCy(float cy) {
            this.cy = cy;
            return this;
        }

        public CircleHollowed setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        @Override
        void draw(Canvas canvas, Paint paint) {
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
