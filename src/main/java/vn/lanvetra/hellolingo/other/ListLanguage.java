/*
 * Keeps a static map from a language's display name to its two-letter code, filled once when the
 * class loads. It answers two lookups: the code for a name, and the index that a spinner of the
 * sorted names should start at for a country. The index lookup sorts the names on each call and
 * matches them against the locales the device knows.
 */
package vn.lanvetra.hellolingo.other;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Languages of the translator: display name to language code. The spinners list the names
 * sorted, and index 16 of that order, English, is their default.
 */
public class ListLanguage {
    /**
     * English sits at index 16 only while the names sort as they do now. Adding a name that sorts
     * before English moves it.
     */
    private static final int DEFAULT_POSITION = 16;

    /**
     * The map is public and mutable, so any put changes both lookups and the sorted indexes.
     */
    public static Map<String, String> Languages = new HashMap<>();

    static {
        String[][] languages = {
                {"Afrikaans", "af"}, {"Albanian", "sq"}, {"Arabic", "ar"}, {"Armenian", "hy"},
                {"Azerbaijani", "az"}, {"Basque", "eu"}, {"Belarusian", "be"}, {"Bengali", "bn"},
                {"Bosnian", "bs"}, {"Bulgarian", "bg"}, {"Catalan", "ca"}, {"Chinese", "zh"},
                {"Croatian", "hr"}, {"Czech", "cs"}, {"Danish", "da"}, {"Dutch", "nl"},
                {"English", "en"}, {"Estonian", "et"}, {"Finnish", "fi"}, {"French", "fr"},
                {"Galician", "gl"}, {"Georgian", "ka"}, {"German", "de"}, {"Greek", "el"},
                {"Hebrew", "he"}, {"Hindi", "hi"}, {"Hungarian", "hu"}, {"Icelandic", "is"},
                {"Indonesian", "id"}, {"Irish", "ga"}, {"Italian", "it"}, {"Japanese", "ja"},
                {"Kazakh", "kk"}, {"Korean", "ko"}, {"Latvian", "lv"}, {"Lithuanian", "lt"},
                {"Macedonian", "mk"}, {"Malay", "ms"}, {"Norwegian", "no"}, {"Persian", "fa"},
                {"Polish", "pl"}, {"Portuguese", "pt"}, {"Romanian", "ro"}, {"Russian", "ru"},
                {"Serbian", "sr"}, {"Slovak", "sk"}, {"Slovenian", "sl"}, {"Spanish", "es"},
                {"Swedish", "sv"}, {"Thai", "th"}, {"Turkish", "tr"}, {"Ukrainian", "uk"},
                {"Vietnamese", "vi"}
        };
        for (String[] language : languages) {
            Languages.put(language[0], language[1]);
        }
    }

    /**
     * The name must match exactly, including case. Any name not in the map gives null.
     */
    public static String getKeyLanguageFromName(String name) {
        return Languages.get(name);
    }

    /**
     * Position in the sorted name list of a language spoken in the given country (lower-case
     * region code, e.g. "vn"). The default position when none is known.
     */
    public static int getNumericalLanguage(String countryCode) {
        List<String> names = new ArrayList<>(Languages.keySet());
        Collections.sort(names);
        // The first available locale of that country whose language is listed wins. For a country
        // with several languages, the answer follows the platform's locale order. A null code
        // matches nothing and gives 16.
        for (Locale locale : Locale.getAvailableLocales()) {
            if (locale.getCountry().equalsIgnoreCase(countryCode)) {
                // Java reports Hebrew with the old code iw, which the map lists as he.
                String language = locale.getLanguage().equals("iw") ? "he" : locale.getLanguage();
                // For "vn", a vi_VN locale gives vi, which is Vietnamese, the last of the 53
                // sorted names, so the result is 52.
                for (int i = 0; i < names.size(); i++) {
                    if (Languages.get(names.get(i)).equals(language)) {
                        return i;
                    }
                }
            }
        }
        return DEFAULT_POSITION;
    }
}
