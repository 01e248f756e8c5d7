package com.daltedex.andes.tools.uitools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A user's photo, with an optional badge dot at its top right corner.
 */
public class ProfilePhotoView extends ImageView {

    private boolean mBadgeEnable;

    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProfilePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBadgePaint.setColor(Color.RED);
    }

    public void setBadgeEnable(boolean enable) {
        mBadgeEnable = enable;
        invalidate();
    }

    public void setImage(Drawable drawable) {
        setImageDrawable(drawable);
    }

    /**
     * Lets go of the image when the view is no longer used.
     */
    public void destroy() {
        setImageDrawable(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBadgeEnable) {
            float radius = getWidth() / 10f;
            canvas.drawCircle(getWidth() - radius, radius, radius, mBadgePaint);
        }
    }
}
