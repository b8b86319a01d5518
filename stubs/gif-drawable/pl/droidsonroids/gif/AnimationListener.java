// Stand-in for android-gif-drawable (pl.droidsonroids.gif): its GIF decoder is a native Android
// library that cannot load on this host. Told when a GifDrawable has played its loops.
package pl.droidsonroids.gif;

public interface AnimationListener {
    void onAnimationCompleted(int loopNumber);
}
