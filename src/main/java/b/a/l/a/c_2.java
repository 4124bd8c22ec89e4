package b.a.l.a;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * A Drawable that draws and measures through the Drawable it wraps.
 */
public class c_2 extends DrawableWrapper {
  public c_2(Drawable drawable) {
    super(drawable);
  }
}
