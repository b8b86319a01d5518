/*
 * TextView-based button with two looks driven by mStatus: refreshStatus paints a blue rounded
 * background for STATUS_ACTIVE and a grey one for any other value. The click wrapper drops clicks
 * while the status is STATUS_GRAY. The first status comes from the activeStatus attribute, and
 * both setEnabled and setStatus change it and repaint.
 */
package dorvezo.belrador.com.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import dorvezo.belrador.com.lib.R;
import dorvezo.belrador.com.lib.utils.ViewUtil;

/**
 * 待激活（默认是灰色）的按钮
 * <p>
 * app:activeStatus 1 是激活状态 0是默认灰色底
 */

public class DorvezoButton extends TextView {
    public static int STATUS_ACTIVE = 1;
    public static int STATUS_GRAY = 0;
    int mStatus = STATUS_GRAY;
    //当错误信息的时候。应该调用的错误信息提示框（对比form的validate）NotNull
    String errorMessage;

    OnClickListener onClickListener;

    public DorvezoButton(Context context) {
        this(context, null);
    }

    public DorvezoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.textview_dorvezo_button, null, true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DorvezoButton);
        try {
            // Without the attribute the status stays STATUS_GRAY.
            mStatus = a.getInt(R.styleable.DorvezoButton_activeStatus, mStatus);
            refreshStatus();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            a.recycle();
        }
    }


    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
        refreshStatus();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The View's own enabled flag is left unchanged; enabling only switches the status, so the
        // button still receives touches and the click wrapper does the filtering.
        if (enabled) {
            this.setStatus(STATUS_ACTIVE);
        } else {
            this.setStatus(STATUS_GRAY);
        }
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    //灰色状态下不响应点击
    @Override
    public void setOnClickListener(final OnClickListener clickListener) {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read when the click happens, so later setStatus calls take effect
                // without setting the listener again. Only 0 blocks clicks; any other value passes
                // through, even one that refreshStatus draws grey.
                if (STATUS_GRAY != mStatus) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            }
        });
    }

    public void refreshStatus() {
        if (mStatus == STATUS_ACTIVE) {
            //激活状态的背景和字体颜色
            setBackgroundDrawable(ViewUtil.getRoundRectDrawable(getResources().getColor(R.color.blue_50),
                    15));
            setTextColor(0xffffffff);
        } else {
            //默认情况下的背景和字体颜色
            setBackgroundDrawable(ViewUtil.getRoundRectDrawable(Color.parseColor("#919191"),
                    15));
            setTextColor(0xffffffff);
        }
        // Both branches use white text and a radius of 15; only the background color differs.
        setGravity(Gravity.CENTER);
    }
}
