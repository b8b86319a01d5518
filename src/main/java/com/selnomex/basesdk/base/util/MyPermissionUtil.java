/*
 * Requests runtime permissions on behalf of an activity. It keeps one static listener and one flag
 * for the pending request, so a newer request replaces the older one's listener. requestPermission
 * and requestPermissions either report granted at once or ask the system with code 10000.
 * onRequestPermissionsResult, called from MyBaseActivity, re-checks the permissions and reports
 * granted, denied, or, for single-permission requests, always denied.
 */
package com.selnomex.basesdk.base.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class MyPermissionUtil {
    public static final String CAMERA = Manifest.permission.CAMERA;
    /**
     * Every request uses this code; results with any other code are ignored.
     */
    private static final int REQUEST_ALL_PERMISSION = 10000;
    /**
     * Shared by all callers; only the most recent request's listener receives a result.
     */
    private static OnPermissionListener mOnPermissionListener;
    /**
     * True while the pending request came from requestPermission, whose listener may be told always denied.
     */
    private static boolean mReportAlwaysDenied;
    public static abstract class OnPermissionListener {
        public abstract void onPermissionGranted();

        public void onPermissionDenied(String[] deniedPermissions) {
        }

        public void onPermissionAlwaysDenied() {
        }
    }

    public static void requestPermission(Activity activity, String permission, OnPermissionListener onPermissionListener) {
        try {
            mOnPermissionListener = onPermissionListener;
            mReportAlwaysDenied = true;
            // Only the given permission is checked, e.g. CAMERA already granted goes straight to
            // onPermissionGranted.
            String[] permissions = getDeniedPermissions(activity, new String[]{permission});
            if (permissions.length > 0) {
                // The system is always asked; an always-denied state is judged from the result,
                // when hasAlwaysDeniedPermission is true after a denial.
                requestPermissionsAgain(activity, new String[]{permission}, REQUEST_ALL_PERMISSION);
            } else {
                mOnPermissionListener.onPermissionGranted();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestPermissions(Activity activity, String[] permissions, OnPermissionListener onPermissionListener) {
        try {
            mOnPermissionListener = onPermissionListener;
            // Multi-permission requests never get onPermissionAlwaysDenied, only
            // onPermissionDenied with the denied list.
            mReportAlwaysDenied = false;
            String[] denyPermissions = getDeniedPermissions(activity, permissions);
            if (denyPermissions.length > 0) {
                // The full array is requested, not only the denied subset; the system skips any
                // already granted.
                requestPermissionsAgain(activity, permissions, REQUEST_ALL_PERMISSION);
            } else {
                if (mOnPermissionListener != null) {
                    mOnPermissionListener.onPermissionGranted();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        try {
            // A null listener or a foreign request code leaves the result unhandled.
            if (requestCode == REQUEST_ALL_PERMISSION && mOnPermissionListener != null) {
                // Grant state is re-read with checkSelfPermission instead of using grantResults,
                // so the reported state reflects the current grants.
                String[] deniedPermissions = getDeniedPermissions(activity, permissions);
                if (deniedPermissions.length > 0) {
                    // Only the first denied permission decides the always-denied case.
                    if (mReportAlwaysDenied && hasAlwaysDeniedPermission(activity, deniedPermissions[0])) {
                        mOnPermissionListener.onPermissionAlwaysDenied();
                    } else {
                        mOnPermissionListener.onPermissionDenied(deniedPermissions);
                    }
                } else {
                    mOnPermissionListener.onPermissionGranted();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取被拒绝的权限
     * PackageManager.PERMISSION_GRANTED 授权
     * -1被拒绝
     *
     * @param activity
     * @param permissions
     * @return
     */
    private static String[] getDeniedPermissions(Activity activity, String[] permissions) {
        // Exceptions during the checks are caught, so the array holds only the permissions found
        // denied before the failure.
        List<String> denyPermissions = new ArrayList<>();
        try {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                    denyPermissions.add(permission);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return denyPermissions.toArray(new String[denyPermissions.size()]);
    }

    /**
     * 上次拒绝过后，再次请求
     *
     * @param activity
     * @param permissions
     * @param requestCode
     */
    private static void requestPermissionsAgain(Activity activity, String[] permissions, int requestCode) {
        try {
            activity.requestPermissions(permissions, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否总是被拒绝
     *
     * @param activity
     * @param permission
     * @return
     */
    private static boolean hasAlwaysDeniedPermission(Activity activity, String permission) {
        try {
            // After a denial, a false rationale flag means the user chose not to be asked again,
            // so true is returned here.
            return !activity.shouldShowRequestPermissionRationale(permission);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure this reports not always denied, so the caller reports a plain denial.
            return false;
        }
    }

}
