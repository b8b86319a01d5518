// Stand-in for uCrop (com.yalantis.ucrop), in the form of the fork the app used: start() opens
// UCropActivity, which hands the image to the system crop and returns the cropped image's Uri
// under EXTRA_OUTPUT_URI.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_ASPECT_RATIO = "com.yalantis.ucrop.AspectRatio";
    static final String EXTRA_SHOW_BOTTOM_TOOL = "com.yalantis.ucrop.ShowBottomTool";

    private final Uri source;
    private final Uri destination;
    private Options options = new Options();

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        this.options = options;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, UCropActivity.class);
        intent.putExtra(EXTRA_INPUT_URI, source);
        intent.putExtra(EXTRA_OUTPUT_URI, destination);
        intent.putExtra(EXTRA_ASPECT_RATIO, options.aspectRatio);
        intent.putExtra(EXTRA_SHOW_BOTTOM_TOOL, options.showBottomTool);
        activity.startActivityForResult(intent, requestCode);
    }

    public static class Options {
        private double aspectRatio;
        private boolean showBottomTool;

        /** Width over height of the crop; 0 leaves it free. */
        public void withAspectRatio(double ratio) {
            this.aspectRatio = ratio;
        }

        /** With the bottom tool shown the user may change the ratio, so the crop is free. */
        public void setShowBottomTool(boolean show) {
            this.showBottomTool = show;
        }
    }
}
