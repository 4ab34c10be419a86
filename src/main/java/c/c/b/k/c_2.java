/*
 * Joins a set of library entries, once, in the constructor, into a space-separated text of
 * name/version pairs, and keeps that text next to a d reference.
 */
package c.c.b.k;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements f {
   public final String a;
   public final d b;


   public c_2(Set<e> libraries, d libraryVersionManager) {
      this.a = a(libraries);
      this.b = libraryVersionManager;
   }


   public static String a(Set<e> libraries) {
      StringBuilder result = new StringBuilder();
      Iterator<e> iterator = libraries.iterator();

      while (iterator.hasNext()) {
         e library = iterator.next();
         // Each entry is cast to a_2 to read its name and version.
         result.append(((a_2) library).a);
         result.append('/');
         result.append(((a_2) library).b);
         // The separator goes only between entries: ("x","1") and ("y","2") give "x/1 y/2", an
         // empty set gives "", and the order follows the set's iterator.
         if (iterator.hasNext()) {
            result.append(' ');
         }
      }

      return result.toString();
   }
}
