package c.b.b.a.l;

import android.graphics.drawable.Drawable;

/**
 * A view that can draw a circular reveal of itself.
 */
public interface CircularRevealWidget {
  void a();

  void b();

  int getCircularRevealScrimColor();

  RevealInfo getRevealInfo();

  void setCircularRevealOverlayDrawable(Drawable drawable);

  void setCircularRevealScrimColor(int color);

  void setRevealInfo(RevealInfo revealInfo);

  /** Where the reveal is centred and how far it reaches. */
  class RevealInfo {
  }
}
