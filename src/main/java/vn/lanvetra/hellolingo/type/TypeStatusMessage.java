/*
 * Message delivery status codes, from fail (0) through sending, sent and seen to delete (4).
 */
package vn.lanvetra.hellolingo.type;

public class TypeStatusMessage {

    public static final int fail = 0;
    public static final int sending = 1;
    public static final int sent = 2;
    public static final int seen = 3;
    public static final int delete = 4;

}
