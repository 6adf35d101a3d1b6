/*
 * Holds one scheduled lesson session as Gson reads it from JSON: each @SerializedName field takes
 * the value under the quoted key, and the Teacher nested under "teacher" is parsed the same way.
 * Alongside plain getters and setters, three methods build display strings: a topic title, image
 * and avatar URLs, and a start-to-end clock range. The title and the time range are each built on
 * first request and cached in an unmapped field, so changes made afterwards through the setters
 * are not reflected in them.
 */
package vn.lanvetra.hellolingo.models;

import android.text.format.DateFormat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

public class Session implements Serializable {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("session_name")
    @Expose
    private String sessionName;

    /**
     * Start of the session as epoch seconds; getSessionTime turns it and timeEnd into local clock
     * times.
     */
    @SerializedName("time_begin")
    @Expose
    private int timeBegin;

    @SerializedName("time_end")
    @Expose
    private int timeEnd;

    @SerializedName("diamond")
    @Expose
    private int diamond;

    @SerializedName("max_join")
    @Expose
    private int maxJoin;

    @SerializedName("max_viewer")
    @Expose
    private int maxViewer;

    @SerializedName("viewing")
    @Expose
    private int viewing;

    @SerializedName("joinned")
    @Expose
    private int joinedCount;

    @SerializedName("timestamp")
    @Expose
    private int timestamp;

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("id_doc")
    @Expose
    private int idDoc;

    @SerializedName("audio")
    @Expose
    private String audio;

    @SerializedName("image")
    @Expose
    private String image;

    @SerializedName("min_level")
    @Expose
    private int minLevel;

    @SerializedName("user_name")
    @Expose
    private String userName;

    @SerializedName("avatar")
    @Expose
    private String avatar;

    /**
     * Read as a float, so an average such as 4.5 keeps its fraction; User maps the same "avg_rate"
     * key to an int.
     */
    @SerializedName("avg_rate")
    @Expose
    private float rating;

    @SerializedName("teacher")
    @Expose
    private Teacher teacher;

    @SerializedName("teacher_id")
    @Expose
    private int teacherId;

    @SerializedName("child_count")
    @Expose
    private int childCount;

    @SerializedName("parents_id")
    @Expose
    private int parentsId;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("status_join")
    @Expose
    private boolean isJoined;

    private String fullTime = null;
    /**
     * Cache for getFullName, filled on first call and never cleared.
     */
    private String fullName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSessionName() {
        return sessionName;
    }

    /**
     * Built once: with sessionName "Travel" it returns "Topic: Travel", and a later setSessionName
     * does not change it; a null sessionName gives "Topic: null".
     */
    public String getFullName(){
        if (fullName == null){
            fullName = "Topic: "+sessionName;
        }
        return fullName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public int getTimeBegin() {
        return timeBegin;
    }

    public void setTimeBegin(int timeBegin) {
        this.timeBegin = timeBegin;
    }

    public int getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(int timeEnd) {
        this.timeEnd = timeEnd;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int getMaxJoin() {
        return maxJoin;
    }

    public void setMaxJoin(int maxJoin) {
        this.maxJoin = maxJoin;
    }

    public int getMaxViewer() {
        return maxViewer;
    }

    public void setMaxViewer(int maxViewer) {
        this.maxViewer = maxViewer;
    }

    public int getViewing() {
        return viewing;
    }

    public void setViewing(int viewing) {
        this.viewing = viewing;
    }

    public int getJoinedCount() {
        return joinedCount;
    }

    public void setJoinedCount(int joined) {
        this.joinedCount = joined;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIdDoc() {
        return idDoc;
    }

    public void setIdDoc(int idDoc) {
        this.idDoc = idDoc;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getImage() {
        return image;
    }
    /**
     * Appends the raw file name to a fixed image base path with no encoding or null check.
     */
    public String getImageUrl(){
        return "http://api.lessons.example/public/images/teachers/"+image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public void setMinLevel(int minLevel) {
        this.minLevel = minLevel;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Uses the same base path as getImageUrl, not the users path that User.getUrlAvatar builds.
     */
    public String getAvatarUrl(){
        return "http://api.lessons.example/public/images/teachers/"+avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Both times are formatted in the device's default time zone, and the result is cached, so
     * setTimeBegin or setTimeEnd after the first call leaves the old text.
     */
    public String getSessionTime(){
        if (fullTime == null){
            // time_begin and time_end are in seconds
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            // The 1000L makes this a long multiplication; with an int factor, a present-day value
            // such as 1,700,000,000 seconds would overflow before widening.
            calendar.setTimeInMillis(timeBegin*1000L);
            String timeS = DateFormat.format("kk:mm", calendar).toString();
            calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTimeInMillis(timeEnd*1000L);
            String timeE = DateFormat.format("kk:mm", calendar).toString();
            // For example, a begin of 09:30 and an end of 10:15 local time give "09:30 - 10:15".
            fullTime = timeS+" - "+timeE;
        }
        return fullTime;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public int getParentsId() {
        return parentsId;
    }

    public void setParentsId(int parentsId) {
        this.parentsId = parentsId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isJoined() {
        return isJoined;
    }

    public void setJoined(boolean joined) {
        isJoined = joined;
    }
}
