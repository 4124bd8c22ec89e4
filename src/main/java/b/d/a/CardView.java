package b.d.a;

import android.widget.FrameLayout;

/**
 * The card layout that the circular reveal card builds on.
 */
public class CardView extends FrameLayout {
  public CardView() {
    super(null);
  }
}
