package b.d.a;

import android.widget.FrameLayout;

/**
 * The card layout that the circular reveal card builds on.
 */
public class a_2 extends FrameLayout {
  public a_2() {
    super(null);
  }
}
