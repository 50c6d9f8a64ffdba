/*
 * Declares the view, presenter and model roles for the main screen. MainActivity is the view, and
 * the presenter's onStart does nothing.
 */
package com.torrovel.activitys.main;

import com.torrovel.sbase.BaseAbsModel;
import com.torrovel.sbase.BasePresenter;
import com.torrovel.sbase.IBaseView;

public interface MainContract {
    interface MainView extends IBaseView {
        void updateIMTag(int tagId);

        void selectItemNav(int pos);
    }

    abstract class MainPresenter extends BasePresenter<MainModle, MainView> {

        @Override
        public void onStart() {

        }
    }

    abstract class MainModle extends BaseAbsModel {


    }
}
