// Stand-in for RxPermissions (library not served here), on the real RxJava 2: permissions already
// granted answer at once; the others are asked of the system through a headless fragment added to
// the activity (or to the fragment's child fragment manager) when a request is subscribed.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.ReplaySubject;

/**
 * Answers runtime permission requests as Observables: names already granted are emitted at once,
 * and the rest are asked of the system through a headless fragment, found or added by tag, only
 * when the returned stream is subscribed.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity mActivity;
    private final Fragment mFragment;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
        mFragment = null;
    }

    public RxPermissions(Fragment fragment) {
        mActivity = null;
        mFragment = fragment;
    }

    /** One Permission per name, in the order given. */
    public Observable<Permission> requestEach(final String... permissions) {
        // With no names given, this stub completes without emitting, and requestEachCombined emits
        // one granted Permission with an empty name; RxPermissions instead throws
        // IllegalArgumentException.
        return Observable.defer(new Callable<ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> call() {
                List<Permission> granted = new ArrayList<>();
                final List<String> pending = new ArrayList<>();
                for (String name : permissions) {
                    if (ContextCompat.checkSelfPermission(activity(), name) == PackageManager.PERMISSION_GRANTED) {
                        granted.add(new Permission(name, true, false));
                    } else {
                        pending.add(name);
                    }
                }
                if (pending.isEmpty()) {
                    return Observable.fromIterable(granted);
                }
                final ReplaySubject<Permission> subject = ReplaySubject.create();
                return Observable.fromIterable(granted).concatWith(subject.doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        fragment().request(pending.toArray(new String[0]), subject);
                    }
                }));
            }
        });
    }

    /** One Permission for all names: granted if all are, rationale if any denied one has it. */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return requestEach(permissions).toList().map(new Function<List<Permission>, Permission>() {
            @Override
            public Permission apply(List<Permission> list) {
                List<String> names = new ArrayList<>();
                boolean granted = true;
                boolean rationale = false;
                for (Permission p : list) {
                    names.add(p.name);
                    granted &= p.granted;
                    rationale |= p.shouldShowRequestPermissionRationale;
                }
                return new Permission(TextUtils.join(", ", names), granted, rationale);
            }
        }).toObservable();
    }

    private FragmentActivity activity() {
        return mActivity != null ? mActivity : mFragment.requireActivity();
    }

    private RxPermissionsFragment fragment() {
        FragmentManager fm = mActivity != null ? mActivity.getSupportFragmentManager() : mFragment.getChildFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }
}
