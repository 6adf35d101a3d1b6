/*
 * Carries a request to ban a user, exchanged with the SmartFoxServer as an SFSObject: the
 * ISFSObject constructor reads whichever keys are present, and convertSFSObject writes the user
 * id, ban id, name and reason back. The vote count and request time are kept only locally through
 * setters and inCreaseVote, and the time left on a ban is only read from a payload.
 */
package vn.lanvetra.hellolingo.models;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.Serializable;

public class RequestBan implements Serializable {
    private int userID;
    private int banID;
    private String banName;
    private String reason;
    private int vote;
    private int timeRequest;
    private int timeLeftBan;

    public RequestBan(int userID, int banID, String banName) {
        this.userID = userID;
        this.banID = banID;
        this.banName = banName;
    }

    public RequestBan(int userId, int banId, String banName, String reason) {
        this.userID = userId;
        this.banID = banId;
        this.banName = banName;
        this.reason = reason;
    }

    /**
     * Absent keys leave ints at 0 and strings null; the name comes from the uppercase NAME key,
     * while the other keys are lowercase.
     */
    public RequestBan(ISFSObject params) {
        if (params.containsKey("user_id")) {
            this.userID = params.getInt("user_id");
        }
        if (params.containsKey("ban_id")) {
            this.banID = params.getInt("ban_id");
        }
        if (params.containsKey("reason")) {
            this.reason = params.getUtfString("reason");
        }
        if (params.containsKey("time_left_ban")) {
            this.timeLeftBan = params.getInt("time_left_ban");
        }
        if (params.containsKey("NAME")) {
            this.banName = params.getUtfString("NAME");
        }
    }

    /**
     * Vote, request time and time left are not written, so a round trip through this method and
     * the constructor loses them.
     */
    public SFSObject convertSFSObject(){
        SFSObject params=new SFSObject();
        params.putInt("user_id",userID);
        params.putInt("ban_id",banID);
        params.putUtfString("NAME",banName);
        params.putUtfString("reason",reason);
        return params;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getBanID() {
        return banID;
    }

    public void setBanID(int banID) {
        this.banID = banID;
    }

    public String getBanName() {
        return banName;
    }

    public void setBanName(String banName) {
        this.banName = banName;
    }

    public int getVote() {
        return vote;
    }

    public void setVote(int vote) {
        this.vote = vote;
    }

    /**
     * Adds one vote per call, with no upper bound.
     */
    public void inCreaseVote() {
        vote++;
    }

    public int getTimeRequest() {
        return timeRequest;
    }

    public void setTimeRequest(int timeRequest) {
        this.timeRequest = timeRequest;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getTimeLeftBan() {
        return timeLeftBan;
    }
}
