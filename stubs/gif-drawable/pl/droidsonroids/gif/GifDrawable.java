// Stand-in for android-gif-drawable (pl.droidsonroids.gif): its GIF decoder is a native Android
// library that cannot load on this host. Shows the GIF's first frame; start() plays the set
// number of loops as one short step each and then tells the listeners.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends BitmapDrawable implements Animatable {
    private static final long LOOP_MILLIS = 500;
    private final List<AnimationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int loopCount;
    private boolean running;

    public GifDrawable(Resources res, int id) {
        super(res, BitmapFactory.decodeResource(res, id));
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        playLoop(1);
    }

    private void playLoop(final int loop) {
        handler.postDelayed(() -> {
            if (!running) {
                return;
            }
            for (AnimationListener l : new ArrayList<>(listeners)) {
                l.onAnimationCompleted(loop);
            }
            if (loopCount == 0 || loop < loopCount) {
                playLoop(loop + 1);
            } else {
                running = false;
            }
        }, LOOP_MILLIS);
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
