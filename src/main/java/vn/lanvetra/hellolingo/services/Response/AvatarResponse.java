/*
 * Gson maps the answer's data object onto Data. getData is null when that key is absent, and the
 * file name sits at data.filename.
 */
package vn.lanvetra.hellolingo.services.Response;

import com.google.gson.annotations.SerializedName;

/**
 * File name the server stored the uploaded avatar under.
 */
public class AvatarResponse extends OResponse {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("filename")
        private String filename;

        public String getFilename() {
            return filename;
        }
    }
}
