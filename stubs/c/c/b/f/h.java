// Stand-in for Firebase's ComponentFactory (shrunk name c.c.b.f.h): only the member this app calls.
package c.c.b.f;

public interface h {

    // Builds the component from the container.
    Object a(a_2 container);
}
