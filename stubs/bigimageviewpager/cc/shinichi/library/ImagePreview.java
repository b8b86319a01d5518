// Stand-in for BigImageViewPager's (cc.shinichi.library) ImagePreview: start() opens the chosen
// image in the system's image viewer (ACTION_VIEW) instead of the library's own pager.
package cc.shinichi.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cc.shinichi.library.bean.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class ImagePreview {
    public enum LoadStrategy {
        AlwaysOrigin
    }

    private static final ImagePreview INSTANCE = new ImagePreview();

    private Context context;
    private int index;
    private List<ImageInfo> imageInfoList = new ArrayList<>();

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * This stub ignores the flag, while the library uses it to let a drag close the preview.
     */
    public ImagePreview setEnableDragClose(boolean enable) {
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    /**
     * This stub ignores the strategy, because the system viewer is always given the original URL.
     */
    public ImagePreview setLoadStrategy(LoadStrategy strategy) {
        return this;
    }

    public ImagePreview setImageInfoList(List<ImageInfo> imageInfoList) {
        this.imageInfoList = imageInfoList;
        return this;
    }

    public void start() {
        ImageInfo info = imageInfoList.get(index);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(info.getOriginUrl()), "image/*");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
