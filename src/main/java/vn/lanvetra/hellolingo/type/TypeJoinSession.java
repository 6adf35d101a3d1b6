/*
 * Join session result codes run from 1 (NOT_FOUND) to 7 (ERROR), and no code uses 0.
 */
package vn.lanvetra.hellolingo.type;

public class TypeJoinSession {
    public static final int NOT_FOUND = 1;
    public static final int FULLY = 2;
    public static final int STARTED = 3;
    public static final int NOT_ENOUGH_LEVEL = 4;
    public static final int NOT_ENOUGH_MONEY = 5;
    public static final int HAVE_SESSION_SAME_TIME = 6;
    public static final int ERROR = 7;

}
