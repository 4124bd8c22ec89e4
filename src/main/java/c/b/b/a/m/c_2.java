/*
 * Final class whose single-letter methods take or return an int, a Bundle or a boolean.
 */
package c.b.b.a.m;

import android.os.Bundle;

public final class c_2 {
  public int a() {
    throw null;
  }

  public void a(
      int value) {
    throw null;
  }

  public void a(final Bundle savedState) {
    throw null;
  }

  public boolean b() {
    throw null;
  }

  public Bundle c() {
    throw null;
  }
}
