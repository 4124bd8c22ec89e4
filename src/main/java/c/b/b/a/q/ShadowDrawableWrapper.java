package c.b.b.a.q;

import android.graphics.Rect;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

public class ShadowDrawableWrapper extends DrawableWrapper {
  // used to calculate content padding
  static final double COS_45 = Math.cos(Math.toRadians(45.0));

  // horizontal padding for the given shadow size, optionally extended for rounded corners
  public static float calculateHorizontalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
    if (addPaddingForCorners) {
      // For example, shadow 4 and radius 10 give 4 + 2.93 = 6.93.
      return (float) (maxShadowSize + (1.0 - COS_45) * cornerRadius);
    }
    return maxShadowSize;
  }

  // vertical padding: 1.5 times the shadow size, optionally extended for rounded corners
  public static float calculateVerticalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
    // Shadow 4 gives 6, or 8.93 with radius 10 and corner padding.
    float padding = maxShadowSize * 1.5F;
    if (addPaddingForCorners) {
      padding = (float) (padding + (1.0 - COS_45) * cornerRadius);
    }
    return padding;
  }

  public final void a(float maxElevation) {
    throw null;
  }

  public void a(float shadowSize, float maxShadowSize) {
    throw null;
  }

  public float b() {
    throw null;
  }

  public void b(float cornerRadius) {
    throw null;
  }

  @Override
  public boolean getPadding(Rect content) {
    throw null;
  }

  protected ShadowDrawableWrapper() {
    super(null);
  }
}
