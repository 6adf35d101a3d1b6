package vn.lanvetra.hellolingo.models;

import com.google.gson.annotations.SerializedName;

/**
 * In-house ad shown among friends and in the public room. Read from JSON only.
 */
public class Advertising {

    @SerializedName("id")
    private int id;

    @SerializedName("title")
    private String title;

    @SerializedName("sub_title")
    private String subTitle;

    @SerializedName("logo")
    private String logo;

    @SerializedName("image")
    private String image;

    @SerializedName("line1")
    private String line1;

    @SerializedName("line2")
    private String line2;

    @SerializedName("action")
    private String action;

    @SerializedName("link")
    private String link;

    @SerializedName("package_name")
    private String packageName;

    public Advertising() {
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getLogo() {
        return logo;
    }

    /**
     * Null when there is no logo.
     */
    public String getLogoUrl() {
        return getImageUrl(logo);
    }

    public String getImage() {
        return image;
    }

    /**
     * Null when there is no image.
     */
    public String getImageUrl() {
        return getImageUrl(image);
    }

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }

    /**
     * Label of the action button.
     */
    public String getAction() {
        return action;
    }

    public String getLink() {
        return link;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * An absolute link is used as is; a bare file name lives in the server's ads image folder.
     */
    private String getImageUrl(String name) {
        if (name == null || name.trim().equals("")) {
            return null;
        }
        if (name.startsWith("http")) {
            return name;
        }
        return System.getProperty("hellolingo.api_url", "https://api.chatserver.example/") + "public/images/ads/" + name;
    }
}
