// Stand-in for the JPush push service SDK: no push server here; it keeps the tags it was given.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    /** The tags of the last setAliasAndTags call. */
    public static Set<String> tags = Collections.emptySet();

    public static void init(Context context) {
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
        JPushInterface.tags = tags == null ? Collections.<String>emptySet() : new HashSet<>(tags);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
