/*
 * Part of the stand-in for RxPermissions (com.tbruyelle.rxpermissions2), in stubs/: a headless
 * fragment that asks the system for permissions and hands the answer to the waiting emitter.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import io.reactivex.ObservableEmitter;

public class RxPermissionsFragment extends Fragment {
    private static final int REQUEST_CODE = 7;

    private String[] permissions;
    private ObservableEmitter<Permission> emitter;

    void setRequest(String[] permissions, ObservableEmitter<Permission> emitter) {
        this.permissions = permissions;
        this.emitter = emitter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across configuration changes, so the emitter is still here when the answer comes.
        setRetainInstance(true);
        if (emitter == null) {
            // Re-created by the system after the request that made it is gone: nothing to ask.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Every asked name gets an answer; one missing from the results (the dialog was cancelled)
        // counts as denied.
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            emitter.onNext(new Permission(permissions[i], granted,
                    !granted && shouldShowRequestPermissionRationale(permissions[i])));
        }
        emitter.onComplete();
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
