/*
 * Message kind codes: 0 for admin, 1 for text, 2 for audio.
 */
package vn.lanvetra.hellolingo.type;

public class TypeMessage {
    public static final int ADMIN_MESSAGE = 0;
    public static final int TEXT_MESSAGE = 1;
    public static final int AUDIO_MESSAGE = 2;

}
