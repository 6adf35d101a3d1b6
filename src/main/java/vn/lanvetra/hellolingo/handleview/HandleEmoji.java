/*
 * Turns typed emoticon shortcuts into emoji characters. The constructor fills an insertion-ordered
 * map from shortcut text to an emoji string, and newString builds each string from a Unicode code
 * point. getviewText walks that map in order and replaces every literal occurrence of each
 * shortcut in the given text.
 */
package vn.lanvetra.hellolingo.handleview;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class HandleEmoji {
    /**
     * The declared type is HashMap, but the instance is a LinkedHashMap, so iteration follows
     * insertion order; getviewText depends on that order.
     */
    private HashMap<String, String> emoticons = new LinkedHashMap<>();

    /**
     * Each instance builds its own map, so getviewText can be called as soon as the object exists.
     */
    public HandleEmoji() {
        initEmoji();
    }

    /**
     * A code point inside the Basic Multilingual Plane fits in one char, e.g. 0x2615 gives a
     * string of length 1. Higher code points need a surrogate pair, e.g. 0x1F600 gives length 2,
     * which the cursor arithmetic in HandleViewInput relies on.
     */
    public String newString(int codePoint) {
        if (Character.charCount(codePoint) == 1) {
            return String.valueOf((char) codePoint);
        } else {
            return new String(Character.toChars(codePoint));
        }
    }

    /**
     * Longer shortcuts are put before shorter ones they contain, e.g. ":-((" and ":((" come before
     * ":(". Some faces have separate upper- and lower-case keys.
     */
    private void initEmoji() {

        //Smiley
        emoticons.put(":)", newString(0x1F600));
        emoticons.put(":~", newString(0x1F616));
        emoticons.put(":b", newString(0x1F60D));
        emoticons.put(":B", newString(0x1F60D));
        emoticons.put(":|", newString(0x1F61A));
        emoticons.put("8-)", newString(0x1F60E));
        emoticons.put(":-((", newString(0x1F62D));
        emoticons.put(":x", newString(0x1F637));
        emoticons.put(":X", newString(0x1F637));
        emoticons.put(":z", newString(0x1F634));
        emoticons.put(":((", newString(0x1F62A));
        emoticons.put(":-h", newString(0x1F621));
        emoticons.put(":P", newString(0x1F61C));
        emoticons.put(":p", newString(0x1F61C));
        emoticons.put(":d", newString(0x1F604));
        emoticons.put(":D", newString(0x1F604));
        emoticons.put(":(", newString(0x1F615));
        emoticons.put(":T", newString(0x1F61D));
        emoticons.put(":t", newString(0x1F61D));
        emoticons.put(";-d", newString(0x1F60A));
        emoticons.put(":v", newString(0x1F60B));
        emoticons.put(":V", newString(0x1F60B));
        emoticons.put(":>", newString(0x1F603));
        emoticons.put("X-)", newString(0x1F60F));
        emoticons.put("x-)", newString(0x1F60F));
        emoticons.put(":;", newString(0x1F610));
        emoticons.put(":l", newString(0x1F613));
        emoticons.put("p-(", newString(0x1F614));
        emoticons.put(":*", newString(0x1F619));
        emoticons.put(";P", newString(0x1F61B));
        emoticons.put(":--|", newString(0x1F61E));
        emoticons.put(";-S", newString(0x1F620));
        emoticons.put(";!", newString(0x1F622));
        emoticons.put(";-!", newString(0x1F47D));
        emoticons.put(";?", newString(0x1F627));
        emoticons.put(";8", newString(0x1F62B));
        emoticons.put(":O", newString(0x1F62E));
        emoticons.put(":o", newString(0x1F62E));
        emoticons.put(":-f", newString(0x1F632));
        emoticons.put("8*", newString(0x1F633));
        emoticons.put("b-)", newString(0x1F601));
        emoticons.put(";xx", newString(0x1F635));
        emoticons.put("B-)", newString(0x1F601));
        emoticons.put(":-DIG", newString(0x1F617));

        // Object shortcuts start with "/", and the key must be typed exactly: "/rose" has no dash,
        // while the rest use "/-".
        emoticons.put("/rose", newString(0x1F339));
        emoticons.put("/-coffee", newString(0x2615));
        emoticons.put("/-cake", newString(0x1F382));
        emoticons.put("/-heart", newString(0x2764));
        emoticons.put("/-break", newString(0x1F494));
        emoticons.put("/-bome", newString(0x1F4A3));
        emoticons.put("/-shit", newString(0x1F4A9));
        emoticons.put("/-bd", newString(0x1F52A));
        emoticons.put("/-no", newString(0x261D));
        emoticons.put("/-punch", newString(0x270A));
        emoticons.put("/-v", newString(0x270C));
        emoticons.put("/-ok", newString(0x1F44C));
        emoticons.put("/-strong", newString(0x1F44D));
        emoticons.put("/-weak", newString(0x1F44E));
        emoticons.put("/-flag", newString(0x1F1F3));

    }

    public String getviewText(String text){

        // Keys are tried in the order initEmoji puts them, so a key that contains another (":(("
        // holds ":(") is put, and matched, before it. Matching is case-sensitive, hence the
        // separate ":b" and ":B" entries.
        for (Map.Entry<String, String> entry : emoticons.entrySet()) {
            // The contains check skips building a regex for keys that are absent. Pattern.quote
            // makes keys such as ":*", ":|" or ":(" match literally rather than as regex syntax.
            // The values are only emoji characters, never '$' or '\', so replaceAll inserts them
            // as they are.
            if (text.contains(entry.getKey())) {
                text = text.replaceAll(Pattern.quote(entry.getKey()), entry.getValue());
            }
        }

        // Text with no shortcut comes back unchanged. A null text throws at the first contains
        // call.
        return text;
    }

}
