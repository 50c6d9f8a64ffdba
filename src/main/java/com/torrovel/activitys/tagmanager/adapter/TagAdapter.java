package com.torrovel.activitys.tagmanager.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrovel.beans.JsonTag;

import java.util.List;

/**
 * A grid of tags. A tag moving between the grids is added hidden at the end (setVisible(false),
 * addItem) and shown once it arrives; the tag leaving is marked (setRemove) and dropped (remove).
 */
abstract class TagAdapter extends BaseAdapter {
    final Context context;
    final List<JsonTag.TagBean> list;
    private boolean lastVisible = true;
    private int removePos = -1;

    TagAdapter(Context context, List<JsonTag.TagBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Shows or hides the last tag, the one just added.
     */
    public void setVisible(boolean visible) {
        lastVisible = visible;
    }

    public void addItem(JsonTag.TagBean tag) {
        list.add(tag);
        notifyDataSetChanged();
    }

    /**
     * Marks the tag at position as leaving; it is hidden until remove() drops it.
     */
    public void setRemove(int position) {
        removePos = position;
        notifyDataSetChanged();
    }

    public void remove() {
        if (removePos >= 0 && removePos < list.size()) list.remove(removePos);
        removePos = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public JsonTag.TagBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = (TextView) convertView;
        if (text == null) {
            text = new TextView(context);
            text.setId(android.R.id.text1);
            text.setGravity(Gravity.CENTER);
            text.setSingleLine(true);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setTextColor(Color.DKGRAY);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setStroke(1, Color.LTGRAY);
            bg.setCornerRadius(pad / 2f);
            text.setBackground(bg);
        }
        text.setText(getItem(position).TEXT);
        boolean hidden = position == removePos || (!lastVisible && position == list.size() - 1);
        text.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        return text;
    }
}
