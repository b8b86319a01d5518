package dorvezo.belrador.com.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TagsPane extends TextView {


    /**
     * Only the context is passed to TextView, so layout attributes are not applied by it.
     */
    public TagsPane(Context context, AttributeSet attrs) {
        super(context);
    }


}
