/*
 * Static helpers for the loading dialog, window dimming, date and text formatting, and a few small
 * views. Loading dialogs go through showBlackDialogRx, which either shows the dialog at once or
 * schedules the show on a timer. The scheduled show is held in one static subscription that a new
 * request or CloseDialog cancels, so a close issued before the delay elapses stops the dialog from
 * appearing. Showing and hiding call BaseActivity's showDialog and hideDialog, so other activity
 * types are ignored.
 */
package com.belrador.dorvezo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.view.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class UIHelper {

    private static Subscription pendingShow;

    /**
     * A positive delay schedules the show; zero or a negative delay shows it at once on the
     * caller's thread.
     */
    public static void showBlackDialogRx(final Activity context, String title, int delayInMills) {
        if (delayInMills > 0) {
            // Cancelling the earlier timer means two quick requests produce one show, timed from
            // the later request.
            if (pendingShow != null) {
                pendingShow.unsubscribe();
            }
            // Observable.timer emits on a background scheduler, so observeOn moves the show onto
            // the main thread, where views may be touched.
            pendingShow = Observable.timer(delayInMills, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Long>() {
                        @Override
                        public void onCompleted() {
                            this.unsubscribe();
                        }

                        @Override
                        public void onError(Throwable e) {
                            this.unsubscribe();
                        }

                        @Override
                        public void onNext(Long aLong) {
                            showDialogAtOnce(context);
                        }
                    });
        } else {
            showDialogAtOnce(context);
        }
    }

    /**
     * Does nothing for a null activity, one that is not a BaseActivity, or one that is finishing,
     * so a timer that fires after the screen closes shows nothing.
     */
    protected static void showDialogAtOnce(Activity context) {
        if (context != null && context instanceof BaseActivity) {
            if (context.isFinishing()) {
                return;
            }
            ((BaseActivity) context).showDialog();
        }
    }


    /**
     * Sets the window alpha right away and installs a dismiss listener on the popup that puts it
     * back to 1, not to its earlier value; this listener takes the place of any listener set
     * before on the popup.
     */
    public static void SetWindowAlpha(PopupWindow pop, final Window win, float bgAlpha) {
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        win.setAttributes(lp);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                WindowManager.LayoutParams lp = win.getAttributes();
                lp.alpha = 1f;
                win.setAttributes(lp);
            }
        });
    }

    /**
     * Same as SetWindowAlpha but for an AlertDialog, whose dismiss listener is likewise replaced.
     */
    public static void setWindowAlpha(AlertDialog pop, final Window win, float bgAlpha) {
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        win.setAttributes(lp);
        pop.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                WindowManager.LayoutParams lp = win.getAttributes();
                lp.alpha = 1f;
                win.setAttributes(lp);
            }
        });
    }


    /**
     * The 200 ms delay means work that calls CloseDialog within that time never shows the dialog.
     */
    public static void showDialog(Activity activity) {
        showBlackDialogRx(activity, null, 200);
    }

    public static void showDialog(Activity activity, String hints) {
        showBlackDialogRx(activity, hints, 200);
    }

    public static void showBlackDialog(Context context, String title, int delayInMills) {
        showDialog(context, title, delayInMills);
    }

    /**
     * delayInMills是毫秒
     *
     * @param context
     * @param title
     * @param delayInMills
     */
    public static void showDialog(Context context, String title, int delayInMills) {
        // Non-Activity contexts, such as an application context, are ignored and no dialog
        // appears.
        if (context instanceof Activity) {
            showBlackDialogRx((Activity) context, title, delayInMills);
        }
    }

    public static void CloseDialog(Context context) {
        // The pending timer is cancelled before the null check, so even a null context stops a
        // scheduled show.
        if (pendingShow != null) {
            pendingShow.unsubscribe();
            pendingShow = null;
        }
        if (context == null) {
            return;
        }
        if (context instanceof BaseActivity) {
            if (!((Activity) context).isFinishing()) {
                ((BaseActivity) context).hideDialog();
            }
        }
    }

    /**
     * Closes on the activity ExitApplication reports as the top one; if that is null, only the
     * pending timer is cancelled.
     */
    public static void CloseDialog() {
        ExitApplication application = ExitApplication.getInstance();
        Activity top = application.getTopActivity();
        CloseDialog(top);
    }


    public static String formatDate2(Date checkInDate, Date checkOutDate) {
        String inDate = formatDateByFormat(checkInDate, "yyyy/MM/dd");
        String outDate = formatDateByFormat(checkOutDate, "yyyy/MM/dd");

        return inDate + " - " + outDate;
    }


    /**
     * Check-in gives month and day, check-out only the day, joined with no separator; the Chinese
     * characters in the patterns are literal text to SimpleDateFormat.
     */
    public static String formatDate3(Date checkInDate, Date checkOutDate) {
        String inDate = formatDateByFormat(checkInDate, "MM月dd日入住");
        String outDate = formatDateByFormat(checkOutDate, "dd日离店");

        return inDate + outDate;
    }


    /**
     * Turns dashes and slashes into dots, so "a-b/c" becomes "a.b.c"; a null input throws a
     * NullPointerException.
     */
    public static String formatDate(String dtStr) {
        String tmp = dtStr.replace("-", ".");
        tmp = tmp.replace("/", ".");
        return tmp;
    }

    /**
     * Formats with the China locale whatever the device setting; returns an empty string for a
     * null date or a rejected pattern, printing the stack trace in the latter case.
     */
    public static String formatDateByFormat(Date dt, String fmt) {
        String res = "";
        if (dt != null) {
            try {
                res = new SimpleDateFormat(fmt, Locale.CHINA).format(dt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    public static boolean IsNullOrEmpty(String s) {
        boolean res = false;
        if (s == null || s.length() == 0) {
            res = true;
        }
        return res;
    }

    /**
     * Null becomes an empty string. Names shorter than three characters are kept whole, suffix
     * included; longer names lose one trailing administrative suffix, so a four-character name
     * ending in 市 comes back as its first three characters.
     */
    public static String formatCity(String s) {
        if (s == null) {
            return "";
        }
        if (s.length() < 3) {
            return s;
        } else if (s.endsWith("市") || s.endsWith("县") || s.endsWith("区") || s.endsWith("乡") || s.endsWith("镇")) {
            return s.substring(0, s.length() - 1);
        } else {
            return s;
        }
    }

    /**
     * Only &lt;, &gt; and &quot; are unescaped; other entities such as &amp; stay as they are. s
     * must not be null.
     */
    public static String transToHTML(String s) {
        String res = s.replace("&lt;", "<");
        res = res.replace("&gt;", ">");
        res = res.replace("&quot;", "\"");
        return res;
    }

    /**
     * Any direction other than vertical gives a horizontal line that fills the parent's width and
     * is SizePx tall; vertical swaps the two.
     */
    public static View GenGrayLine(Context context, Utils.Direction direction, int SizePx) {
        View v = new View(context);
        LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, SizePx);

        if (direction == Utils.Direction.vertical) {
            layoutparam = new LinearLayout.LayoutParams(SizePx, LinearLayout.LayoutParams.FILL_PARENT);
        }

        v.setLayoutParams(layoutparam);
        v.setBackgroundColor(context.getResources().getColor(R.color.linegrey));
        return v;
    }

    /**
     * Calendar numbers the days 1 for Sunday through 7 for Saturday; the branches map each number
     * to its Chinese weekday character, and the result gets a fixed prefix and suffix.
     */
    public static String FormatDate(String input) {
        String res = "";
        Date dt = Utils.stringToDate(input);
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        int i = cal.get(Calendar.DAY_OF_WEEK);
        res = String.valueOf(i);
        if ("1".equals(res)) {
            res = "日";
        } else if ("2".equals(res)) {
            res = "一";
        } else if ("3".equals(res)) {
            res = "二";
        } else if ("4".equals(res)) {
            res = "三";
        } else if ("5".equals(res)) {
            res = "四";
        } else if ("6".equals(res)) {
            res = "五";
        } else if ("7".equals(res)) {
            res = "六";
        }
        return "星期" + res + "1晚";

    }

    /**
     * 取可加载View的Footer
     *
     * @param act
     * @return
     */
    public static View getCommonLoadingFooter(Activity act) {
        // Returns null when there is no activity, so callers must check before adding the footer.
        if (act == null) {
            return null;
        }
        View view = act.getLayoutInflater().inflate(R.layout.loading_list_footer, null);
        View loadingImage = view.findViewById(R.id.myprogressdialog_img);
        // The image's background must be an AnimationDrawable or this cast throws; the animation
        // starts before the footer is attached.
        AnimationDrawable ad = (AnimationDrawable) loadingImage.getBackground();
        ad.start();
        return view;
    }

    @SuppressWarnings("deprecation")
    public static void setViewBackgroundDrawable(View view, Drawable drawable) {
        if (view == null || drawable == null) {
            return;
        }

        // setBackground exists from Jelly Bean on; older versions fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }


}
