/*
 * ObservableTransformer that runs one permission request for each upstream item. request sorts
 * each name into an answer that is already known or a pending one, and backs each pending name
 * with a PublishSubject kept in the helper's shared map. It starts the shadow activity once, with
 * the pending names and the explanation settings. The answers come out as one stream of Permission
 * items: one per name, plus one for manage storage when it is asked for.
 */
package unnamed;

import android.content.Intent;

import com.zalratec.books.common.rxpermissions.Permission;
import com.zalratec.books.common.rxpermissions.RxPermissionHelper;
import com.zalratec.books.common.rxpermissions.RxPermissionShadowActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

/**
 * Turns each trigger into one Permission per requested name: names already granted or revoked by
 * policy answer at once, the others wait for RxPermissionShadowActivity, which is started once
 * with all of them.
 */
public final class RxPermissionSingleProcessor implements ObservableTransformer<Object, Permission> {
    public final RxPermissionHelper helper;
    public final boolean shouldShowRationale;
    public final String explain;
    public final boolean manageStorageRequested;
    public final String[] permissions;

    public RxPermissionSingleProcessor(RxPermissionHelper helper, boolean shouldShowRationale, String explain,
                                       boolean manageStorageRequested, String[] permissions) {
        this.helper = helper;
        this.shouldShowRationale = shouldShowRationale;
        this.explain = explain;
        this.manageStorageRequested = manageStorageRequested;
        this.permissions = permissions;
    }

    @Override
    public ObservableSource<Permission> apply(Observable<Object> upstream) {
        return upstream.flatMap(new Function<Object, ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> apply(Object trigger) {
                return request();
            }
        });
    }

    public Observable<Permission> request() {
        // One slot for each name, plus one for the manage-storage entry.
        List<Observable<Permission>> list = new ArrayList<>(permissions.length + 1);
        List<String> unrequested = new ArrayList<>();
        for (String permission : permissions) {
            // Below Marshmallow there are no runtime requests, so each name is reported as granted
            // without asking.
            if (!RxPermissionHelper.isAtLeastMarshmallow()
                    || RxPermissionHelper.isPermissionGranted(permission, helper.application)) {
                list.add(Observable.just(Permission.granted(permission)));
            } else if (helper.isRevokedByPolicy(permission)) {
                list.add(Observable.just(new Permission(permission, Permission.State.REVOKED_BY_POLICY)));
            } else {
                // Added in turn with the others, so the output keeps the order of permissions.
                list.add(subjectFor(permission));
                unrequested.add(permission);
            }
        }
        // Manage storage is not in unrequested; it reaches the activity only through the boolean
        // extra below.
        if (manageStorageRequested) {
            list.add(subjectFor(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE));
        }
        // The activity starts only when something must be asked; if every name already has an
        // answer, the stream completes from the just values alone.
        if (!unrequested.isEmpty() || manageStorageRequested) {
            Intent intent = new Intent(helper.application, RxPermissionShadowActivity.class);
            // Needed because the activity is started from the application context, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("permissions", unrequested.toArray(new String[0]));
            intent.putExtra("requestExplanationMessage", explain);
            intent.putExtra("forceShowRequestExplanationMessage", shouldShowRationale);
            intent.putExtra("requestExternalStoragePermission", manageStorageRequested);
            helper.application.startActivity(intent);
        }
        // concat keeps the order of list and subscribes to each source only after the one before
        // it completes.
        return Observable.concat(Observable.fromIterable(list));
    }

    private PublishSubject<Permission> subjectFor(String permission) {
        PublishSubject<Permission> subject = helper.permissionSubjects.get(permission);
        // A name still pending from an earlier request reuses its subject, so both requests wait
        // on the same answer.
        if (subject == null) {
            subject = PublishSubject.create();
            helper.permissionSubjects.put(permission, subject);
        }
        return subject;
    }
}
