/*
 * Loads images into Fresco Drawee views from strings that can be URLs or absolute file paths.
 * Every loader turns the string into a Uri and installs a new controller that reuses the view's
 * old one. Most public methods are the plain load. The exceptions are avatar rounding, resized
 * decoding for story images, and the label loader, which fixes the height and then widens the view
 * to the image's aspect ratio once the final image arrives.
 */
package com.belrador.dorvezo.utils;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * Fresco图片加载
 */
public class FrescoImageUtils {

    /**
     * Empty or null gives a null Uri. A string starting with "/" is treated as a local file, e.g.
     * "/sdcard/a.jpg" becomes a file Uri; anything else is parsed as a Uri.
     */
    private static Uri toUri(String url) {
        if (TextUtils.isEmpty(url)) return null;
        if (url.startsWith("/")) return UriUtil.getUriForFile(new File(url));
        return UriUtil.parseUriOrNull(url);
    }

    private static void load(DraweeView view, String url, ControllerListener<ImageInfo> listener) {
        // Passing the old controller lets Fresco reuse it instead of building everything from
        // scratch on each load.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(toUri(url))
                .setControllerListener(listener)
                .setOldController(view.getController())
                .build());
    }

    public static void loadImage(SimpleDraweeView view, String url) {
        load(view, url, null);
    }

    public static void loadAvatarImage(SimpleDraweeView view, String url) {
        // The circle rounding is set on the view's hierarchy, so it stays for any later image
        // shown in this view.
        view.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        load(view, url, null);
    }

    public static void loadBigMainImage(SimpleDraweeView view, String url) {
        load(view, url, null);
    }

    public static void loadThemeGridImage(SimpleDraweeView view, String url) {
        load(view, url, null);
    }

    public static void loadGalleryBigImage(DraweeView view, String url) {
        load(view, url, null);
    }

    public static void loadBigBannerImage(SimpleDraweeView view, String url) {
        load(view, url, null);
    }

    public static void loadUserCardAvatar(SimpleDraweeView view, String url) {
        load(view, url, null);
    }

    public static void loadCommentBigImage(SimpleDraweeView view, String url) {
        load(view, url, null);
    }

    public static void loadSearchBigADImage(SimpleDraweeView view, String url) {
        load(view, url, null);
    }

    /**
     * 点评故事图片，可能是本地路径，按给定尺寸解码
     */
    public static void loadCommentStoryImage(SimpleDraweeView view, String path, int width, int height) {
        Uri uri = toUri(path);
        // With no Uri or a non-positive size, it falls back to the plain load with no resize.
        if (uri == null || width <= 0 || height <= 0) {
            load(view, path, null);
            return;
        }
        // ResizeOptions makes the pipeline decode at about width × height, not the full source
        // size.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(width, height)).build())
                .setOldController(view.getController())
                .build());
    }

    /**
     * 标签图片：高度固定为height像素，宽度按图片比例
     */
    public static void loadPayLabelsUI(final SimpleDraweeView view, String url, final int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Views without layout params get a square height × height to start; the width is
        // corrected after loading.
        if (params == null) {
            params = new ViewGroup.LayoutParams(height, height);
        }
        params.height = height;
        view.setLayoutParams(params);
        load(view, url, new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                // A missing image or zero height is ignored, which also avoids division by zero.
                if (imageInfo == null || imageInfo.getHeight() <= 0) return;
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // For example, height 40 and a 300 × 100 image give a width of 40 × 300 / 100 =
                // 120.
                lp.width = height * imageInfo.getWidth() / imageInfo.getHeight();
                view.setLayoutParams(lp);
            }
        });
    }

    /**
     * The context is unused; this is the same as loadPayLabelsUI.
     */
    public static void commissionAddViews(SimpleDraweeView view, String url, int height, Context context) {
        loadPayLabelsUI(view, url, height);
    }
}
