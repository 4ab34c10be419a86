/*
 * Declares a public interface with no members.
 */
package c.c.b.h.c;

public interface a_2 {
}
