// Stand-in for the Aliyun short-video common module (not served): how an image is loaded.
package com.aliyun.svideo.common.utils.image;

public class ImageLoaderOptions {
    int placeholder;
    float thumbnail;

    public static class Builder {
        private final ImageLoaderOptions options = new ImageLoaderOptions();

        // ImageLoaderImpl always decodes to a Bitmap.
        public Builder asBitmap() {
            return this;
        }

        public Builder placeholder(int resId) {
            options.placeholder = resId;
            return this;
        }

        // Loads a copy at this fraction of the size first.
        public Builder thumbnail(float sizeMultiplier) {
            options.thumbnail = sizeMultiplier;
            return this;
        }

        public ImageLoaderOptions build() {
            return options;
        }
    }
}
