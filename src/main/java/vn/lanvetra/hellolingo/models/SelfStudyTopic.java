/*
 * Topic record parsed by Gson from the self-study server's JSON and also filled through its
 * setters. From it two icon locations are derived: the download link from getIconUrl and the local
 * file from getIconPath. Any key missing from the JSON leaves its field at 0 or null.
 */
package vn.lanvetra.hellolingo.models;

import android.os.Environment;

import com.google.gson.annotations.SerializedName;

import vn.lanvetra.hellolingo.services.SelfStudyService;

/**
 * A self-study topic. Status 0 hides it; a topic without conversations advertises the app named
 * by packageName.
 */
public class SelfStudyTopic {

    /**
     * id also names the local icon file, so changing it moves the icon to another path.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("icon")
    private String icon;

    @SerializedName("conversation_count")
    private int conversationCount;

    @SerializedName("version")
    private int version;

    @SerializedName("package_name")
    private String packageName;

    @SerializedName("status")
    private int status;

    public SelfStudyTopic() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * An absolute icon link is used as is; a bare file name is read from the self-study server.
     */
    public String getIconUrl() {
        return SelfStudyService.fileUrl(icon);
    }

    /**
     * The path depends only on id: id 7 gives the external storage root plus
     * /HelloLingo/topic_7.png. A newer icon for the same topic therefore lands on the same file.
     * Only the string is built here, and the HelloLingo folder is not created.
     */
    public String getIconPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/HelloLingo/topic_" + id + ".png";
    }

    public int getConversationCount() {
        return conversationCount;
    }

    public void setConversationCount(int conversationCount) {
        this.conversationCount = conversationCount;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
