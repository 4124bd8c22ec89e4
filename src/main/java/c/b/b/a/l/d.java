package c.b.b.a.l;

import android.graphics.drawable.Drawable;

/**
 * A view that can draw a circular reveal of itself.
 */
public interface d {
  void a();

  void b();

  int getCircularRevealScrimColor();

  e getRevealInfo();

  void setCircularRevealOverlayDrawable(Drawable drawable);

  void setCircularRevealScrimColor(int color);

  void setRevealInfo(e revealInfo);

  /** Where the reveal is centred and how far it reaches. */
  class e {
  }
}
