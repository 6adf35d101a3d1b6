/*
 * Extends the basic profile with the signed-in account's state: wallet counters (coins, diamonds,
 * room keys), access and third-party login tokens, VIP flags, reviews, conversations and chat
 * duration. It also holds match-filter codes with no explicit JSON key. updateUserInfo and
 * updateAllInfo merge a freshly parsed copy into this object in place, so holders of the existing
 * instance see the new values. Static helpers turn filter codes into string resource ids, and two
 * medal helpers map the total chat duration to a drawable and a label. Reads of the key count are
 * capped by Constant.CONFIG.getMaxKey().
 */
package vn.lanvetra.hellolingo.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.constants.Constant;

public class UserHelloLingo extends User implements Serializable {

    @SerializedName("coin")
    private int coin;
    @SerializedName("key_room")
    private int keyRoom;
    @SerializedName("diamond")
    private int diamond;
    @SerializedName("time_update_key")
    private int timeUpdateKey;
    @SerializedName("tp_id")
    private String tpID;
    @SerializedName("tp_access_token")
    private String tpAccessToken;

    @SerializedName("tp_type")
    private String tpType;

    @SerializedName("package_name")
    private String packageName;

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("access_token_expire")
    private Integer accessTokenExpire;

    /**
     * Boxed, so it is null when never set; isVipUser treats null the same as 0.
     */
    @SerializedName("is_vip")
    private Integer isVip;

    @SerializedName("time_lock")
    private String timeLock;

    @SerializedName("count_rate")
    private String countRate;

    @SerializedName("email")
    private String email;

    @SerializedName("color")
    private String myColor;

    /**
     * Both lists start empty, so an object made by a constructor has non-null lists until a setter
     * or updateUserInfo replaces them.
     */
    @SerializedName("user_review")
    private List<Review> userReview = new ArrayList<>();

    @SerializedName("conversations")
    private List<Conversations> conversations = new ArrayList<>();

    @SerializedName("duration_chat")
    private int durationChat;

    @SerializedName("vip_expire")
    private int vipExpire;

    /**
     * Filter codes decoded by the static getGenderRequestStringId, getAgeRequestStringId and
     * getMemberRequestStringId helpers.
     */
    private int genderRequest;
    private int ageRequest;
    private int memberRequest;
    private int userIdSfs;
    private String certificate;


    public UserHelloLingo() {
    }

    /**
     * Builds a peer profile from chat data; userIdSfs is set directly, as it has no setter in
     * User.
     */
    public UserHelloLingo(String userName, String gender, int userIdSfs) {
        setUserName(userName);
        setGender(gender);
        this.userIdSfs = userIdSfs;
    }

    /**
     * Overload for third-party login; it differs from the constructor above only in the type of
     * its third argument, so an int there selects the other one.
     */
    public UserHelloLingo(String tpID, String tpAccessToken, String tpType) {
        this.tpID = tpID;
        this.tpAccessToken = tpAccessToken;
        this.tpType = tpType;
    }

    public UserHelloLingo(User user) {
        super(user);
    }

    /**
     * 1 maps to male, 2 to female, and any other code, including 0, to any gender.
     */
    public static int getGenderRequestStringId(int genderRequest){
        switch (genderRequest){
            case 1:
                return R.string.text_gender_male;
            case 2:
                return R.string.text_gender_female;
            default:
                return R.string.text_any_gender;
        }
    }

    /**
     * Codes 1 to 5 pick one of five age strings; 0 and anything outside 1 to 5 fall back to any
     * age.
     */
    public static int getAgeRequestStringId(int ageRequest){
        switch (ageRequest){
            case 1:
                return R.string.age1;
            case 2:
                return R.string.age2;
            case 3:
                return R.string.age3;
            case 4:
                return R.string.age4;
            case 5:
                return R.string.age5;
            default:
                return R.string.text_any_age;
        }
    }

    /**
     * Only 0 means any member; every other value maps to the good-member string.
     */
    public static int getMemberRequestStringId(int memberRequest){
        return memberRequest == 0 ? R.string.text_any_member : R.string.text_good_member;
    }

    /**
     * Copies the profile from clone. The getters turn null into "" for the name, cover, gender
     * (also lower-cased), birthday and about text, so these never come back null. The review and
     * conversation lists are shared, not copied. The teacher flag is copied too. The token, coins,
     * keys, diamonds and VIP state are left untouched.
     */
    public void updateUserInfo(UserHelloLingo clone){
        this.setUserId(clone.getUserId());
        this.setUserName(clone.getUserName());
        this.setAvatar(clone.getAvatar());
        this.setCover(clone.getCover());
        this.setGender(clone.getGender());
        this.setBirthday(clone.getBirthday());
        this.setCountry(clone.getCountry());
        this.countRate = clone.getCountRate();
        this.setAvgRate(clone.getAvgRate());
        this.email = clone.getEmail();
        this.userReview = clone.getUserReview();
        this.conversations = clone.getConversations();
        this.durationChat = clone.getDurationChat();
        this.setVersionCode(clone.getVersionCode());
        this.setAboutMe(clone.getAboutMe());
        // Marks the profile as fully loaded, reversing the false set by the User copy constructor.
        this.setLoadDetail(true);
        this.setIsTeacher(clone.getIsTeacher());
    }

    /**
     * Adds the token and wallet state (coins, diamonds, keys, VIP) on top of updateUserInfo.
     * accessTokenExpire and the third-party ids are not copied.
     */
    public void updateAllInfo(UserHelloLingo clone){
        this.updateUserInfo(clone);
        this.setAccessToken(clone.getAccessToken());
        this.setCoin(clone.getCoin());
        this.setDiamond(clone.getDiamond());
        this.setVipExpire(clone.getVipExpire());
        this.setIsVip(clone.getIsVip());
        // getKeyRoom is capped, so a clone holding more keys than the config maximum hands over
        // only the maximum.
        this.setKeyRoom(clone.getKeyRoom());
        this.setTimeUpdateKey(clone.getTimeUpdateKey());
    }

    /**
     * Stores only a year as a full date: 1990 becomes "1990-01-01".
     */
    public void setYearBirthday(int year) {
        setBirthday(String.format("%s-01-01", year));
    }

    /**
     * Parses the part before the first "-": "1990-05-12" gives 1990. An empty birthday
     * (getBirthday never returns null) or a non-numeric year throws, and the method falls back to
     * 1995.
     */
    public int getYearBirthday() {
        int year = 1995;
        try {
            year = Integer.parseInt(getBirthday().split("-")[0]);
        } catch (Exception ex) {
        }
        return year;
    }

    /**
     * Counts by year only, ignoring month and day, so anyone born in 1990 gets the same age all
     * year; with no birthday the age is based on 1995.
     */
    public int getAge() {
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        int age = currentYear - getYearBirthday();
        return age;
    }


    public int getCoin() {
        return coin;
    }

    public String getCoinString() {
        // Zero-pads to three digits: 7 gives "007", 42 gives "042", and 123 or more is printed as
        // is.
        return coin < 10 ? String.format(Locale.US, "00%d", coin) : (coin < 100 ? String.format(Locale.US, "0%d", coin) : String.valueOf(coin));
    }

    public void chargeCoin(int coinCharge) {
        // Floors the balance at zero: with 5 coins, a charge of 8 leaves 0 instead of -3.
        if (coin >= coinCharge) {
            coin -= coinCharge;
        }else{
            coin = 0;
        }
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getTpID() {
        return tpID;
    }

    public void setTpID(String tpID) {
        this.tpID = tpID;
    }

    public String getTpAccessToken() {
        return tpAccessToken;
    }

    public boolean isLoginWithThirdParty() {
        // Requires both values to be non-null, tpID to differ from "0", and the token to be
        // neither "" nor "unknown".
        return tpID != null && tpAccessToken != null && !tpID.equals("0") && !tpAccessToken.equals("") && !tpAccessToken.equals("unknown");
    }

    public void setTpAccessToken(String tpAccessToken) {
        this.tpAccessToken = tpAccessToken;
    }

    public int getKeyRoom() {
        // The stored count may exceed the maximum (addKey keeps incrementing it), but callers
        // always see at most Constant.CONFIG.getMaxKey().
        return keyRoom > Constant.CONFIG.getMaxKey() ? Constant.CONFIG.getMaxKey() : keyRoom;
    }

    public void setKeyRoom(int keyRoom) {
        this.keyRoom = keyRoom;
    }

    public void addKey() {
        keyRoom++;
    }

    public int getTimeUpdateKey() {
        return timeUpdateKey;
    }

    public void setTimeUpdateKey(int timeUpdateKey) {
        this.timeUpdateKey = timeUpdateKey;
    }

    public int getLevelChat() {
        return levelChat;
    }

    public int getUserIdSfs(){
        return userIdSfs;
    }

    public void setUserIdSfs(int id){
        this.userIdSfs = id;
    }

    public void setLevelChat(int levelChat) {
        this.levelChat = levelChat;
    }

    /**
     * Backing field for getLevelChat and setLevelChat; it has no explicit JSON key.
     */
    private int levelChat;

    public String getUserNameSFS() {
        // The user id as a decimal string: id 42 gives "42".
        return String.valueOf(getUserId());
    }

    public boolean isVipUser() {
        return isVip != null && isVip != 0;
    }

    public int getGenderRequest() {
        return genderRequest;
    }

    public void setGenderRequest(int genderRequest) {
        this.genderRequest = genderRequest;
    }

    public int getAgeRequest() {
        return ageRequest;
    }

    public void setAgeRequest(int ageRequest) {
        this.ageRequest = ageRequest;
    }

    public int getMemberRequest() {
        return memberRequest;
    }

    public void setMemberRequest(int memberRequest) {
        this.memberRequest = memberRequest;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Integer getIsVip() {
        return isVip;
    }

    public void setIsVip(Integer isVip) {
        this.isVip = isVip;
    }

    public Integer getAccessTokenExpire() {
        return accessTokenExpire;
    }

    public void setAccessTokenExpire(Integer accessTokenExpire) {
        this.accessTokenExpire = accessTokenExpire;
    }

    public String getTimeLock() {
        return timeLock;
    }

    public void setTimeLock(String timeLock) {
        this.timeLock = timeLock;
    }

    public String getCountRate() {
        return countRate;
    }

    public void setCountRate(String countRate) {
        this.countRate = countRate;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getDurationChat() {
        return durationChat;
    }

    public void setDurationChat(int durationChat) {
        this.durationChat = durationChat;
    }

    public List<Review> getUserReview() {
        return userReview;
    }

    public void setUserReview(List<Review> userReview) {
        this.userReview = userReview;
    }

    public List<Conversations> getConversations() {
        return conversations;
    }

    public void setConversations(List<Conversations> conversations) {
        this.conversations = conversations;
    }

    public String getTpType() {
        return tpType;
    }

    public void setTpType(String tpType) {
        this.tpType = tpType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public static String getGenderFromInt(int genderInt){
        // Only 0 maps to "male"; every other value, negative ones included, maps to "female".
        return genderInt == 0 ? "male":"female";
    }

    public int getVipExpire() {
        return vipExpire;
    }

    public void setVipExpire(int vipExpire) {
        this.vipExpire = vipExpire;
    }

    /**
     * Converts durationChat to minutes by integer division by 60, then picks a tier: below 100
     * basic, below 600 brass, below 60000 silver, otherwise gold. For example, 30000 gives 500
     * minutes, which is brass.
     */
    public int getDrawableLevelUser(){
        int diffMinute = durationChat/60;
        if (diffMinute < 100){
            return R.drawable.basicmedal;
        }
        if (diffMinute < 600){
            return R.drawable.brass;
        }
        if (diffMinute < 60000){
            return R.drawable.silver;
        }
        return R.drawable.gold;
    }

    /**
     * Has three tiers where the drawable has four, so both basic and brass drawables pair with the
     * bronze label: 3000 gives 50 minutes, which is bronze.
     */
    public int getStringLevelUser(){
        int diffMinute = durationChat/60;
        if (diffMinute < 600){
            return R.string.bronze_medal;
        }
        if (diffMinute < 60000){
            return R.string.silver_medal;
        }
        return R.string.gold_medal;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getMyColor() {
        return myColor;
    }

    public void setMyColor(String myColor) {
        this.myColor = myColor;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    /**
     * Subtracts with no lower bound, unlike chargeCoin: a balance of 3 minus a cost of 5 leaves
     * -2.
     */
    public void chargeDiamond(int cost){
        diamond-=cost;
    }
}
