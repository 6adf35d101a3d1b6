/*
 * Reads the answer's data object as the app Config, next to the error code and message from
 * OResponse.
 */
package vn.lanvetra.hellolingo.services.Response;

import com.google.gson.annotations.SerializedName;

import vn.lanvetra.hellolingo.models.Config;

public class ConfigResponse extends OResponse {
    @SerializedName("data")
    private Config config;

    public Config getConfig() {
        return config;
    }
}
