// Stand-in for the GalleryFinal image picker (not served): a screen with no view of its own that
// opens the system image picker, copies each picked image into the cache folder, hands the files
// to GalleryFinal's callback and closes.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        if (GalleryFinal.maxSize > 1) pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        try {
            startActivityForResult(pick, 1);
        } catch (ActivityNotFoundException e) {
            finishWith(null, "no image picker on this device");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK || data == null) {
            finishWith(null, "no photo picked");
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) uris.add(data.getClipData().getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<PhotoInfo> photos = new ArrayList<>();
        try {
            for (Uri uri : uris) {
                // Picks beyond GalleryFinal.maxSize are dropped here, after the system picker
                // returns, because the system picker takes no count limit. The library's own
                // gallery limits the number while the user is still choosing.
                if (photos.size() >= GalleryFinal.maxSize) break;
                photos.add(new PhotoInfo(toFile(uri)));
            }
        } catch (IOException e) {
            finishWith(null, "cannot read the picked photo: " + e.getMessage());
            return;
        }
        finishWith(photos, null);
    }

    private String toFile(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        File file = new File(getCacheDir(), "picked_" + System.nanoTime() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new FileNotFoundException(uri.toString());
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return file.getAbsolutePath();
    }

    private void finishWith(List<PhotoInfo> photos, String error) {
        finish();
        GalleryFinal.deliver(photos, error);
    }
}
