/*
 * View, presenter and model types of a tab with no operations yet; onStart does nothing.
 */
package com.torrovel.activitys.main.fragments.navtab2;

import com.torrovel.sbase.BaseAbsModel;
import com.torrovel.sbase.BasePresenter;
import com.torrovel.sbase.IBaseView;

public interface NavTab2Contract {
    interface NavTab2View extends IBaseView {
    }

    abstract class NavTab2Presenter extends BasePresenter<NavTab2Modle, NavTab2View> {
        @Override
        public void onStart() {

        }
    }

    abstract class NavTab2Modle extends BaseAbsModel {
    }
}
