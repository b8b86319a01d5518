// Stand-in for the Aliyun short-video common module (not served): loads an image into a view
// through Glide. This loader always decodes to a Bitmap.
package com.aliyun.svideo.common.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageLoaderImpl {
    private RequestBuilder<Bitmap> request;

    public ImageLoaderImpl loadImage(Context context, String path, ImageLoaderOptions options) {
        request = Glide.with(context).asBitmap().load(path);
        if (options.placeholder != 0) request = request.placeholder(options.placeholder);
        if (options.thumbnail > 0) request = request.thumbnail(options.thumbnail);
        return this;
    }

    public ImageLoaderImpl listener(final ImageLoaderRequestListener<Bitmap> listener) {
        request = request.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return listener.onLoadFailed(String.valueOf(model), false);
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                           DataSource dataSource, boolean isFirstResource) {
                return listener.onResourceReady(resource, dataSource == DataSource.MEMORY_CACHE);
            }
        });
        return this;
    }

    public void into(ImageView view) {
        request.into(view);
    }
}
