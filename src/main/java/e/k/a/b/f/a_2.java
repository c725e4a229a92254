package e.k.a.b.f;

import android.graphics.Bitmap;

/**
 * Single-method hook that takes one Bitmap and returns a Bitmap.
 */
public interface a_2 {

  Bitmap a(Bitmap source);
}
