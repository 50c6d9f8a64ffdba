// Stand-in for RxPermissions (com.tbruyelle): runtime permission requests as an Observable.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Emits once: true when all are granted; asks the user first for those that are not. */
    public Observable<Boolean> request(String... permissions) {
        return Observable.create(emitter -> {
            if (granted(activity, permissions)) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            RequestFragment f = new RequestFragment();
            f.permissions = permissions;
            f.emitter = emitter;
            activity.getSupportFragmentManager().beginTransaction().add(f, "RxPermissions").commitAllowingStateLoss();
        });
    }

    static boolean granted(android.content.Context c, String[] permissions) {
        for (String p : permissions)
            if (ContextCompat.checkSelfPermission(c, p) != PackageManager.PERMISSION_GRANTED) return false;
        return true;
    }

    /** Headless fragment that asks when added and answers with the result. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        ObservableEmitter<Boolean> emitter;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) remove(); // recreated by the system: nobody waits for it
            else requestPermissions(permissions, 42);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] p, @NonNull int[] results) {
            if (requestCode != 42 || emitter == null) return;
            emitter.onNext(granted(getActivity(), permissions));
            emitter.onComplete();
            remove();
        }

        private void remove() {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
