// Stand-in for the GalleryFinal image picker (not served): instead of the library's own gallery,
// PhotoPickActivity opens the system image picker and the picked photos come back to the
// callback as files.
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.content.Intent;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

public class GalleryFinal {
    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static int requestCode;
    static int maxSize;
    private static OnHanlderResultCallback callback;

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        GalleryFinal.requestCode = requestCode;
        GalleryFinal.maxSize = config.mutiSelectMaxSize;
        GalleryFinal.callback = callback;
        Context context;
        try {
            // the library is handed no context: use the running application
            context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            deliver(null, "no application to open the picker from");
            return;
        }
        context.startActivity(new Intent(context, PhotoPickActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    static void deliver(List<PhotoInfo> photos, String error) {
        OnHanlderResultCallback target = callback;
        callback = null;
        if (target == null) return;
        if (photos != null) {
            target.onHanlderSuccess(requestCode, photos);
        } else {
            target.onHanlderFailure(requestCode, error);
        }
    }
}
