package com.belrador.dorvezo.adapter;

import android.content.Context;

/**
 * Sets the root context the thumbnails are built with.
 */
public final class CommentOutlookGridViewAdapter_
        extends CommentOutlookGridViewAdapter {

    private Context context_;

    private CommentOutlookGridViewAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static CommentOutlookGridViewAdapter_ getInstance_(Context context) {
        return new CommentOutlookGridViewAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    /**
     * Swaps the context and runs the injection again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
