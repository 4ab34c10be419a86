// Stand-in for MPAndroidChart's value formatter (shrunk name c.b.a.a.f.d): only the member this app uses.
package c.b.a.a.f;

public abstract class d {

    // Turns an axis value into its label.
    public abstract String a(float value);
}
