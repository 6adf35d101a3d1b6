/*
 * Gson model for a JSON object of room and user counts plus a message string. Gson fills each
 * private field by reflection from the key named in its @SerializedName, and the getters and
 * setters only read or overwrite that one field. A key missing from the JSON leaves its int field
 * at 0 and message at null, so a zero count cannot be told apart from an absent one.
 */
package vn.lanvetra.hellolingo.services.Response;

import com.google.gson.annotations.SerializedName;

/**
 * Unlike the sibling response classes, this one does not extend OResponse, so it has no inherited
 * getErrorCode to check before reading the counts.
 */
public class UserOnlineResponse {

    @SerializedName("open_room")
    private int openRoom;
    @SerializedName("transfer_user")
    private int transferUser;
    @SerializedName("message")
    private String message;
    @SerializedName("partner_room")
    private int partnerRoom;
    @SerializedName("public_room")
    private int publicRoom;
    /**
     * The level_3 and level_4 keys map to level3 and level4 exactly as named; nothing here
     * combines or derives them.
     */
    @SerializedName("level_3")
    private int level3;
    @SerializedName("level_4")
    private int level4;
    @SerializedName("teacher_room")
    private int teacherRoom;


    public int getOpenRoom() {
        return openRoom;
    }

    public void setOpenRoom(int openRoom) {
        this.openRoom = openRoom;
    }

    public int getTransferUser() {
        return transferUser;
    }

    public void setTransferUser(int transferUser) {
        this.transferUser = transferUser;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getPartnerRoom() {
        return partnerRoom;
    }

    public void setPartnerRoom(int partnerRoom) {
        this.partnerRoom = partnerRoom;
    }

    public int getPublicRoom() {
        return publicRoom;
    }

    public void setPublicRoom(int publicRoom) {
        this.publicRoom = publicRoom;
    }

    public int getLevel3() {
        return level3;
    }

    public void setLevel3(int level3) {
        this.level3 = level3;
    }

    public int getLevel4() {
        return level4;
    }

    public void setLevel4(int level4) {
        this.level4 = level4;
    }

    public int getTeacherRoom() {
        return teacherRoom;
    }

    public void setTeacherRoom(int teacherRoom) {
        this.teacherRoom = teacherRoom;
    }
}
