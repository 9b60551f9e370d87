/*
 * Holds a single public static integer constant whose value is zero.
 */
package pt.raldalix.pizzahut;

public class BR {
    public static final int _all = 0;
}
