package c.c.b.k;

import c.c.b.f.h;

/**
 * Stateless factory, shared through a single instance.
 */
public final class b_2 implements h {
   public static final b_2 a = new b_2();

   /**
    * Gathers every registered e from the container along with the shared d instance.
    */
   public final Object a(c.c.b.f.a_2 componentContainer) {
      return new c_2(componentContainer.c(e.class), d.b());
   }
}
