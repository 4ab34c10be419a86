// Stand-in for a Firebase component-runtime interface (shrunk name c.c.b.k.f) that c.c.b.k.c_2 implements; no members are called.
package c.c.b.k;

public interface f {
}
