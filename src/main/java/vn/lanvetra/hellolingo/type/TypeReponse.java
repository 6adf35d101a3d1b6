/*
 * Error codes carried in server responses, with 0 for success and positive codes 1 to 9 for
 * specific outcomes.
 */
package vn.lanvetra.hellolingo.type;

public class TypeReponse {
    /**
     * HellolingoInstanceIDService compares getErrorCode against this value, and any other code
     * counts as not successful.
     */
    public static final int SUCCESS = 0;
    public static final int ERROR = 1;
    public static final int REGISTER = 2;
    public static final int USER_NOT_FOUND = 3;
    public static final int ACCESS_TOKEN_WRONG = 4;
    public static final int UPDATE_DB_FAIL = 5;
    public static final int CODE_NOT_FOUND = 6;
    public static final int CODE_USED = 7;
    public static final int QUEST_SUBMITED = 8;
    public static final int BLOOK = 9;

    //-2 : -invalid auth header
    //-1 : -invalid parameter
    public static final int INVALID_AUTH_HEADER = -2;
    public static final int INVALID_PARAMETER = -1;
}
