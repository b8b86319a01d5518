package dorvezo.belrador.com.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TagsPane extends TextView {


    /**
     * The context and attribute set are passed to TextView, so layout attributes are applied by it.
     */
    public TagsPane(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


}
