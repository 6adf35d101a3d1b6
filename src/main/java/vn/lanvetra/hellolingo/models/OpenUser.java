/*
 * Gson fills a user from the open-room JSON by the keys in SerializedName, and the setters let the
 * same object be built from a local database row. Because the no-argument constructor is used, any
 * key missing from the JSON leaves its field at 0 or null.
 */
package vn.lanvetra.hellolingo.models;

import com.google.gson.annotations.SerializedName;

/**
 * A user of the open room, cached in the local database. id is the local row id.
 */
public class OpenUser {

    /**
     * Changing a key string here breaks parsing of received JSON, while renaming the Java field
     * does not.
     */
    @SerializedName("id")
    private int id;

    /**
     * userId is the server's id of the user, kept apart from the local row id in id.
     */
    @SerializedName("user_id")
    private int userId;

    /**
     * Read from the key user_name, not from a key named after displayName.
     */
    @SerializedName("user_name")
    private String displayName;

    @SerializedName("gender")
    private String gender;

    @SerializedName("age")
    private int age;

    @SerializedName("country")
    private String country;

    @SerializedName("rating")
    private float rating;

    @SerializedName("about_me")
    private String aboutMe;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("score")
    private float score;

    public OpenUser() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
