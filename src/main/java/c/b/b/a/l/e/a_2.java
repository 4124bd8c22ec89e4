package c.b.b.a.l.e;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import c.b.b.a.l.c_2;
import c.b.b.a.l.d;

/**
 * Every reveal getter and setter forwards to g; only draw and isOpaque check g for null first.
 */
public class a_2 extends b.d.a.a_2 implements d {
  private c_2 g;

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
    c_2 helper = this.g;
    // Drawing falls back to the superclass only when g is null.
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
  public d.e getRevealInfo() {
    g.e();
    throw null;
  }

  @Override
  public boolean isOpaque() {
    c_2 helper = this.g;
    // Opacity comes from the superclass only when g is null.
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
  public void setRevealInfo(d.e revealInfo) {
    g.a(revealInfo);
    throw null;
  }
}
