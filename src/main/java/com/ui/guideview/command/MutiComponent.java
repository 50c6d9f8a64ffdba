/*
 * Draws a translucent full-screen layer over an Activity and walks through a list of CommandBean
 * steps one at a time. show finds the Activity through the first bean whose view has one, adds the
 * layer to the decor view and calls next. next advances index, hands the new step to the listener
 * and redraws. Every click on the layer calls next again, and the click after the last step
 * removes it. onDraw cuts a padded hole around the current bean's view when that view is showing,
 * outlines the hole in white and places the bean's text above or below it.
 */
package com.ui.guideview.command;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导蒙层：盖在 Activity 上，逐条显示 CommandBean，高亮其 view 并显示其文字。
 * 每一步开始时把 bean 交给监听者（如切到该页），点击进入下一步，最后一步点击后关闭。
 */
@SuppressLint("ViewConstructor")
public class MutiComponent extends View {
    public interface OnStepListener {
        void onStep(CommandBean bean);
    }

    /**
     * A private copy made in show, so later changes to the caller's list do not change the guide.
     */
    private final List<CommandBean> steps;
    private final OnStepListener listener;
    /**
     * Starts at -1, and show calls next before the first draw, so the first step drawn is index 0.
     */
    private int index = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF hole = new RectF();
    private final int[] loc = new int[2];

    private MutiComponent(Context context, List<CommandBean> steps, OnStepListener listener) {
        super(context);
        this.steps = steps;
        this.listener = listener;
        setClickable(true);
        // Being clickable makes the layer consume touches, so views underneath it get none while
        // the guide is up.
        setOnClickListener(v -> next());
    }

    /** 显示引导；列表为空或找不到 Activity 时什么也不做 */
    public static void show(List<CommandBean> list, OnStepListener listener) {
        if (list == null || list.isEmpty()) return;
        Activity activity = null;
        for (CommandBean b : list) {
            // The assignment inside the condition keeps the first Activity found; beans with a
            // null view or a non-Activity context are skipped.
            if (b.view != null && (activity = findActivity(b.view.getContext())) != null) break;
        }
        if (activity == null) return;
        MutiComponent guide = new MutiComponent(activity, new ArrayList<>(list), listener);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(guide,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        guide.next();
    }

    private static Activity findActivity(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return (Activity) (c instanceof Activity ? c : null);
    }

    private void next() {
        index++;
        if (index >= steps.size()) {
            ((ViewGroup) getParent()).removeView(this);
            return;
        }
        if (listener != null) listener.onStep(steps.get(index));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Math.min keeps the lookup inside the list if a draw happens after index has passed the
        // last step.
        CommandBean bean = steps.get(Math.min(index, steps.size() - 1));
        View target = bean.view;
        int pad = ScreenUtils.dip2px(6, getContext());
        // A hole is cut only for a view that is shown and laid out; otherwise the hole collapses
        // to the screen center and the text is placed around that point.
        boolean hasHole = target != null && target.isShown() && target.getWidth() > 0;
        if (hasHole) {
            // 目标相对于蒙层的位置（切页后可能刚完成布局，所以每次绘制时重新计算）
            target.getLocationInWindow(loc);
            float x = loc[0], y = loc[1];
            getLocationInWindow(loc);
            // Converts window coordinates to the layer's own coordinates and grows the rect by
            // pad; e.g. target at (100, 300), layer at (0, 72), pad 12 gives left 88, top 216.
            hole.set(x - loc[0] - pad, y - loc[1] - pad,
                    x - loc[0] + target.getWidth() + pad, y - loc[1] + target.getHeight() + pad);
        } else {
            hole.set(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f, getHeight() / 2f);
        }
        path.reset();
        // With EVEN_ODD, the area covered by both rects stays unfilled, so the target shows
        // through the dim layer.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (hasHole) path.addRect(hole, Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xB0000000);
        canvas.drawPath(path, paint);
        paint.setColor(Color.WHITE);
        if (hasHole) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ScreenUtils.dip2px(2, getContext()));
            canvas.drawRect(hole, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        // 文字放在高亮区的下方，高亮区在下半屏时放到上方
        paint.setTextSize(ScreenUtils.dip2px(18, getContext()));
        String text = bean.text == null ? "" : bean.text;
        float w = paint.measureText(text);
        // Centers the text on the hole but keeps it at least pad from either edge; e.g. center 50,
        // text width 200, pad 12 gives -50, which is clamped to 12.
        float tx = Math.max(pad, Math.min(hole.centerX() - w / 2, getWidth() - w - pad));
        // ascent is negative, so subtracting it moves the baseline down by the text height and the
        // top of the text sits 2*pad below the hole. Above the hole, the baseline sits 2*pad above
        // its top.
        float ty = hole.centerY() > getHeight() / 2f ? hole.top - 2 * pad : hole.bottom + 2 * pad - paint.ascent();
        canvas.drawText(text, tx, ty, paint);
    }
}
