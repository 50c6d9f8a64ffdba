/*
 * Lets the topmost child be dragged vertically past its scroll limits at half the finger's
 * movement, then springs it back on release. onInterceptTouchEvent watches each gesture from its
 * down event. It takes the gesture over once the finger moves past the touch slop downward while
 * nothing visible can scroll up, or upward while nothing can scroll down. onTouchEvent then sets
 * the child's translation and reports each offset. One active pointer is tracked, and a second
 * finger going down or the active finger lifting hands tracking over without a jump. Both touch
 * methods share downY, startY, offset and sliding.
 */
package com.ui.slidingLayout;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 弹性拉动布局：内容到顶后继续下拉、到底后继续上拉时，内容（最上层的子 View）随手指带阻尼移动，
 * 每次移动回调 onSlidingOffset；松手回调 onSlidingStateChange(STATE_IDLE) 并弹回原位。
 */
public class SlidingLayout extends FrameLayout {
    public static final int STATE_IDLE = 1;
    public static final int STATE_SLIDING = 2;
    /**
     * Translation is the finger's travel times this; e.g. 100 px of drag moves the child 50 px.
     */
    private static final float DAMPING = 0.5f;

    public interface SlidingListener {
        void onSlidingOffset(View view, float offset);

        void onSlidingStateChange(View view, int state);

        void onSlidingChangePointer(View view, int pointerId);
    }

    private SlidingListener listener;
    private final int touchSlop;
    /**
     * -1 means no pointer is tracked; findPointerIndex then returns a negative index and moves are
     * ignored.
     */
    private int activePointer = -1;
    private float downY, startY;
    private float offset;
    private boolean sliding;

    public SlidingLayout(Context context) {
        this(context, null);
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlidingListener(SlidingListener listener) {
        this.listener = listener;
    }

    private View getTarget() {
        // The last child is drawn on top in a FrameLayout, so it is the one moved.
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    /** v 或其子 View 能否再朝 direction（负为向上）滚动 */
    private static boolean canScroll(View v, int direction) {
        // A negative direction asks about scrolling toward the top.
        if (v.canScrollVertically(direction)) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++)
                if (g.getChildAt(i).getVisibility() == VISIBLE && canScroll(g.getChildAt(i), direction)) return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getTarget();
        if (target == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Records the start of every gesture and returns false, so children get the
                // gesture until a takeover.
                activePointer = ev.getPointerId(0);
                downY = ev.getY();
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int index = ev.findPointerIndex(activePointer);
                if (index < 0) return false;
                float dy = ev.getY(index) - downY;
                // A positive dy means the finger moved down; e.g. with a slop of 24, a 30 px pull
                // on content that cannot scroll up starts sliding.
                if ((dy > touchSlop && !canScroll(target, -1)) || (dy < -touchSlop && !canScroll(target, 1))) {
                    // startY is taken where the takeover happens, so the translation starts from
                    // zero instead of jumping by the slop.
                    startSliding(ev.getY(index));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointer = -1;
                break;
        }
        // Returning true once sliding takes the rest of the gesture away from the children.
        return sliding;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View target = getTarget();
        if (target == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 没有子 View 接收的按下也要收下，之后的移动才会到这里
                activePointer = ev.getPointerId(0);
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(activePointer);
                if (index < 0) return true;
                float y = ev.getY(index);
                if (!sliding) {
                    // Reached when no child took the down event; then a drag past the slop in
                    // either direction slides, with no scroll check.
                    if (Math.abs(y - downY) <= touchSlop) return true;
                    startSliding(y);
                }
                // e.g. startY 400 and y 500 give an offset of 50.
                offset = (y - startY) * DAMPING;
                target.setTranslationY(offset);
                if (listener != null) listener.onSlidingOffset(this, offset);
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                changePointer(ev, ev.getActionIndex());
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (ev.getPointerId(ev.getActionIndex()) == activePointer)
                    changePointer(ev, ev.getActionIndex() == 0 ? 1 : 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointer = -1;
                if (sliding) {
                    sliding = false;
                    if (listener != null) listener.onSlidingStateChange(this, STATE_IDLE);
                    // Eases the child back to 0 over 200 ms; offset is cleared so the next gesture
                    // starts from rest.
                    ObjectAnimator.ofFloat(target, "translationY", 0f).setDuration(200).start();
                    offset = 0;
                }
                return true;
        }
        return true;
    }

    private void startSliding(float y) {
        sliding = true;
        // Offsets are measured from here, not from downY.
        startY = y;
        offset = 0;
        getTarget().clearAnimation();
        if (listener != null) listener.onSlidingStateChange(this, STATE_SLIDING);
    }

    /** 换成由 index 处的手指拉动，位移保持连续 */
    private void changePointer(MotionEvent ev, int index) {
        activePointer = ev.getPointerId(index);
        // Rebases startY so that (y - startY) * DAMPING still equals offset; e.g. offset 50 with
        // the new finger at 300 gives startY 200, and the next move at 300 keeps 50.
        startY = ev.getY(index) - offset / DAMPING;
        downY = ev.getY(index);
        if (listener != null) listener.onSlidingChangePointer(this, activePointer);
    }
}
