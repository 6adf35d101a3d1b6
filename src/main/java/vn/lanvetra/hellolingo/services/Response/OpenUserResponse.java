/*
 * Answer whose data is a JSON array of open-room users, which Gson parses into a list; it is null
 * when data is absent.
 */
package vn.lanvetra.hellolingo.services.Response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.lanvetra.hellolingo.models.OpenUser;

public class OpenUserResponse extends OResponse {
    @SerializedName("data")
    private List<OpenUser> data;

    public List<OpenUser> getData() {
        return data;
    }
}
