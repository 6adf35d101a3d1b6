/*
 * Video event codes run from VIDEO_CALL (1) to VIDEO_END (4), and no code uses 0.
 */
package vn.lanvetra.hellolingo.type;

public class TypeVideoExtension {
    public static final int VIDEO_CALL = 1;
    public static final int RECEIVE_VIDEO = 2;
    public static final int ACCEPTED_VIDEO = 3;
    public static final int VIDEO_END = 4;

}
