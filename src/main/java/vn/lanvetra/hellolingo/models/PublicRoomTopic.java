/*
 * Holds a public room topic and its countdown, either filled by Gson from the listed JSON keys or
 * built directly from a remaining time and a text. The caller ticks the countdown with
 * decreaseTime and reads it back as a minutes:seconds string.
 */
package vn.lanvetra.hellolingo.models;

import com.google.gson.annotations.SerializedName;

public class PublicRoomTopic {
    @SerializedName("id")
    private int id;

    @SerializedName("content")
    private String content;

    /**
     * Seconds left, read from count_down; decreaseTime lowers it and getStringRemainingTime
     * formats it.
     */
    @SerializedName("count_down")
    private int remainingTime;

    @SerializedName("count_show")
    private int countShow;

    @SerializedName("time_expire")
    private int timeExpire;

    @SerializedName("time_show")
    private int totalTime;

    public PublicRoomTopic(int remainingTime, String mTopic) {
        this.content = mTopic;
        this.remainingTime = remainingTime;
    }

    public PublicRoomTopic(){

    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    /**
     * Lowers the count by one per call and stops at zero, so extra ticks after expiry keep showing
     * 00:00.
     */
    public void decreaseTime(){
        remainingTime--;
        if (remainingTime < 0){
            remainingTime = 0;
        }
    }

    public String getStringRemainingTime(){
        // 125 seconds formats as 02:05; minutes are not capped, so 6000 gives 100:00.
        return String.format("%02d:%02d", remainingTime/60, remainingTime%60);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCountShow() {
        return countShow;
    }

    public void setCountShow(int countShow) {
        this.countShow = countShow;
    }

    public int getTimeExpire() {
        return timeExpire;
    }

    public void setTimeExpire(int timeExpire) {
        this.timeExpire = timeExpire;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }
}
