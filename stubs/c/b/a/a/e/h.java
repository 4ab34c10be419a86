// Stand-in for MPAndroidChart's Entry (shrunk name c.b.a.a.e.h): one (x, y) point.
package c.b.a.a.e;

public class h {

    private final float x;
    private final float y;

    public h(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
