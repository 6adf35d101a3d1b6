/*
 * Holds a basic user profile that Gson fills from the JSON keys named in @SerializedName, plus
 * client-side flags (whether detail still needs loading, a colour type, online state) that have no
 * explicit JSON key. Most text getters turn null into "" so callers can use them directly, while
 * getAvatar and getCountry may still return null. Helper methods derive display values from the
 * raw fields: an initial letter, a name check, an avatar URL and a localized country name. The
 * copy constructor produces a lighter copy that carries fewer fields and is flagged as online.
 */
package vn.lanvetra.hellolingo.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;

import vn.lanvetra.hellolingo.type.TypeUser;

public class User implements Serializable {

    @SerializedName("user_name")
    private String userName;
    /**
     * Public as well as exposed through getUserId, so it can be read or written directly.
     */
    @SerializedName("user_id")
    public int userId;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("avg_rate")
    private int avgRate;
    @SerializedName("cover")
    private String cover;
    @SerializedName("gender")
    private String gender;
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("country")
    private String country;
    @SerializedName("status")
    private int status;
    @SerializedName("is_teacher")
    private int isTeacher;
    @SerializedName("version_code")
    private int versionCode;
    @SerializedName("about_me")
    private String aboutMe;

    /**
     * Starts true; the copy constructor sets it to false and UserHelloLingo.updateUserInfo sets it
     * back to true.
     */
    private boolean isLoadDetail = true;
    private int typeColor;
    private boolean online;

    public int getIsTeacher() {
        return isTeacher;
    }

    /**
     * Compares the raw int against TypeUser.TEACHER_TYPE; any other value counts as not a teacher.
     */
    public boolean isTeacher(){
        return isTeacher == TypeUser.TEACHER_TYPE;
    }

    public void setIsTeacher(int isTeacher) {
        this.isTeacher = isTeacher;
    }

    public User(){

    }
    /**
     * Copies only the fields listed below; isTeacher, versionCode and aboutMe keep their defaults
     * (0, 0, null), and the copy is always marked online with isLoadDetail false.
     */
    public User(User user){
        this.userId = user.userId;
        this.userName = user.userName;
        this.avatar = user.avatar;
        this.avgRate = user.avgRate;
        this.cover = user.cover;
        this.gender = user.gender;
        this.birthday = user.birthday;
        this.country = user.country;
        this.status = user.status;
        this.typeColor = user.typeColor;
        isLoadDetail = false;
        online = true;
    }

    /**
     * Trims, then takes the first char in upper case: "  anna" gives "A"; null, empty or all-space
     * names give "U".
     */
    public String getFirstLetterName(){
        if (userName != null && userName.trim().length() > 0){
            return userName.trim().substring(0,1).toUpperCase();
        }
        return "U";
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isLoadDetail() {
        return isLoadDetail;
    }

    public void setLoadDetail(boolean loadDetail) {
        isLoadDetail = loadDetail;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Returns "" instead of null, unlike the raw field used by checkUserNameLegal().
     */
    public String getUserName() {
        return userName == null ? "" : userName;
    }

    public boolean checkUserNameLegal(){
        return checkUserNameLegal(userName);
    }

    /**
     * Rejects null, "" and, ignoring case, "unknown" and "username", so "Unknown" fails; a name of
     * only spaces passes, since nothing is trimmed.
     */
    public boolean checkUserNameLegal(String userName){
        return userName!=null && !userName.equals("") && !userName.equalsIgnoreCase("unknown") && !userName.equalsIgnoreCase("username");
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }
    public String getUrlAvatar(){
        // The base comes from the system property "hellolingo.api_url" when set, else a fixed
        // default; because the path is appended directly, a property value must end in "/".
        return System.getProperty("hellolingo.api_url", "http://api.lessons.example/") + "public/images/users/"+avatar;
    }
    public boolean isRenderAvatar(){
        // Unlike checkUserNameLegal, the "unknown" check here is case-sensitive, so "Unknown"
        // counts as a renderable avatar.
        return avatar!=null && !avatar.equals("") && !avatar.equals("unknown");
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getAvgRate() {
        return avgRate;
    }

    public void setAvgRate(int avgRate) {
        this.avgRate = avgRate;
    }

    public String getCover() {
        return cover != null ? cover : "";
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getGender() {
        // Lower-cases with the default locale, so "Male" and "MALE" both come back as "male".
        return gender != null ? gender.toLowerCase() : "";
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday != null ? birthday : "";
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTypeColor() {
        return typeColor;
    }

    public void setTypeColor(int typeColor) {
        this.typeColor = typeColor;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getAboutMe() {
        return aboutMe == null ? "" : aboutMe;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    /**
     * Treats country as a region code: "VN" gives the country's name in the device language, while
     * null or blank gives "". A code Java cannot name is returned as the code itself.
     */
    public String getCountryName() {
        String countryName = "";
        if (country != null && !country.trim().equals("")) {
            Locale locale = new Locale("", country);
            countryName = locale.getDisplayCountry();
        }
        return countryName;
    }

}
