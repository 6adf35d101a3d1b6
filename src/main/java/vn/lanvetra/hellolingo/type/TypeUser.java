/*
 * User role codes, 0 for USER_TYPE and 1 for TEACHER_TYPE.
 */
package vn.lanvetra.hellolingo.type;

public class TypeUser {
    public static final int USER_TYPE = 0;
    public static final int TEACHER_TYPE = 1;
}
