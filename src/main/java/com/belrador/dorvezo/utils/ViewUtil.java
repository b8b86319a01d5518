/*
 * Builds and animates small views for hotel and user screens: avatar and tag views inflated from
 * layouts, map marker views, star rating text, VIP badges, and fade or slide show and hide
 * animations. Tag and avatar views get click handlers that open other screens. The animation
 * helpers pair up: animateShow fades a view in from transparent, while animateHide ends at GONE
 * and animateInvisible at INVISIBLE, the latter keeping the view's layout space.
 */
package com.belrador.dorvezo.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.HotelDetailEntiy;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class ViewUtil {

    /**
     * The avatar opens the user's info screen only when isClickable is true; otherwise the view
     * gets no click listener.
     */
    public static View genUserAvatarView(final Activity act, String url, final String userID, boolean isClickable) {
        View view = act.getLayoutInflater().inflate(R.layout.layout_user_avatar_in_hotel_detail, null, false);
        SimpleDraweeView iv = (SimpleDraweeView) view.findViewById(R.id.imageViewUserAvatar);
        FrescoImageUtils.loadAvatarImage(iv, url);

        if (isClickable) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.go.gotoUserInfoActivity(act, userID);
                }
            });
        }

        return view;
    }

    public static void setHotelTagsToFlowLayout(final Activity act, FlowLayout flowLayout,
                                                List<HotelDetailEntiy.FeatureItem> features, final Intent intent) {
        // features must not be null. Only tags with a positive comment count get a click handler, and
        // only when an intent is given.
        for (final HotelDetailEntiy.FeatureItem feature : features) {
            View v = genHotelTagView(act, feature);
            // All tags share the same Intent, so each click overwrites the two extras with its own
            // tag's IDs just before starting the activity.
            if (intent != null && feature.CommentCount>0) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent.putExtra("TFTID", feature.FeaturedID + "");
                        intent.putExtra("TFTType", feature.CategoryID+"");
                        act.startActivity(intent);
                        AnalyticsUtil.AnalyticsEventBuilder.newInstance("EVTagClick_HotelDetailPage")
                                .putParam("tagName", feature.FeaturedName)
                                .putParam("tagID", feature.FeaturedID + "")
                                .submit();
                    }
                });
            }
            flowLayout.addView(v);
        }
    }

    /**
     * Shows the count badge only for a positive comment count and hides it with GONE otherwise, so
     * a tag without comments shrinks to its name.
     */
    public static View genHotelTagView(Activity act, HotelDetailEntiy.FeatureItem feature) {
        View view = act.getLayoutInflater().inflate(R.layout.layout_hotel_tag, null, false);
        View layoutContent = view.findViewById(R.id.layoutContent);

        TextView tv = (TextView) view.findViewById(R.id.textViewTag);
        TextView textViewCount = (TextView) view.findViewById(R.id.textViewCount);

        tv.setText(feature.FeaturedName);
        if (feature.CommentCount > 0) {
            textViewCount.setVisibility(View.VISIBLE);
            textViewCount.setText(String.valueOf(feature.CommentCount));
        } else {
            textViewCount.setVisibility(View.GONE);
        }

        UIHelper.setViewBackgroundDrawable(layoutContent, act.getResources().getDrawable(R.drawable.shape_search_filter_history));
        tv.setTextColor(act.getResources().getColor(R.color.shang_gray_text_666));

        return view;
    }

    public static void animateHide(View view) {
        animateHide(view, false);
    }

    /**
     * Fades to transparent and only then marks the view INVISIBLE; its alpha stays at 0, so a
     * later show must restore it, as animateShow does.
     */
    public static void animateInvisible(final View view) {
        if (view == null) {
            return;
        }
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.INVISIBLE);
            }
        };
        view.animate().alpha(0f).setListener(listener);
    }

    public static void animateShow(View view) {
        animateShow(view, false);
    }

    /**
     * With translate, the view slides down by its measured height while fading; it is set to GONE
     * only when the animation ends.
     */
    public static void animateHide(final View view, boolean translate) {
        if (view == null) {
            return;
        }
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }
        };
        if (translate) {
            view.animate().translationY(view.getMeasuredHeight()).alpha(0).setListener(listener);
        } else {
            view.animate().alpha(0).setListener(listener);
        }
    }

    /**
     * Sets the view VISIBLE at alpha 0 when the animation starts, so it always fades up from fully
     * transparent; with translate, it also slides back to a translation of 0.
     */
    public static void animateShow(final View view, boolean translate) {
        if (view == null) {
            return;
        }
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setVisibility(View.VISIBLE);
                view.setAlpha(0);
            }
        };
        if (translate) {
            view.animate().translationY(0).alpha(1).setListener(listener);
        } else {
            view.animate().alpha(1).setListener(listener);
        }
    }

    /**
     * Measures with UNSPECIFIED specs so the view takes its preferred size, lays it out at the
     * origin so a view never laid out still gets bounds, then returns its drawing cache as the
     * bitmap.
     */
    public static Bitmap getViewBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    public static View getView(LayoutInflater inflater, String text) {
        return getView(inflater, text, false);
    }

    /**
     * Inflates the map marker layout, sets its title, and shows the right arrow only when hasArrow
     * is true.
     */
    public static View getView(LayoutInflater inflater, String text, boolean hasArrow) {
        View view = inflater.inflate(R.layout.index_map_marker, null);
        TextView tv = (TextView) view.findViewById(R.id.index_map_marker_title_tv);
        tv.setText(text);
        View arrow = view.findViewById(R.id.imageViewRightIcon);
        arrow.setVisibility(hasArrow ? View.VISIBLE : View.GONE);
        return view;
    }


    /**
     * Example: alpha 0.5 gives 0x33 + (int)(0.5 * 204) = 153, a mid gray of 0x99 in each channel.
     */
    public static int getColor0x33To0xffByAlpha(float alpha) {
        int baseColor = 0x33;
        int maxColor = 0xff;
        // gray level goes from 0xff at alpha 0 down to 0x33 at alpha 1
        int color = baseColor + (int) ((1.0f - alpha) * (maxColor - baseColor));

        // The clamps keep out-of-range alphas inside the gray ramp: alpha -1 would give 459 and is
        // capped at 0xff, and alpha 2 would give -153 and is raised to 0x33.
        if (color > maxColor) {
            color = maxColor;
        }
        if (color < baseColor) {
            color = baseColor;
        }
        return Color.rgb(color, color, color);
    }

    /**
     * Picks one fixed five-entity string by score band, wraps it in html tags and parses it with
     * Html.fromHtml. Bands are half a point wide below 3.5, then break at 3.8, 4.3 and 4.8; a
     * score of 4.0, for example, lands in the band whose string is written inline.
     */
    public static CharSequence getStarString(float score) {
        String str = "<html>";
        String star5 = "&#xe605;&#xe605;&#xe605;&#xe605;&#xe605;";
        String star0 = "&#xe607;&#xe607;&#xe607;&#xe607;&#xe607;";
        String star1half = "&#xe606;&#xe607;&#xe607;&#xe607;&#xe607;";
        String star2 = "&#xe605;&#xe607;&#xe607;&#xe607;&#xe607;";
        String star2half = "&#xe605;&#xe606;&#xe607;&#xe607;&#xe607;";
        String star3 = "&#xe605;&#xe605;&#xe607;&#xe607;&#xe607;";
        String star3half = "&#xe605;&#xe605;&#xe606;&#xe607;&#xe607;";
        String star4 = "&#xe605;&#xe605;&#xe605;&#xe607;&#xe607;";
        String star4half = "&#xe605;&#xe605;&#xe605;&#xe606;&#xe607;";
        String star5half = "&#xe605;&#xe605;&#xe605;&#xe605;&#xe606;";
        String strSplit = "";

        if (score < 0.5) {
            strSplit = star0;
        } else if (score < 1.0f) {
            strSplit = star1half;
        } else if (score < 1.5) {
            strSplit = star2;
        } else if (score < 2.0f) {
            strSplit = star2half;
        } else if (score < 2.5) {
            strSplit = star3;
        } else if (score < 3.0f) {
            strSplit = star3half;
        } else if (score < 3.5) {
            strSplit = star4;

        } else if (score < 3.8) {
            strSplit = star4half;

        } else if (score < 4.3) {
            strSplit = "&#xe605;&#xe605;&#xe605;&#xe605;&#xe607;";

        } else if (score < 4.8) {
            strSplit = star5half;

        } else {
            // Scores of 4.8 and above reach here, and so does NaN, since every comparison above is
            // false for it.
            strSplit = star5;
        }

        str += strSplit + "</html>";
        return Html.fromHtml(str);
    }

    /**
     * 根据vip类型设置标签和图标
     * @param ivCustomerType
     * @param customerType
     */
    public static void setVipLogoByCustomerType(ImageView ivCustomerType, int customerType) {
        if (ivCustomerType == null) {
            return;
        }
        // A zero resource from the lookup means no badge, so the image view is hidden with GONE.
        int res = getVipLogoResByCustomerType(customerType);
        if (res != 0) {
            ivCustomerType.setVisibility(View.VISIBLE);
            ivCustomerType.setImageResource(res);
        } else {
            ivCustomerType.setVisibility(View.GONE);
        }
    }

    /**
     * 根据vip类型获取标签图标
     * @param customerType
     * @return
     */
    public static int getVipLogoResByCustomerType(int customerType) {
        // Only customer types 2, 4 and 5 have a badge; any other type keeps 0.
        int res = 0;
        switch (customerType) {
            case 2:
                res = R.drawable.img_vip_lifelong;
                break;
            case 4:
                res = R.drawable.img_vip_gold;
                break;
            case 5:
                res = R.drawable.img_vip_pt;
                break;
        }
        return res;
    }

}
