/*
 * Requests the user's news tags through the model and answers the view with a list in every case,
 * empty when the call fails or the checks on the parsed JsonTag do not pass.
 */
package com.torrovel.activitys.main.fragments.navtab1;

import com.framework.xutils.common.AbsCallback;
import com.torrovel.beans.JsonTag;
import com.torrovel.sutils.ModelUtils;

import java.util.ArrayList;
import java.util.List;

public class NavTab1PresenterImpl extends NavTab1Contract.NavTab1Presenter {
    @Override
    public void getUserTag(Object[] objs) {
        mModle.getUserTag(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                List<JsonTag.TagBean> result=new ArrayList<>();
                if (getIsSucces()){
                    JsonTag resBean=getJsonBean(JsonTag.class);
                    // resBean.data is added only when ModelUtils.isNull returns true for both the
                    // bean and its data.
                    if(ModelUtils.isNull(resBean)&&ModelUtils.isNull(resBean.data)){
                        result.addAll(resBean.data);
                    }
                }
                mView.updateUserTag(result);
            }
        },objs);
    }
}
