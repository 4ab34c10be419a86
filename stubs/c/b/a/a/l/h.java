// Stand-in for MPAndroidChart's Utils (shrunk name c.b.a.a.l.h): only the dp conversion this app calls.
package c.b.a.a.l;

import android.content.res.Resources;

public final class h {

    private h() {
    }

    // Converts density-independent pixels to pixels.
    public static float a(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
