/*
 * A stand-in for RxPermissions (com.tbruyelle.rxpermissions2), in stubs/: the library is not served
 * here, so only the constructor and requestEach the app calls are written.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Checks permissions for an activity and asks the user for those not yet granted.
 */
public class RxPermissions {
    static final String TAG = "permissionRequest";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Emits one Permission per name and then completes. Names already granted are emitted at
     * once; the others are asked for together and emitted when the answer comes back.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(ObservableEmitter<Permission> emitter) {
                List<String> missing = new ArrayList<>();
                for (String name : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
                        emitter.onNext(new Permission(name, true, false));
                    } else {
                        missing.add(name);
                    }
                }
                if (missing.isEmpty()) {
                    emitter.onComplete();
                    return;
                }
                // A headless fragment asks, so that the answer reaches its onRequestPermissionsResult.
                RxPermissionsFragment fragment = new RxPermissionsFragment();
                fragment.setRequest(missing.toArray(new String[0]), emitter);
                activity.getSupportFragmentManager().beginTransaction()
                        .add(fragment, TAG).commitAllowingStateLoss();
            }
        });
    }
}
