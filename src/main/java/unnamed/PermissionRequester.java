/*
 * Turns a runtime permission check into an Observable that emits one Boolean. request() defers all
 * work to subscription time. It answers at once when nothing is missing or the platform predates
 * runtime requests. Otherwise it hands a PublishSubject to a headless PermissionFragment that
 * getFragment() finds or adds, and that fragment's onRequestPermissionsResult emits the answer
 * into the subject.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.subjects.PublishSubject;

/**
 * Asks for runtime permissions and answers with one Boolean: true when all are granted. Missing
 * permissions are requested through a headless fragment added to the activity.
 */
public class PermissionRequester {

    public static final String TAG = "PermissionRequester";
    /**
     * The fragment acts only on results that carry this code and ignores all others.
     */
    public static final int REQUEST_CODE = 42;

    public FragmentActivity activity;

    public PermissionRequester(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Because of defer, the grant check runs on each subscription rather than when request() is
     * called, so a later subscription sees grants made in between.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> call() {
                List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
                if (missing.isEmpty()) {
                    return Observable.just(true);
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Before Android 6 permissions are granted at install; a missing one stays missing.
                    return Observable.just(false);
                }
                PermissionFragment fragment = getFragment();
                PublishSubject<Boolean> subject = PublishSubject.create();
                // The subject is placed on the fragment before the dialog is requested, so the
                // answer finds a receiver; take(1) ends the stream after that single answer.
                fragment.subject = subject;
                fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
                return subject.take(1);
            }
        });
    }

    public PermissionFragment getFragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        PermissionFragment fragment = (PermissionFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            // commitNow attaches the fragment at once, so requestPermissions can be called on it
            // right after; the tag lets later calls reuse this fragment instead of adding another.
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    /**
     * Receives the answer of the system permission dialog.
     */
    public static class PermissionFragment extends Fragment {

        public PublishSubject<Boolean> subject;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retaining the instance keeps the subject field across configuration changes, so an
            // answer that arrives after a rotation still reaches the waiting subscriber.
            setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || subject == null) {
                return;
            }
            // The answer is true only when every permission asked for got a result and each result
            // is PERMISSION_GRANTED; one denial out of three gives false.
            boolean granted = grantResults.length == permissions.length;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            // The field is cleared before emitting, so a repeated or late callback with the same
            // code finds null and returns early.
            PublishSubject<Boolean> current = subject;
            subject = null;
            current.onNext(granted);
            current.onComplete();
        }
    }
}
