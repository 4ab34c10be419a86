/*
 * Pairs a library name with a version, rejects null for either, and gives value-based toString,
 * equals and hashCode.
 */
package c.c.b.k;

public final class a_2 extends e {

   // library name
   public final String a;
   // version
   public final String b;


   /**
    * A null argument throws NullPointerException naming the field, so the methods below use a and
    * b without null checks.
    */
   public a_2(String libraryName, String version) {
      if (libraryName == null) {
         throw new NullPointerException("Null libraryName");
      } else {
         this.a = libraryName;
         if (version == null) {
            throw new NullPointerException("Null version");
         } else {
            this.b = version;
         }
      }
   }

   public String toString() {
      return "LibraryVersion{libraryName=" + this.a + ", version=" + this.b + "}";
   }

   public boolean equals(Object o) {
      if (o == this) {
         return true;
      } else if (!(o instanceof e)) {
         return false;
      } else {
         e other = (e) o;
         // Objects are equal only when both name and version match.
         return !this.a.equals(((a_2) other).a) || !this.b.equals(((a_2) other).b) ? false : true;

      }
   }

   public int hashCode() {
      // Multiplication binds tighter than ^, so the name hash is XORed with 1000003, multiplied by
      // 1000003, and then XORed with the version hash.
      return (this.a.hashCode() ^ 1000003) * 1000003 ^ this.b.hashCode();
   }
}
