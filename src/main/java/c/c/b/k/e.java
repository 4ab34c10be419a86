/*
 * Abstract base with no members; a_2 extends it, and the other classes here hold sets of it.
 */
package c.c.b.k;

public abstract class e {
}
