/*
 * Checks the pure math and shadow-padding helpers under Robolectric: interpolation inside and
 * beyond 0..1, point distance, the furthest-corner distance from two points in one box, and both
 * shadow paddings with and without the corner term.
 */
package c.b.b.a;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShrunkHelpersTest {
    @Test
    public void mathHelpers() {
        assertEquals(15f, c.b.b.a.n.MathUtils.lerp(0f, 10f, 1.5f), 1e-6f);
        assertEquals(2.5f, c.b.b.a.n.MathUtils.lerp(0f, 10f, 0.25f), 1e-6f);
        // From (1, 1) to (4, 5) the offsets are 3 and 4, so the distance is 5.
        assertEquals(5f, c.b.b.a.n.MathUtils.dist(1f, 1f, 4f, 5f), 1e-6f);
        // From (1, 1) in the box 0..10 x 0..20 the furthest corner is (10, 20).
        assertEquals((float) Math.hypot(9, 19), c.b.b.a.n.MathUtils.distanceToFurthestCorner(1f, 1f, 0f, 0f, 10f, 20f), 1e-5f);
        // From (9, 19) the furthest corner is (0, 0), which gives the same 9 by 19 offset as the
        // first case.
        assertEquals((float) Math.hypot(9, 19), c.b.b.a.n.MathUtils.distanceToFurthestCorner(9f, 19f, 0f, 0f, 10f, 20f), 1e-5f);
    }

    @Test
    public void shadowPaddings() {
        // The corner term 10 * (1 - cos 45°) is about 2.93, and it is added to both paddings only
        // when corners are padded.
        float corner = (float) (10 * (1 - Math.cos(Math.toRadians(45))));
        assertEquals(4f, c.b.b.a.q.ShadowDrawableWrapper.calculateHorizontalPadding(4f, 10f, false), 1e-6f);
        assertEquals(4f + corner, c.b.b.a.q.ShadowDrawableWrapper.calculateHorizontalPadding(4f, 10f, true), 1e-5f);
        assertEquals(6f, c.b.b.a.q.ShadowDrawableWrapper.calculateVerticalPadding(4f, 10f, false), 1e-6f);
        assertEquals(6f + corner, c.b.b.a.q.ShadowDrawableWrapper.calculateVerticalPadding(4f, 10f, true), 1e-5f);
    }
}
