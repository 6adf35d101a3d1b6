package vn.lanvetra.hellolingo.services.Response;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every API answer; error_code 0 means success. Subclasses declare their own "data".
 */
public class OResponse {

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("message")
    private String message;

    public OResponse() {
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
