/*
 * Stores the overlay drawable, scrim colour and reveal info that its setters receive, returns each
 * from a matching getter, and draws the overlay onto a canvas once one is set.
 */
package c.b.b.a.l;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Holds a circular reveal's state for the view that hands its setters' values to it.
 */
public class CircularRevealHelper {
  private Drawable overlayDrawable;
  private int scrimColor;
  private CircularRevealWidget.RevealInfo revealInfo;

  public void a() {
  }

  public void b() {
  }

  public void a(Canvas canvas) {
    // Nothing is drawn until an overlay drawable has been set.
    if (overlayDrawable != null) overlayDrawable.draw(canvas);
  }

  public Drawable c() {
    return overlayDrawable;
  }

  public int d() {
    return scrimColor;
  }

  public CircularRevealWidget.RevealInfo e() {
    return revealInfo;
  }

  /**
   * True while no reveal info has been set, or after it was set to null.
   */
  public boolean f() {
    return revealInfo == null;
  }

  public void a(Drawable drawable) {
    overlayDrawable = drawable;
  }

  public void a(int color) {
    scrimColor = color;
  }

  public void a(CircularRevealWidget.RevealInfo info) {
    revealInfo = info;
  }
}
