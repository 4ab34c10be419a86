// Stand-in for MPAndroidChart's Legend (package c.b.a.a.d; the app never names this class): only the field this app sets.
package c.b.a.a.d;

public class e {

    // enabled
    public boolean a = true;
}
