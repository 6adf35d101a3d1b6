package vn.lanvetra.hellolingo.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Chat time of one day in the user profile: the day as yyyy-MM-dd and the duration in seconds.
 */
public class Conversations implements Serializable {

    @SerializedName("date_start")
    private String dateStart;

    @SerializedName("duration")
    private int duration;

    public Conversations() {
    }

    public String getDateStart() {
        return dateStart;
    }

    public int getDuration() {
        return duration;
    }
}
