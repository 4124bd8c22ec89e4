package c.b.b.a.l;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Holds a circular reveal's state for the view that hands its setters' values to it.
 */
public class c_2 {
  private Drawable overlayDrawable;
  private int scrimColor;
  private d.e revealInfo;

  public void a() {
  }

  public void b() {
  }

  public void a(Canvas canvas) {
    if (overlayDrawable != null) overlayDrawable.draw(canvas);
  }

  public Drawable c() {
    return overlayDrawable;
  }

  public int d() {
    return scrimColor;
  }

  public d.e e() {
    return revealInfo;
  }

  public boolean f() {
    return revealInfo == null;
  }

  public void a(Drawable drawable) {
    overlayDrawable = drawable;
  }

  public void a(int color) {
    scrimColor = color;
  }

  public void a(d.e info) {
    revealInfo = info;
  }
}
