/*
 * Decides on each launch whether to show the first-run image pager or to skip it. The boolean from
 * SpUtil.getSaveVersion picks the branch: false counts another start in the prefs and opens
 * UserOnlineCheckActivity with start_param "0" right away. True records the version, resets the
 * start count to 1 and shows one full-screen image page per entry in ids. On the image pages the
 * start button appears only on the last page and opens the same screen with the same extra.
 */
package com.torrovel.activitys.startmain;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.bases.BaseActivity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.torrovel.R;
import com.torrovel.activitys.main.MainActivity;
import com.torrovel.activitys.useronlinecheck.UserOnlineCheckActivity;
import com.torrovel.sutils.SpUtil;

@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

    private static final long DELAY_TIME = 1000;
    @ViewInject(R.id.start_pager) ViewPager           start_pager;
    @ViewInject(R.id.start_but) ImageView          start_but;

    /**
     * One image resource per pager page; its length sets both the page count and which page counts
     * as last.
     */
    int[] ids = {R.mipmap.start1, R.mipmap.start2, R.mipmap.start3};

    private    boolean isFirstUser = true;
    private int     currItem       = 0;
    /**
     * The callback checks isFinishing so a message delivered while the screen is closing does not
     * start another screen; it returns false.
     */
    private Handler mHandler       = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!isFinishing())
                jumpIntent();
            return false;
        }
    });

    @Override
    protected void initAfter() {
        setScreen();
        // Must run before the adapter is set, because getCount and instantiateItem read views,
        // which stays null until initViews fills it.
        initViews();
        start_but.setOnClickListener(v -> {
            Intent intent = new Intent(this, UserOnlineCheckActivity.class);
            intent.putExtra("start_param","0");
            toActivity(intent, 1);
        });
        // A false value means a returning user, so the pager is skipped and the next screen opens
        // immediately.
        isFirstUser = SpUtil.getSaveVersion(this);
        if (!isFirstUser){
            // The default of 1 covers a missing key, so the first increment stores 2; a stored 3
            // becomes 4.
            int startCount = SpUtil.getPrefs().getInt(SpUtil.APP_START_COUNT, 1);
            SpUtil.getPrefs().edit().putInt(SpUtil.APP_START_COUNT, startCount + 1).commit();
            Intent intent = new Intent(this,UserOnlineCheckActivity.class);
            intent.putExtra("start_param","0");
            toActivity(intent, 1);
        }else{
            // First run: the version is saved so the next launch takes the other branch, and the
            // count restarts at 1.
            SpUtil.setSaveVersion(this);
            SpUtil.getPrefs().edit().putInt(SpUtil.APP_START_COUNT, 1).commit();
            // The adapter reuses the prebuilt image views: instantiateItem adds the view at that
            // position and returns the view itself as the page key, which isViewFromObject matches
            // by identity.
            start_pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return views.length;
                }

                @Override
                public void
                destroyItem(ViewGroup container, int position, Object object) {

                    container.removeView(views[position]);
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {

                    container.addView(views[position]);
                    return views[position];
                }

                @Override
                public int getItemPosition(Object object) {
                    return super.getItemPosition(object);
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }
            });
        }

        start_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currItem = position;
                // With three images the button is hidden on pages 0 and 1 and shown on page 2;
                // with a single image it is always shown.
                if (ids.length > 1 && currItem != ids.length - 1)
                    start_but.setVisibility(View.GONE);
                else
                    start_but.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    View[] views = null;

    /**
     * Builds one ImageView per resource in ids, stretched with FIT_XY to fill its page.
     */
    public void initViews() {
        views = new View[ids.length];
        for (int i = 0; i < views.length; i++) {
            ImageView view = new ImageView(this);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setImageResource(ids[i]);
            views[i] = view;
        }
    }

    /**
     * Acts only for returning users: it opens MainActivity and finishes, so back does not return
     * here.
     */
    private void jumpIntent() {
        if (!isFirstUser) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    public void requestPermissionSuccess() {

    }
}
