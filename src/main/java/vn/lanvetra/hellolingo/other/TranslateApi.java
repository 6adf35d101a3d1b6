/*
 * Assembles the GET address of the translation service from a base address, the key, a from-to
 * language pair and the encoded text. The base address can be replaced through the system property
 * hellolingo.translate_url.
 */
package vn.lanvetra.hellolingo.other;

import java.net.URL;
import java.net.URLEncoder;

/**
 * Builds the request of the translation service. Its answer looks like
 * {"code":200,"lang":"en-vi","text":["..."]}.
 */
public class TranslateApi {
    private static final String API_URL = System.getProperty("hellolingo.translate_url",
            "https://translate.chatserver.example/api/v1.5/tr.json/translate");
    private static final String API_KEY = "YOUR_TRANSLATE_API_KEY";

    public static URL GetUrl(String text, String from, String to) throws Exception {
        // With from "en" and to "vi", the pair is en-vi. The text goes through URLEncoder as
        // UTF-8, so "hi there" becomes hi+there.
        return new URL(API_URL + "?key=" + API_KEY + "&lang=" + from + "-" + to
                + "&text=" + URLEncoder.encode(text, "UTF-8"));
    }
}
