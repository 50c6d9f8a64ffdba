// Stand-in for the RongCloud IM SDK (an in-process IM): the IM's application context.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {
    private static RongContext instance;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        if (instance == null) instance = new RongContext(context.getApplicationContext());
    }

    /** null until RongIM.init */
    public static RongContext getInstance() {
        return instance;
    }
}
