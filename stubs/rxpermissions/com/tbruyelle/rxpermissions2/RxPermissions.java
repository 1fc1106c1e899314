package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Stand-in for rxpermissions for RxJava 2 (com.tbruyelle.rxpermissions2, not served by Maven
 * Central): permissions already held are answered at once; the others are asked through Android's
 * permission request of a fragment without a view, and answered when the user has chosen.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissionsStandIn";

    private final Context context;
    private final FragmentManager fragmentManager;
    private final Fragment fragment;

    public RxPermissions(Activity activity) {
        this.context = activity;
        this.fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.context = null;
        this.fragmentManager = null;
        this.fragment = fragment;
    }

    /** Emits true once when every permission is granted, false otherwise. */
    public Observable<Boolean> request(String... permissions) {
        return requestEachCombined(permissions).map(permission -> permission.granted);
    }

    /** Emits one Permission for all: granted when each is, rationale when any asks for it. */
    public Observable<Permission> requestEachCombined(String... permissions) {
        return Observable.create(emitter -> ask(permissions, result -> {
            List<String> names = new ArrayList<>();
            boolean granted = true;
            boolean rationale = false;
            for (Permission permission : result) {
                names.add(permission.name);
                granted &= permission.granted;
                rationale |= permission.shouldShowRequestPermissionRationale;
            }
            emitter.onNext(new Permission(TextUtils.join(", ", names), granted, rationale));
            emitter.onComplete();
        }));
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    private Context context() {
        return fragment != null ? fragment.requireContext() : context;
    }

    private void ask(String[] permissions, RxPermissionsFragment.ResultListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            List<Permission> result = new ArrayList<>();
            for (String permission : permissions) {
                result.add(new Permission(permission, true, false));
            }
            listener.onResult(result);
            return;
        }
        requestFragment().request(missing.toArray(new String[0]), result -> {
            // the permissions held before the request count as granted
            for (String permission : permissions) {
                if (!missing.contains(permission)) {
                    result.add(new Permission(permission, true, false));
                }
            }
            listener.onResult(result);
        });
    }

    private RxPermissionsFragment requestFragment() {
        FragmentManager manager = fragment != null ? fragment.getChildFragmentManager() : fragmentManager;
        RxPermissionsFragment found = (RxPermissionsFragment) manager.findFragmentByTag(TAG);
        if (found == null) {
            found = new RxPermissionsFragment();
            manager.beginTransaction().add(found, TAG).commitNow();
        }
        return found;
    }
}
