/*
 * Gson maps the six server fields of a line by their JSON keys. myMessage, rating and recordStatus
 * have no annotation, so Gson and Java serialization still carry them under their field names. On
 * a new object they start as false and 0.
 */
package vn.lanvetra.hellolingo.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One line of a conversation. begin and end are milliseconds into the conversation audio. The
 * other fields are local practice state: the side of the chat, the stars 0..5 and the record
 * status (0 idle, 1 waiting, 2 ready).
 */
public class Sentence implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("conversation_id")
    private int conversationId;

    @SerializedName("reader")
    private String reader;

    @SerializedName("text")
    private String text;

    /**
     * Begin 1500 and end 4200 mark a clip of 2700 ms that starts 1.5 s into the audio.
     */
    @SerializedName("begin")
    private int begin;

    @SerializedName("end")
    private int end;

    private boolean myMessage;
    /**
     * 0 is also the value before any practice, so an unrated line and a line with zero stars look
     * the same.
     */
    private int rating;
    private int recordStatus;

    public Sentence() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getConversationId() {
        return conversationId;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public String getReader() {
        return reader;
    }

    public void setReader(String reader) {
        this.reader = reader;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getBegin() {
        return begin;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public boolean isMyMessage() {
        return myMessage;
    }

    public void setMyMessage(boolean myMessage) {
        this.myMessage = myMessage;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(int recordStatus) {
        this.recordStatus = recordStatus;
    }
}
