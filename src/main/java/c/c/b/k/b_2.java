/*
 * Creates c_2 from the container's set of e components and the shared d instance; a is a reusable
 * instance.
 */
package c.c.b.k;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class b_2 implements ComponentFactory<Object> {
   public static final b_2 a = new b_2();

   public final Object create(ComponentContainer componentContainer) {
      return new c_2(componentContainer.setOf(e.class), d.b());
   }
}
