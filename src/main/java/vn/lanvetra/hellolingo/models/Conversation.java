package vn.lanvetra.hellolingo.models;

import android.os.Environment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import vn.lanvetra.hellolingo.services.SelfStudyService;

/**
 * One self-study dialogue: an audio file and its sentences. Status is local: 0 not downloaded,
 * 3 downloading, 1 downloaded, 2 studied.
 */
public class Conversation implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("audio")
    private String audio;

    @SerializedName("amount")
    private int amount;

    @SerializedName("topic")
    private int topic;

    // Local only: the user's result and the download state.
    private float reachStar;
    private int status;

    // Loaded from the local database before practice; travels with the conversation in the intent.
    private List<Sentence> sentences;

    public Conversation() {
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

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    /**
     * An absolute audio link is used as is; a bare file name is read from the self-study server.
     */
    public String getAudioUrl() {
        return SelfStudyService.fileUrl(audio);
    }

    /**
     * Local file of the downloaded audio, named by the conversation id so it survives a reload
     * from the database.
     */
    public String getAudioPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/HelloLingo/conversation_" + id + ".mp3";
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getTopic() {
        return topic;
    }

    public void setTopic(int topic) {
        this.topic = topic;
    }

    /**
     * Average stars of the user's sentences, in steps of 0.5 out of getTotalStar().
     */
    public float getReachStar() {
        return reachStar;
    }

    public void setReachStar(float reachStar) {
        this.reachStar = reachStar;
    }

    public int getTotalStar() {
        return 5;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Sentence> getSentences() {
        return sentences;
    }

    public void setSentences(List<Sentence> sentences) {
        this.sentences = sentences;
    }
}
