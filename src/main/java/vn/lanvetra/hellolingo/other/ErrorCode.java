/*
 * Holds integer server error codes and decides from one of them whether the client should
 * reconnect.
 */
package vn.lanvetra.hellolingo.other;

public class ErrorCode {
    public final static  int BAN_USER = 4;
    public final static  int BAN_IP = 11;
    public static int UNKNOWN = -1;
    public final static int WRONG_PASSWORD = 3;
    public final static int ERROR_GENERAL = 28;

    /**
     * Wrong password, user ban and general error return false; any other code, including BAN_IP
     * and UNKNOWN, returns true.
     */
    public static boolean isReconnect(int error) {
        switch (error) {
            case WRONG_PASSWORD:
            case BAN_USER:
            case ERROR_GENERAL:
                return false;
        }
        return true;
    }
}
