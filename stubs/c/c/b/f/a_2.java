// Stand-in for Firebase's ComponentContainer (shrunk name c.c.b.f.a_2): only the member this app calls.
package c.c.b.f;

import java.util.Set;

public interface a_2 {

    // All instances registered for a type.
    <T> Set<T> c(Class<T> type);
}
