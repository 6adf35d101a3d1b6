/*
 * Reward kind codes, 0 for NORMAL and 1 for LEVEL_UP.
 */
package vn.lanvetra.hellolingo.type;

public class TypeReward {
    public static final int NORMAL = 0;
    public static final int LEVEL_UP = 1;

}
