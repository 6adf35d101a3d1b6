/*
 * Result code for cancelling a session, with only ERROR (1) defined.
 */
package vn.lanvetra.hellolingo.type;

public class TypeCancelSession {
    public static final int ERROR = 1;

}
