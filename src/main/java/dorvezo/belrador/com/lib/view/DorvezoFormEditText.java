/*
 * EditText base for form fields. Its constructor forces single-line input unless the field counts
 * as a password field, judged by its input type or by a PasswordTransformationMethod, and
 * setEnabled simply passes through to EditText.
 */
package dorvezo.belrador.com.lib.view;

import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框的基类
 */

public class DorvezoFormEditText extends EditText {

    public DorvezoFormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        //如果是非密码输入框，强制设定为单行输入
        if(getInputType() != InputType.TYPE_TEXT_VARIATION_PASSWORD && getInputType() != InputType.TYPE_NUMBER_VARIATION_PASSWORD && getInputType() != InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD && !PasswordTransformationMethod.getInstance().equals(getTransformationMethod())){
            setSingleLine(true);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

}
