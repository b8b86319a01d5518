/*
 * Static UI helpers: hiding the soft keyboard, showing toasts and single-button alert dialogs,
 * checking whether any network is connected, and small string checks and transforms for phone
 * numbers and display text. The methods keep no state; each works only on its arguments and on
 * system services reached through the given Context or Activity.
 */
package com.dallanex.creditcard.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 界面辅助类
 */
public final class UiUtil
{

    public static void hideKeyboard(Activity mActivity)
    {
        // The flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. When no view has focus,
        // getCurrentFocus returns null, and the resulting exception is caught and printed, so the
        // keyboard stays open.
        try
        {
            ((InputMethodManager)mActivity.getSystemService(
                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 2);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public static void hideKeyboardForView(Activity activity, View view)
    {
        InputMethodManager im = null;
        try
        {
            // Using the given view's window token works even when nothing has focus; the flag is
            // HIDE_NOT_ALWAYS again.
            im = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(view.getWindowToken(),
                    2);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            System.out.println("软键盘关闭出错");
        }
    }

    public static void showToast(Context context, String content)
    {
        Toast toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
        // Sets a horizontal margin of 2% of the container width and no vertical margin.
        toast.setMargin(0.02F, 0.0F);
        toast.show();
    }

    public static final void showAlert(Context context, String title, String msg)
    {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        // The single positive button closes the dialog through DialogDismissListener.
        alertDialog.setPositiveButton("确定", new DialogDismissListener());
        alertDialog.create();
        alertDialog.show();
    }

    public static final void showAlertWithListeners(Context context, String title, String msg, DialogInterface.OnClickListener onClickListener, DialogInterface.OnKeyListener keyListener)
    {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        // The caller's listener decides what the positive button does, and keyListener gets key
        // events while the dialog is shown.
        alertDialog.setPositiveButton("确定", onClickListener);
        alertDialog.setOnKeyListener(keyListener);
        alertDialog.create();
        alertDialog.show();
    }

    public static boolean hasActiveNetworks(Context context)
    {
        boolean flag = false;
        int i = 0;
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
        if (connectivityManager == null)
        {
            return false;
        }
        NetworkInfo networkInfo[] = connectivityManager.getAllNetworkInfo();
        for (int j = 0; j < networkInfo.length; j++)
        {
            // Counts every network that reports being connected.
            if (networkInfo[j].isConnected())
            {
                i++;
            }
        }
        // Returns true when at least one network reports connected.
        if (i > 0)
        {
            flag = true;
        }
        return flag;
    }

    public static boolean isMobileNumber(String s)
    {
        // "1" followed by ten digits is accepted; "1234" fails the length check and "21234567890"
        // fails the first-digit check. isDigits would accept an empty string, but the length check
        // rules that out.
        return s.startsWith("1") && s.length() == 11 && isDigits(s);
    }

    public static String rotateFourChars(String content)
    {
        // Both null and "" give null.
        if (TextUtils.isEmpty(content))
        {
            return null;
        }
        char array[] = content.toCharArray();
        StringBuffer buffer = new StringBuffer();
        // Swaps the first two character pairs and drops the rest: "ABCDEF" becomes "CDAB". Input
        // shorter than four characters gives "".
        if (array.length >= 4)
        {
            buffer.append(array[2]);
            buffer.append(array[3]);
            buffer.append(array[0]);
            buffer.append(array[1]);
        }
        return buffer.toString();
    }

    public static boolean isDigits(String s)
    {
        // The * makes the empty string match, so "" counts as digits; only ASCII 0-9 are accepted.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(s);
        if (matcher.matches())
        {
            return true;
        } else
        {
            return false;
        }
    }

    public static SpannableString maskWithPlaceholder(String s)
    {
        if (s == null)
        {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer(s);
        // Inserting at indexes 0 and 1 puts exactly two copies of the placeholder character in
        // front: "12" becomes two placeholders followed by "12".
        for (int i = 0; i <= 1; i++)
        {
            stringBuffer.insert(i, "占");
        }
        SpannableString spannablestring = new SpannableString(stringBuffer.toString());
        // Color 0x00000000 is fully transparent, so the two placeholders take up space but cannot
        // be seen. 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        spannablestring.setSpan(new ForegroundColorSpan(0x00000000), 0, 2, 33);
        return spannablestring;
    }
}
