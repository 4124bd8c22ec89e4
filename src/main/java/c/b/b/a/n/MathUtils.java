package c.b.b.a.n;

/**
 * Math utilities.
 */
public final class MathUtils {
  /** Linear interpolation from a to b by the fraction t. */
  public static float lerp(float a, float b, float t) {
    // t = 0 gives a and t = 1 gives b; t outside 0..1 extrapolates, e.g. lerp(0, 10, 1.5F) = 15.
    return a * (1 - t) + b * t;
  }

  /** Distance between two points. */
  public static float dist(float x1, float y1, float x2, float y2) {
    // Math.hypot avoids overflow in the intermediate squares.
    return (float) Math.hypot(x2 - x1, y2 - y1);
  }

  /**
   * Returns the distance from the provided position to the furthest corner out of the four provided
   * as boundaries.
   */
  public static float distanceToFurthestCorner(float x, float y, float left, float top, float right, float bottom) {
    float topLeftDistance = dist(x, y, left, top);
    float topRightDistance = dist(x, y, right, top);
    float bottomRightDistance = dist(x, y, right, bottom);
    float bottomLeftDistance = dist(x, y, left, bottom);
    return max(topLeftDistance, topRightDistance, bottomRightDistance, bottomLeftDistance);
  }

  /** Largest of four values. */
  private static float max(float a, float b, float c, float d) {
    // On ties a later argument wins, which is still the largest value.
    return a > b && a > c && a > d ? a : b > c && b > d ? b : c > d ? c : d;
  }
}
