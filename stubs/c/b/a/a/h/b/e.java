// Stand-in for MPAndroidChart's ILineDataSet (shrunk name c.b.a.a.h.b.e): the line data set type, no members called.
package c.b.a.a.h.b;

public interface e {
}
