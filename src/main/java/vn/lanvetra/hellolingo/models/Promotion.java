package vn.lanvetra.hellolingo.models;

import com.google.gson.annotations.SerializedName;

/**
 * Promotion banner of the config. It replaces the banner ad on devices newer than version.
 */
public class Promotion {

    @SerializedName("version")
    private int version;

    @SerializedName("image")
    private String image;

    @SerializedName("link")
    private String link;

    public Promotion() {
    }

    public int getVersion() {
        return version;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
