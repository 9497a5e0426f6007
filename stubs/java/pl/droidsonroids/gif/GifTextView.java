package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the GIF library's view, whose decoder is native code that can't load outside
 * Android: a plain TextView that shows its background.
 */
public class GifTextView extends TextView {

    public GifTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
