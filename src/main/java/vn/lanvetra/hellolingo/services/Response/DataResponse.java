/*
 * Answer whose data is a single string, which is null when the server omits it.
 */
package vn.lanvetra.hellolingo.services.Response;

import com.google.gson.annotations.SerializedName;

public class DataResponse extends OResponse {
    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }
}
