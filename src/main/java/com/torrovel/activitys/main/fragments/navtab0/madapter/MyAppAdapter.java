/*
 * Backs a drag-sortable RecyclerView of app shortcuts whose rows come from an
 * AbstractDataProvider, normally a MyAppProvider holding AppItem objects. A long press that starts
 * a drag puts the pressed item into delete mode through the provider's setDelete, blocks taps via
 * isClick and vibrates. Each move reorders the provider and renumbers ORDERPOS to match list
 * order. Tapping a row while any item is in delete mode clears delete mode and hands the list to
 * AppItem.moveFinish; otherwise it opens BWebViewActivity, guarded by the static isToActivity
 * flag. Several methods cast the provider to MyAppProvider or DataProvider, so it must be one.
 */
package com.torrovel.activitys.main.fragments.navtab0.madapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bases.BaseApplication;
import com.bases.baseinterface.IBaseActivity;
import com.common.data.AbstractDataProvider;
import com.common.data.DataProvider;
import com.common.utils.DrawableUtils;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.webview.BWebViewActivity;
import com.torrovel.beans.AppItem;
import com.torrovel.configs.API;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.MyViewHolder>
        implements DraggableItemAdapter<MyAppAdapter.MyViewHolder> {
    /**
     * Casts in onMoveItem, clsUninstan and the click listener assume this is a MyAppProvider whose
     * data is a List of AppItem.
     */
    private AbstractDataProvider mProvider;
    /**
     * Cleared when a drag begins in onGetItemDraggableRange and set again in onCheckCanStartDrag,
     * so a touch that turned into a drag is not treated as a tap.
     */
    public boolean isClick = true;
    /**
     * Static, so one pending launch blocks item taps in every adapter instance until
     * setIsToActivity(true) is called; its accessors are synchronized on the class.
     */
    private static boolean isToActivity = true;
    private Vibrator mVibrator;

    public MyAppAdapter(AbstractDataProvider dataProvider) {
        mProvider = dataProvider;
        // Stable ids let RecyclerView track rows across moves; getItemId takes them from the
        // provider's items.
        setHasStableIds(true);
        mVibrator = (Vibrator) BaseApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public AbstractDataProvider getmProvider() {
        return mProvider;
    }

    @Override
    public long getItemId(int position) {
        return mProvider.getItem(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        return mProvider.getItem(position).getViewType();
    }

    @Override
    public MyAppAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View v = inflater.inflate(R.layout.item_myapp, null);
        MyAppAdapter.MyViewHolder myViewHolder = new MyAppAdapter.MyViewHolder(v);
        myViewHolder.adapter = this;
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyAppAdapter.MyViewHolder holder, int position) {
        final AppItem item = (AppItem) mProvider.getItem(position).getData();
        final String imageUrl = API.BASE_URL + item.APPHEADIMG;
        // The holder keeps the bound AppItem so its click listeners act on the row it currently
        // shows, even after recycling.
        holder.item = item;
        holder.mItemText.setText(item.APPNAME);
        ImageLoader.getInstance().displayImage(imageUrl, holder.mItemLogo);
        if (item.unInstan) {
            holder.myAppDel.setVisibility(View.VISIBLE);
        } else {
            holder.myAppDel.setVisibility(View.GONE);
        }
        // set background resource (target view ID: container)
        final int dragState = holder.getDragStateFlags();
        if ((dragState & RecyclerViewDragDropManager.STATE_FLAG_IS_UPDATED) != 0) {
            int bgResId;
            if ((dragState & RecyclerViewDragDropManager.STATE_FLAG_IS_ACTIVE) != 0) {
                bgResId = R.drawable.bg_item_dragging_active_state;
                // need to clear drawable state here to get correct appearance of the dragging item.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    DrawableUtils.clearState(holder.mContainer.getForeground());
                }
            } else if ((dragState & RecyclerViewDragDropManager.STATE_FLAG_DRAGGING) != 0) {
                bgResId = R.drawable.bg_item_dragging_state;
            } else {
                bgResId = R.drawable.bg_item_normal_state;
            }
            holder.mContainer.setBackgroundResource(bgResId);
        }
    }

    @Override
    public int getItemCount() {
        return mProvider.getCount();
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }
        // Default mode shifts the item past the rows in between, e.g. moving 0 to 2 in [A,B,C]
        // gives [B,C,A]; the other mode swaps the two items, giving [C,B,A], and redraws every
        // row.
        if (mItemMoveMode == RecyclerViewDragDropManager.ITEM_MOVE_MODE_DEFAULT) {
            mProvider.moveItem(fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        } else {
            mProvider.swapItem(fromPosition, toPosition);
            notifyDataSetChanged();
        }
        // ORDERPOS is rewritten to each item's index after the move, so [B,C,A] ends with B=0,
        // C=1, A=2.
        final List<AppItem> mList=((MyAppProvider)mProvider).getmData();
        for (int i=0;i<mList.size();i++){
            mList.get(i).ORDERPOS=i;
        }
    }

    /**
     * Holds one row's views plus back references to its adapter and AppItem, which
     * onCreateViewHolder and onBindViewHolder set before any click can arrive.
     */
    public static class MyViewHolder extends AbstractDraggableItemViewHolder {
        RelativeLayout mContainer;
        TextView mItemText;
        ImageView mItemLogo;
        ImageView myAppDel;
        MyAppAdapter adapter;
        AppItem item=null;


        public MyViewHolder(View itemView) {
            super(itemView);
            mContainer = itemView.findViewById(R.id.myAppItem);
            mItemText = itemView.findViewById(R.id.myAppText);
            mItemLogo = itemView.findViewById(R.id.myAppLogo);
            myAppDel = itemView.findViewById(R.id.myAppDel);
            itemView.setOnClickListener(itemClick);
            myAppDel.setOnClickListener(itemDelClick);
        }

        View.OnClickListener itemClick=(v)->{
            // Taps are ignored while isClick is false, that is, after a drag has started and until
            // the next touch is checked.
            if (!adapter.isClick) return;
            // A tap anywhere while any item is in delete mode only leaves delete mode and passes
            // the whole list to AppItem.moveFinish; it does not open the app.
            if (adapter.checkUninstan()) {
                adapter.clsUninstan();
                AppItem.moveFinish((IBaseActivity) v.getContext(), ((MyAppProvider)adapter.getmProvider()).getmData());
                return;
            }
            // The flag is cleared before launching, so further taps do nothing until it is set to
            // true again; a context that is not an IBaseActivity launches nothing and leaves the
            // flag unchanged.
            if (!getIsToActivity()) return;
            if (v.getContext() instanceof IBaseActivity) {
                setIsToActivity(false);
                IBaseActivity mBaseA = (IBaseActivity) v.getContext();
                Intent intent = new Intent(v.getContext(), BWebViewActivity.class);
                intent.putExtra("url", item.APPURL);
                intent.putExtra("appid", item.APPID);//应用id
                mBaseA.toActivity(intent, 0);
            }
        };

        View.OnClickListener itemDelClick=(v)->{
            // With no signed-in user, delete mode is cleared on all items before the delete.
            if (((Applica)Applica.getInstance()).getLoginUser()==null){
                adapter.clsUninstan();
            }
            AppItem.delApp(v.getContext(),item);
        };

    }

    @Override
    public void onItemDragStarted(int position) {
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
    }

    /**
     * Read by onMoveItem to choose between moving and swapping; the setter returns this for
     * chaining.
     */
    private int mItemMoveMode = RecyclerViewDragDropManager.ITEM_MOVE_MODE_DEFAULT;
    public MyAppAdapter setmItemMoveMode(int mode) {
        mItemMoveMode = mode;
        return this;
    }

    @Override
    public boolean onCheckCanStartDrag(MyAppAdapter.MyViewHolder holder, int position, int x, int y) {
        isClick=true;
        return true;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(MyAppAdapter.MyViewHolder holder, int position) {
        // Called when a drag begins: all delete flags are cleared first, so only the pressed item
        // ends up in delete mode.
        if (checkUninstan()) clsUninstan();
        if (mProvider instanceof MyAppProvider) {
            ((MyAppProvider)mProvider).setDelete(position,true);
        }
        // Blocks the tap that ends this gesture and gives a 50 ms vibration as feedback.
        isClick=false;
        mVibrator.vibrate(50);
        // Returning null puts no limit on where the item may be dropped.
        return null;
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    /**
     * Linear scan that returns true when at least one item is in delete mode and false for an
     * empty list.
     */
    public boolean checkUninstan() {
        final List<AppItem> mList = ((DataProvider<AppItem>) mProvider).getmData();
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).unInstan) return true;
        }
        return false;
    }

    public boolean checkUninstan(int position) {
        final List<AppItem> mList = ((DataProvider<AppItem>) mProvider).getmData();
        if (mList.get(position).unInstan) return true;
        return false;
    }

    /**
     * Each flagged item goes through setDelete, so each one fires its own notifyItemChanged.
     */
    public void clsUninstan() {
        final List<AppItem> mList = ((DataProvider<AppItem>) mProvider).getmData();
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).unInstan) ((MyAppProvider)mProvider).setDelete(i,false);
        }
    }

    public synchronized static void setIsToActivity(boolean isToAct) {
        MyAppAdapter.isToActivity = isToAct;
    }

    public synchronized static boolean getIsToActivity() {
        return MyAppAdapter.isToActivity;
    }

    private interface Draggable extends DraggableItemConstants {

    }
}
