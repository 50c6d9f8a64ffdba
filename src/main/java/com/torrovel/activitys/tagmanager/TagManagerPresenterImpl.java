/*
 * Loads tag lists through the model and moves tags between the two grids of the tag manager view.
 * Each request gets an HttpCall whose flag sends the parsed list to updateUserTag or
 * updateOutherTag. A click snapshots the cell as a bitmap, adds the tag to the other adapter
 * hidden and sets the view's isMove flag. After 50 ms it measures the last visible cell of the
 * target grid and marks the source position for removal. The snapshot then slides over a temporary
 * overlay on the decor view. When the slide ends, the overlay goes, the target item shows, the
 * source item is removed and the flag clears.
 */
package com.torrovel.activitys.tagmanager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.xutils.common.AbsCallback;
import com.torrovel.R;
import com.torrovel.activitys.tagmanager.adapter.OutherAdapter;
import com.torrovel.beans.JsonTag;
import com.torrovel.sutils.ModelUtils;
import com.torrovel.ui.taggridview.DragGridView;

import java.util.ArrayList;
import java.util.List;

public class TagManagerPresenterImpl extends TagManagerContract.TagManagerPresenter {

    @Override
    public void getUserTag(Object[] params) {
        // true makes the callback deliver its list to updateUserTag; getOutherTag passes false for
        // updateOutherTag.
        mModle.getUserTag(new HttpCall(true), params);
    }

    @Override
    public void getOutherTag(Object[] params) {
        mModle.getOutherTag(new HttpCall(false), params);
    }

    @Override
    public List<JsonTag.TagBean> getNotUserList(
            List<JsonTag.TagBean> userTags, List<JsonTag.TagBean> allTags) {
        return mModle.getNotUserList(userTags, allTags);
    }

    @Override
    public AdapterView.OnItemClickListener getItemClick() {
        return (parent, itemView, position, id) -> {
            // Clicks are ignored while a move runs. The click sets this flag before the 50 ms delay
            // and MoveAnim clears it at the end of the animation.
            if (mView.getIsMove()){
                return;
            }
            if (parent.getId() == R.id.tag_UserGrid) {//单击选中已选中标签
                //首页固定标签不允许修改，不允许移动
                if (position == 0){return;}
                ImageView image = getView(itemView);
                if (image == null){return;}
                TextView itext = itemView.findViewById(android.R.id.text1);
                int[] startLocation = new int[2];
                // The start point is read in window coordinates from the clicked cell's text
                // before either adapter changes.
                itext.getLocationInWindow(startLocation);
                JsonTag.TagBean item = (JsonTag.TagBean) parent.getAdapter().getItem(position);
                // The new cell is added hidden; MoveAnim's end handler turns it visible once the
                // snapshot arrives.
                mView.getOutherAdapter().setVisible(false);//先隐藏移动的item
                //把点击到的频道添加到未选中标签列表中
                mView.getOutherAdapter().addItem(item);
                mView.setIsMove(true);

                // The 50 ms delay gives the other grid time to lay out the added cell before its
                // position is read. The end point is the text view of the child at the last
                // visible position.
                new Handler().postDelayed(() -> {
                    TextView ot = mView.getOutherDridView().getChildAt(
                            mView.getOutherDridView().getLastVisiblePosition())
                            .findViewById(android.R.id.text1);
                    int[] endLocation = new int[2];
                    ot.getLocationInWindow(endLocation);
                    MoveAnim(image, startLocation, endLocation, item, mView.getUserDridView());
                    // Only records the position here; the item is removed by remove() in
                    // MoveAnim's end handler.
                    mView.getUserAdapter().setRemove(position);
                }, 50L);
            } else if (parent.getId() == R.id.tag_outherGrid) {//单击未选中标签
                ImageView image = getView(itemView);
                if (image == null){return;}
                TextView itext = itemView.findViewById(android.R.id.text1);
                int[] startLocation = new int[2];
                itext.getLocationInWindow(startLocation);
                // The adapter is cast to OutherAdapter to get a typed TagBean for the clicked
                // position.
                JsonTag.TagBean item = ((OutherAdapter) parent.getAdapter()).getItem(position);//获取点击的频道内容
                mView.getUserAdapter().setVisible(false);
                //添加到最后一个
                mView.getUserAdapter().addItem(item);
                mView.setIsMove(true);
                new Handler().postDelayed(() -> {
                    TextView ut = mView.getUserDridView().getChildAt(
                            mView.getUserDridView().getLastVisiblePosition())
                            .findViewById(android.R.id.text1);
                    int[] endLocation = new int[2];
                    ut.getLocationInWindow(endLocation);
                    MoveAnim(image, startLocation, endLocation, item, mView.getOutherDridView());
                    mView.getOutherAdapter().setRemove(position);
                }, 50L);
            }

        };
    }

    /**
     * Copies the cell's drawing cache into a new bitmap while caching is on, then turns caching
     * off and wraps the bitmap in a detached ImageView.
     */
    private ImageView getView(View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(view.getContext());
        iv.setImageBitmap(cache);
        return iv;
    }

    /**
     * 点击Item然后出现的动画
     *
     * @param moveView　　移动视图
     * @param startLocation　　开始位置
     * @param endLocation　　结束位置
     * @param moveTagBean　　移动的标签实体
     * @param clickGridView　　点击的GridView
     */
    final void MoveAnim(View moveView, int[] startLocation, int[] endLocation,
                        final JsonTag.TagBean moveTagBean, final GridView clickGridView) {
        int[] initLocation = new int[2];
        moveView.getLocationInWindow(initLocation);
        final ViewGroup moveViewGroup = getMoveViewGroup((Activity) moveView.getContext());
        final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
        // The offsets are relative to the view's laid-out spot: start (100,400) and end (20,900)
        // slide it from 100 px right and 400 px down to 20 px right and 900 px down over 300 ms.
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0],
                endLocation[0], startLocation[1], endLocation[1]);
        moveAnimation.setDuration(300L);
        AnimationSet moveAnimationSet = new AnimationSet(true);
        // fillAfter is false, so the snapshot does not stay at the end point; the end handler
        // removes it anyway.
        moveAnimationSet.setFillAfter(false);
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mView.setIsMove(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Removes the snapshot and then the overlay from the decor view, leaving the
                // window as it was before the move.
                moveViewGroup.removeView(mMoveView);
                ((ViewGroup) moveViewGroup.getParent()).removeView(moveViewGroup);
                // A DragGridView here means the tag left the user grid, so the other grid's new
                // item is shown and the user grid's marked item is removed; otherwise the reverse
                // happens.
                if (clickGridView instanceof DragGridView) {
                    mView.getOutherAdapter().setVisible(true);
                    mView.getOutherAdapter().notifyDataSetChanged();
                    mView.getUserAdapter().remove();
                } else {
                    mView.getUserAdapter().setVisible(true);
                    mView.getUserAdapter().notifyDataSetChanged();
                    mView.getOutherAdapter().remove();
                }
                // Cleared last, so clicks resume only after both adapters reflect the move.
                mView.setIsMove(false);
            }
        });
    }

    /**
     * 获取移动的VIEW，放入对应ViewGroup布局容器
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        // The overlay places the snapshot by margins, so its window position becomes left and top
        // margins inside the overlay.
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * 创建移动的ITEM对应的ViewGroup布局容器
     */
    private ViewGroup getMoveViewGroup(Activity activity) {
        // A full-screen LinearLayout is added to the decor view so the snapshot can float above
        // both grids; it is removed again when the move ends.
        ViewGroup moveViewGroup = (ViewGroup) activity.getWindow().getDecorView();
        // The overlay fills the window, so the snapshot can travel over both grids.
        LinearLayout moveLinearLayout = new LinearLayout(activity);
        moveLinearLayout.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    class HttpCall extends AbsCallback<String> {
        /**
         * true routes the list to updateUserTag, false to updateOutherTag.
         */
        boolean isUserType = false;

        public HttpCall(boolean type) {
            isUserType = type;
        }

        @Override
        public void onFinished() {
            // A failed request still passes an empty list, so the view updates and the load chain
            // from user tags to other tags continues.
            List<JsonTag.TagBean> list = new ArrayList<>();
            if (getIsSucces()) {
                JsonTag jsonTag = getJsonBean(JsonTag.class);
                // The parsed data is copied only when ModelUtils.isNull returns true for both the
                // bean and its data list; otherwise the list stays empty.
                if (ModelUtils.isNull(jsonTag) && ModelUtils.isNull(jsonTag.data)) {
                    list.addAll(jsonTag.data);
                }
            }
            if (isUserType) {
                mView.updateUserTag(list);
            } else {
                mView.updateOutherTag(list);
            }
        }
    }
}
