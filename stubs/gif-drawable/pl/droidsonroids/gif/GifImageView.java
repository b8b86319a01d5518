// Stand-in for android-gif-drawable (pl.droidsonroids.gif): its GIF decoder is a native Android
// library that cannot load on this host. An ImageView that shows a GIF resource as a GifDrawable
// and any other image as usual.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageResource(int resId) {
        if (isGif(resId)) {
            setImageDrawable(new GifDrawable(getResources(), resId));
        } else {
            super.setImageResource(resId);
        }
    }

    private boolean isGif(int resId) {
        byte[] head = new byte[4];
        try (InputStream in = getResources().openRawResource(resId)) {
            return in.read(head) == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
        } catch (Exception e) {
            return false;
        }
    }
}
