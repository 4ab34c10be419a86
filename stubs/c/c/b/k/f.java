// Stand-in for Firebase's UserAgentPublisher (shrunk name c.c.b.k.f), which c.c.b.k.c_2 implements; no members are called.
package c.c.b.k;

public interface f {
}
