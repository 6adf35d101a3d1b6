/*
 * Notification type codes, with only NOTI_FRIEND (1) defined.
 */
package vn.lanvetra.hellolingo.type;

public class TypeNoti {
    public static final int NOTI_FRIEND = 1;

}
