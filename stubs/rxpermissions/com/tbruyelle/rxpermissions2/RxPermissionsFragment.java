package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the rxpermissions stand-in: a fragment without a view that asks Android for the
 * permissions and hands the answers back.
 */
public class RxPermissionsFragment extends Fragment {

    interface ResultListener {
        void onResult(List<Permission> permissions);
    }

    private static final int REQUEST_CODE = 42;

    private final List<ResultListener> pending = new ArrayList<>();

    void request(String[] permissions, ResultListener listener) {
        pending.add(listener);
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE || pending.isEmpty()) {
            return;
        }
        List<Permission> result = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            result.add(new Permission(permissions[i], granted,
                    !granted && shouldShowRequestPermissionRationale(permissions[i])));
        }
        // Each answer goes to the oldest pending listener, in request order, unlike rxpermissions,
        // which matches each answer to its waiting request by permission name.
        pending.remove(0).onResult(result);
    }
}
