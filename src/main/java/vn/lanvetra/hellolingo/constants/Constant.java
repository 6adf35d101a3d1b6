package vn.lanvetra.hellolingo.constants;

import vn.lanvetra.hellolingo.models.Config;

public class Constant {

    /**
     * Server config. It starts with the defaults of Config and is replaced once load_config
     * answers.
     */
    public static Config CONFIG = new Config();

    /**
     * SharedPreferences key: true once the user has been asked to review the app.
     */
    public static final String KEY_REVIEW_APP = "KEY_REVIEW_APP";

    /**
     * Intent extra: length of the finished chat in seconds (int).
     */
    public static final String TIME_CHAT = "TIME_CHAT";
}
