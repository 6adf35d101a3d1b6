/*
 * Friend status codes run from 0 to 4. REJECT reuses 0 from NORMAL, so the two compare equal.
 */
package vn.lanvetra.hellolingo.type;

public class TypeStatusFriend {
    public static final int NORMAL = 0;
    public static final int WAITING = 1;
    public static final int ACCEPT = 2;
    public static final int DELETE = 3;
    public static final int BLOCK = 4;

    public static final int REJECT = 0;

}
