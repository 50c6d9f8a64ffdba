/*
 * Draws a toggle whose whole state is isOpen. performClick flips it through setState, which
 * redraws and, when notify is set, calls the listener's open or close. onDraw paints a track in
 * the theme colour when open or light grey when closed. A white knob sits at its right or left
 * end, and shapeType picks the corner radii.
 */
package com.torrovel.ui.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.torrovel.R;

/**
 * 开关: drawn in code, a tap flips it and tells the listener. Shape 1 is square, 2 is round.
 */
public class SlideSwitch extends View {

    public interface SlideListener {
        void open();

        void close();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Any value other than 2 gives the square form.
     */
    private int shapeType = 1;
    private boolean isOpen;
    private SlideListener listener;

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        // The state flips before super.performClick, so an OnClickListener already sees the new
        // isOpen.
        setState(!isOpen, true);
        return super.performClick();
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public boolean getIsOpen() {
        return isOpen;
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    /** notify: whether the listener hears of the change (the app sets server states without it). */
    public void setState(boolean open, boolean notify) {
        isOpen = open;
        invalidate();
        if (notify && listener != null) {
            if (open) listener.open();
            else listener.close();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Default size is 50x28dp, e.g. 150x84px at density 3; resolveSize lets an exact or
        // smaller parent limit win.
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), gap = h / 10;
        // The round form uses half the height, giving pill ends; the square form uses an eighth.
        float r = shapeType == 2 ? h / 2 : h / 8;
        paint.setColor(isOpen ? ContextCompat.getColor(getContext(), R.color.APP_ThemeRGB) : Color.LTGRAY);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        // the knob sits right when open, left when closed
        float knob = h - 2 * gap, left = isOpen ? w - gap - knob : gap;
        paint.setColor(Color.WHITE);
        rect.set(left, gap, left + knob, gap + knob);
        // The knob's radius is the track's less the gap so the curves stay parallel; in round form
        // 42−8.4=33.6, exactly half the knob.
        canvas.drawRoundRect(rect, r - gap, r - gap, paint);
    }
}
