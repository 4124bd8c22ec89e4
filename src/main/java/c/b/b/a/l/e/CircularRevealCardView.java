/*
 * A card view that takes part in circular reveal by forwarding each reveal call (overlay drawable,
 * scrim colour, reveal info, drawing and opacity) to the helper held in g. Only draw and isOpaque
 * check that helper for null. Without a helper, those two fall back to the ordinary CardView
 * behaviour, while the other methods use g directly.
 */
package c.b.b.a.l.e;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import c.b.b.a.l.CircularRevealHelper;
import c.b.b.a.l.CircularRevealWidget;

public class CircularRevealCardView extends b.d.a.CardView implements CircularRevealWidget {
  private CircularRevealHelper g;

  @Override
  public void a() {
    g.a();
    throw null;
  }

  @Override
  public void b() {
    g.b();
    throw null;
  }

  @Override
  public void draw(Canvas canvas) {
    CircularRevealHelper helper = this.g;
    // With no helper attached, drawing goes straight to CardView.
    if (helper != null) {
      helper.a(canvas);
      throw null;
    }
    super.draw(canvas);
  }

  public Drawable getCircularRevealOverlayDrawable() {
    g.c();
    throw null;
  }

  @Override
  public int getCircularRevealScrimColor() {
    g.d();
    throw null;
  }

  @Override
  public RevealInfo getRevealInfo() {
    g.e();
    throw null;
  }

  @Override
  public boolean isOpaque() {
    CircularRevealHelper helper = this.g;
    if (helper != null) {
      helper.f();
      throw null;
    }
    return super.isOpaque();
  }

  @Override
  public void setCircularRevealOverlayDrawable(Drawable drawable) {
    g.a(drawable);
    throw null;
  }

  @Override
  public void setCircularRevealScrimColor(int color) {
    g.a(color);
    throw null;
  }

  @Override
  public void setRevealInfo(RevealInfo revealInfo) {
    g.a(revealInfo);
    throw null;
  }
}
