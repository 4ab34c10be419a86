/*
 * Lazily creates a single shared holder for a set of e entries.
 */
package c.c.b.k;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class d {
   public static volatile d b;
   public final Set<e> a = new HashSet<>();

   public static d b() {
      d instance = b;
      // The volatile field lets the unlocked first read see a fully built instance, and the second
      // check under the lock stops two threads from both creating one.
      if (instance == null) {
         synchronized(d.class) {
            instance = b;
            if (instance == null) {
               instance = b = new d();
            }
         }
      }

      return instance;
   }

   public Set<e> a() {
      synchronized(this.a) {
         // The unmodifiable set is a live view of a, so later additions show through it.
         return Collections.unmodifiableSet(this.a);
      }
   }
}
