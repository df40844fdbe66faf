package com.iflytek.smartcity.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Runtime permission requests through the Activity Result API of a {@link ComponentActivity}.
 * Usage: {@code XXPermissions.with(context).permission(list).interceptor(i).request(callback)}.
 */
public final class XXPermissions {

    private final Context mContext;
    private List<String> mPermissions = new ArrayList<>();
    private IPermissionInterceptor mInterceptor;

    private XXPermissions(Context context) {
        mContext = context;
    }

    /**
     * Starts a request. The context must be, or wrap, a {@link ComponentActivity}.
     */
    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    /**
     * The permissions to request.
     */
    public XXPermissions permission(List<String> permissions) {
        mPermissions = new ArrayList<>(permissions);
        return this;
    }

    /**
     * Receives the outcome before the callback. A {@link PermissionInterceptor} is used when none
     * is set.
     */
    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        mInterceptor = interceptor;
        return this;
    }

    /**
     * Asks the system for the permissions not granted yet and reports the outcome through the
     * interceptor. When all are granted already, the grant is reported at once.
     */
    public void request(final OnPermissionCallback callback) {
        final Activity activity = findActivity(mContext);
        final IPermissionInterceptor interceptor = mInterceptor != null ? mInterceptor : new PermissionInterceptor();
        final List<String> allPermissions = mPermissions;
        List<String> missing = getDenied(activity, allPermissions);
        if (missing.isEmpty()) {
            interceptor.grantedPermissions(activity, allPermissions, allPermissions, true, callback);
            return;
        }
        launchOnce((ComponentActivity) activity, new ActivityResultContracts.RequestMultiplePermissions(),
                missing.toArray(new String[0]), new ActivityResultCallback<Map<String, Boolean>>() {

                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        // The answer decides for the permissions it names; the system decides for
                        // the rest (those granted before, or an answer cut short).
                        List<String> granted = new ArrayList<>();
                        List<String> denied = new ArrayList<>();
                        for (String permission : allPermissions) {
                            Boolean answer = result.get(permission);
                            if (answer != null ? answer : isGranted(activity, permission)) {
                                granted.add(permission);
                            } else {
                                denied.add(permission);
                            }
                        }
                        if (!granted.isEmpty()) {
                            interceptor.grantedPermissions(activity, allPermissions, granted, denied.isEmpty(), callback);
                        }
                        if (!denied.isEmpty()) {
                            // After a denial, no rationale means the system will not ask again.
                            boolean never = false;
                            for (String permission : denied) {
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                                    never = true;
                                    break;
                                }
                            }
                            interceptor.deniedPermissions(activity, allPermissions, denied, never, callback);
                        }
                    }
                });
    }

    /**
     * True when every permission is granted.
     */
    public static boolean isGranted(Context context, List<String> permissions) {
        return getDenied(context, permissions).isEmpty();
    }

    /**
     * The permissions that are not granted, in their original order.
     */
    public static List<String> getDenied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Opens the app's settings page.
     */
    public static void startPermissionActivity(Context context) {
        Intent intent = getSettingsIntent(context);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the app's settings page for a result. When the user comes back, the callback hears
     * whether every listed permission is granted now. The activity must be a
     * {@link ComponentActivity}.
     */
    public static void startPermissionActivity(final Activity activity, final List<String> permissions, final OnPermissionPageCallback callback) {
        launchOnce((ComponentActivity) activity, new ActivityResultContracts.StartActivityForResult(),
                getSettingsIntent(activity), new ActivityResultCallback<ActivityResult>() {

                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // The settings page returns no useful result code, so the system is asked.
                        if (isGranted(activity, permissions)) {
                            callback.onGranted();
                        } else {
                            callback.onDenied();
                        }
                    }
                });
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static Intent getSettingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
    }

    /**
     * The activity behind the context, unwrapping context wrappers.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalArgumentException("A permission request needs an Activity context");
    }

    /**
     * Registers a launcher under a fresh key, launches it, and unregisters it when its result
     * arrives. Registering without a LifecycleOwner allows this at any point of the lifecycle.
     */
    private static <I, O> void launchOnce(ComponentActivity activity, ActivityResultContract<I, O> contract, I input, ActivityResultCallback<O> callback) {
        OneShotCallback<I, O> oneShot = new OneShotCallback<>(callback);
        oneShot.mLauncher = activity.getActivityResultRegistry().register("XXPermissions#" + UUID.randomUUID(), contract, oneShot);
        oneShot.mLauncher.launch(input);
    }

    /**
     * Unregisters its launcher before passing the result on.
     */
    private static final class OneShotCallback<I, O> implements ActivityResultCallback<O> {

        private final ActivityResultCallback<O> mCallback;
        private ActivityResultLauncher<I> mLauncher;

        OneShotCallback(ActivityResultCallback<O> callback) {
            mCallback = callback;
        }

        @Override
        public void onActivityResult(O result) {
            mLauncher.unregister();
            mCallback.onActivityResult(result);
        }
    }
}
