// Stand-in for RxPermissions' headless fragment (library not served here): asks the system for
// permissions and hands each answer, with its rationale flag, to the subject waiting for it.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import io.reactivex.subjects.Subject;

public class RxPermissionsFragment extends Fragment {
    private final SparseArray<String[]> mNames = new SparseArray<>();
    private final SparseArray<Subject<Permission>> mSubjects = new SparseArray<>();
    private int mNextRequestCode = 1;

    void request(String[] permissions, Subject<Permission> subject) {
        int requestCode = mNextRequestCode++;
        mNames.put(requestCode, permissions);
        mSubjects.put(requestCode, subject);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        String[] names = mNames.get(requestCode);
        Subject<Permission> subject = mSubjects.get(requestCode);
        if (names == null) {
            return;
        }
        mNames.remove(requestCode);
        mSubjects.remove(requestCode);
        // an empty answer (the request was interrupted) counts as denied
        for (String name : names) {
            boolean granted = false;
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (name.equals(permissions[i])) {
                    granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
            subject.onNext(new Permission(name, granted, !granted && shouldShowRequestPermissionRationale(name)));
        }
        subject.onComplete();
    }
}
