/*
 * Builds the authorize address once from a client id and opens the sign-in page activity, handing
 * it that address and the shared callback service. init must run with a non-empty id before login,
 * since login reads the static url it sets.
 */
package com.norlenia.oauthsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public class NorleNiaOauth {
  private static String url;
  private OnOauthCallService onOauthService = OnOauthCallService.getInstans();
  /**
   * The property value must end with a slash, because the authorize path is appended to it
   * directly.
   */
  private static final String BASEURL = System.getProperty("oauth.server", "http://ids.school.example/") + "oauth/oauth/authorize";

  public static void init(String clientId) {
    if (!TextUtils.isEmpty(clientId)) {
      // The address is static, so every instance shares it and a later init replaces it; it
      // requests an authorization code.
      url = BASEURL + "?client_id="+clientId+"&response_type=code&moble=true";
    } else {
      // On an empty id, url keeps its previous value, which is null if init never succeeded.
      Log.e("TAG", "Not Initialization NorleNiaOuathSDK");
    }
  }


  public void login(Context context, boolean isChange) {
    Intent intent = new Intent(context, OauthActivity.class);
    Bundle bundle = new Bundle();
    if (!isChange) {
      bundle.putString("url", url);
      bundle.putParcelable("back", onOauthService);
      intent.putExtras(bundle);
      // FLAG_ACTIVITY_NEW_TASK lets any Context start the activity, not only an Activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
          Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    } else {
      // The isChange branch uses the same address with change=2 added.
      bundle.putString("url", url + "&change=2");
      bundle.putParcelable("back", onOauthService);
      intent.putExtras(bundle);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
          Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    }
    context.startActivity(intent);
  }


  public void setOnOauthListener(OnOauthCallListener onOauthListener) {
    // The listener is stored on the service from getInstans, the same object sent to the activity
    // as the back extra.
    onOauthService.setOauthListener(onOauthListener);
  }

}
