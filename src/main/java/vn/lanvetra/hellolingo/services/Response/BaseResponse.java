package vn.lanvetra.hellolingo.services.Response;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope whose "data" type is given by the API method.
 */
public class BaseResponse<T> extends OResponse {
    @SerializedName("data")
    private T data;

    public T getData() {
        return data;
    }
}
