package com.belrador.dorvezo.glide;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@link RequestOptions} that {@link GlideRequests} keeps as its default options.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

  /**
   * The options are merged into these, and later values override earlier ones.
   */
  @NonNull
  @CheckResult
  @Override
  public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
    return (GlideOptions) super.apply(options);
  }
}
