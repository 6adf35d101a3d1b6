/*
 * Models one chat message that travels between this app and a SmartFoxServer peer: the SFSObject
 * constructor reads a payload key by key, and convertSFSOject writes the fields back under the
 * same keys. For audio messages the content is a file name; incoming bytes are written to disk
 * while the object is built, and getDuration later probes a file through MediaPlayer and caches
 * the result. The grammar correction string drives a cached word-by-word comparison that
 * setCorrectMessage clears. The remaining methods format time, status and a preview for display,
 * and hold fields the app keeps only locally.
 */
package vn.lanvetra.hellolingo.models;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.handleSFS.HandleFile;
import vn.lanvetra.hellolingo.other.HUtil;
import vn.lanvetra.hellolingo.other.SentenceAnalyzer;
import vn.lanvetra.hellolingo.type.TypeMessage;
import vn.lanvetra.hellolingo.type.TypeStatusMessage;

public class Message {
    private long IdLocal;
    private long IdServer;

    private int senderID;
    private int receiverID;
    private String senderName;

    private int typeMessage;        //1: text, 2: audio
    private String contentMessage;

    private int statusMessage;      //0: fail, 1: sending, 2: sent, 3: seen
    /**
     * Send time in whole seconds since the epoch, as the constructors set it from
     * currentTimeMillis()/1000; getDate scales it back to milliseconds.
     */
    private int dateSend;

    //Variable internal app
    private int advertisingPosition = -1; //position to show adverstising
    private int advertisingId;
    private boolean isPlayMedia;
    /**
     * Cached audio length split into minutes and seconds; both zero means getDuration has not yet
     * found a positive length.
     */
    private int minuteDuration, secondDuration;
    private boolean isShowFullDay = false;
    /**
     * Separate long value filled only from the timestamp key or its setter; it is independent of
     * dateSend and convertSFSOject does not write it.
     */
    private long timestamp;
    private int vip;
    private String color;
    private String correctMessage;
    /**
     * Cache for getCompareMessage; null means not computed yet or cleared by setCorrectMessage.
     */
    private String[] compareMessage = null;


    public Message(int IdLocal,int IdServer, int sender, int receipt, int type, String content, int statusMessage, int dateSend) {
        this.IdLocal = IdLocal;
        this.IdServer = IdServer;

        this.senderID = sender;
        this.receiverID = receipt;
        this.typeMessage = type;
        this.contentMessage = content;

        this.statusMessage = statusMessage;
        this.dateSend = dateSend;
    }

    /**
     * Builds an outgoing message: the status starts as sending and the send time is now, while
     * both ids stay 0 until setIdLocal and setIdServer are called.
     */
    public Message(int sender, int receipt, int type, String content)
    {
        this.senderID     = sender;
        this.receiverID   = receipt;
        this.typeMessage  = type;
        this.contentMessage = content;

        this.statusMessage = TypeStatusMessage.sending;
        this.dateSend      = (int)(System.currentTimeMillis()/1000);
    }

    public Message()
    {
    }

    public Message(int typeMessage,String contentMesage, int statusMessage,int senderID,int receiverID)
    {
        this.typeMessage  = typeMessage;
        this.contentMessage = contentMesage;

        this.dateSend      = (int)(System.currentTimeMillis()/1000);
        this.statusMessage = statusMessage;
        this.senderID     = senderID;
        this.receiverID   = receiverID;
    }

    public Message(int typeMessage,String contentMesage, byte[] arrData, int statusMessage,int senderID,int receiverID)
    {
        this.typeMessage  = typeMessage;
        this.contentMessage = contentMesage;

        this.dateSend      = (int)(System.currentTimeMillis()/1000);
        this.statusMessage = statusMessage;
        this.senderID     = senderID;
        this.receiverID   = receiverID;
    }

    /**
     * Each key is optional, and a missing one leaves the field at its default (0 or null), except
     * date, which falls back to the current time. Type and content accept either the lowercase key
     * or the uppercase one, and the lowercase one wins when both are present.
     */
    public Message(SFSObject sfsObj)
    {
        if (sfsObj.containsKey("idLocal")) {
            this.IdLocal = sfsObj.getLong("idLocal");
        }

        if (sfsObj.containsKey("idServer")) {
            this.IdServer = sfsObj.getLong("idServer");
        }

        if (sfsObj.containsKey("sender")) {
            this.senderID = sfsObj.getInt("sender");
        }

        if (sfsObj.containsKey("receiver")) {
            this.receiverID = sfsObj.getInt("receiver");
        }

        if (sfsObj.containsKey("timestamp")) {
            this.timestamp = sfsObj.getLong("timestamp");
        }

        if (sfsObj.containsKey("sender_name")) {
            this.senderName = sfsObj.getUtfString("sender_name");
        }

        if (sfsObj.containsKey("vip")) {
            this.vip = sfsObj.getInt("vip");
        }

        if (sfsObj.containsKey("type")) {
            this.typeMessage = sfsObj.getInt("type");
        }
        else if (sfsObj.containsKey("TYPE_MESSAGE")) {
            this.typeMessage = sfsObj.getInt("TYPE_MESSAGE");
        }

        if (sfsObj.containsKey("content")) {
            this.contentMessage = sfsObj.getUtfString("content");
        }
        else if (sfsObj.containsKey("CONTENT_MESSAGE")) {
            this.contentMessage = sfsObj.getUtfString("CONTENT_MESSAGE");
        }

        if (sfsObj.containsKey("status")) {
            this.statusMessage = sfsObj.getInt("status");
        }

        if (sfsObj.containsKey("date")) {
            this.dateSend =  sfsObj.getInt("date");
        }
        else {
            this.dateSend = (int)(System.currentTimeMillis()/1000);
        }

        // This runs after type and content are read because the content is used as the file name
        // for the audio bytes.
        if (this.typeMessage == TypeMessage.AUDIO_MESSAGE && sfsObj.containsKey("FILE_AUDIO")) {
            byte[] arr = sfsObj.getByteArray("FILE_AUDIO");
            createFileAudio(contentMessage,arr);
        }

        if (sfsObj.containsKey("color")){
            this.color = sfsObj.getUtfString("color");
        }

        if (sfsObj.containsKey("correct_message")) {
            this.correctMessage = sfsObj.getUtfString("correct_message");
        }
    }

    /**
     * Writes the bytes to the HandleFile base path joined with the name; any IOException is
     * printed and swallowed, so a failed write leaves no file and the message is still built.
     */
    private void createFileAudio(String fileName,byte[] arr)
    {
        String basePath=HandleFile.getFilePath();
        String filepath=basePath+fileName;

        try {
            // A name that resolves outside the base folder, such as one containing ../, makes the
            // write skip silently.
            if (!isInsideFolder(basePath, filepath)) {
                return;
            }
            BufferedOutputStream bos=new BufferedOutputStream( new FileOutputStream(filepath));
            bos.write(arr);
            bos.flush();
            bos.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved before the check; a
     * null or empty base means the current directory.
     */
    private static boolean isInsideFolder(String basePath, String filepath) throws IOException
    {
        File base = new File(basePath == null || basePath.isEmpty() ? "." : basePath).getCanonicalFile();
        File target = new File(filepath).getCanonicalFile();
        // Appending the separator keeps a sibling folder from passing: with base /data/a, the
        // target /data/ab/x starts with /data/a but not with /data/a/.
        String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
        return target.getPath().startsWith(prefix);
    }

    /**
     * Writes type and content under both key spellings, so the SFSObject constructor finds them in
     * either form. The optional strings are added only when non-null, and timestamp and audio
     * bytes are not written.
     */
    public SFSObject convertSFSOject()
    {
        SFSObject sfsObj=new SFSObject();

        sfsObj.putLong("idLocal",IdLocal);
        sfsObj.putLong("idServer", IdServer);

        sfsObj.putInt("sender", senderID);
        sfsObj.putInt("receiver", receiverID);

        sfsObj.putInt("type",typeMessage);
        sfsObj.putInt("TYPE_MESSAGE",typeMessage);

        sfsObj.putUtfString("content",contentMessage);
        sfsObj.putUtfString("CONTENT_MESSAGE",contentMessage);

        sfsObj.putInt("status",statusMessage);
        sfsObj.putInt("date",dateSend);
        sfsObj.putInt("vip", vip);

        if (correctMessage != null) {
            sfsObj.putUtfString("correct_message", correctMessage);
        }

        if (color != null){
            Log.d("DEV_TAG", "color sent: "+color);
            sfsObj.putUtfString("color", color);
        }

        if (senderName != null) {
            sfsObj.putUtfString("sender_name", senderName);
        }

        return sfsObj;
    }

    /**
     * Resolves the file in a HelloLingo folder at the external storage root, creating the folder
     * on first use, and takes the content as the file name.
     */
    public String getAudioFilePath()
    {
        String filepath = Environment.getExternalStorageDirectory().getPath();
        File file = new File(filepath, "HelloLingo");
        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getAbsolutePath() + "/" + contentMessage;

    }

    public int getTypeMessage() {
        return typeMessage;
    }

    /**
     * Probes the file only while the cached minutes and seconds are both zero, so a clip shorter
     * than one second is probed again on every call. Example: a 125000 ms clip gives 125 s, cached
     * as 2 minutes and 5 seconds, and the second part is formatted from 6. Any exception while
     * probing is printed and the cached values are returned.
     */
    public String getDuration(Context context)
    {
        if(minuteDuration == 0 && secondDuration == 0) {
            try {

                MediaPlayer mp = MediaPlayer.create(context, Uri.parse(getAudioFilePath()));
                if (mp != null) {
                    int duration = mp.getDuration() / 1000;
                    if (duration > 0) {
                        minuteDuration = duration / 60;
                        secondDuration = duration % 60;
                    }
                    // Releasing right after reading the length frees the player, which is created
                    // fresh on each probe.
                    mp.release();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return HUtil.formatDigits(minuteDuration) + ":" + HUtil.formatDigits(secondDuration + 1);
    }

    public long getIdLocal() {
        return IdLocal;
    }

    public void setIdLocal(long idLocal) {
        IdLocal = idLocal;
    }

    public long getIdServer() {
        return IdServer;
    }

    public void setIdServer(long idServer) {
        IdServer = idServer;
    }

    public int getStatusMessage() {
        return statusMessage;
    }

    /**
     * Values outside the four known statuses fall through to the lowercase default sending.
     */
    public String getStringStatusMessage() {
        String mStr = "sending";

        switch (statusMessage) {
            case TypeStatusMessage.fail:
                mStr = "Fail";
                break;
            case TypeStatusMessage.sending:
                mStr = "Sending";
                break;
            case TypeStatusMessage.sent:
                mStr = "Sent";
                break;
            case TypeStatusMessage.seen:
                mStr = "Seen";
                break;
        }

        return mStr;
    }

    public void setStatusMessage(int statusMessage) {
        this.statusMessage = statusMessage;
    }

    public int getDateSend() {
        return dateSend;
    }

    public void setDateSend(int dateSend) {
        this.dateSend = dateSend;
    }

    /**
     * Shows only the time unless setShowFullDay(true) was called, in which case the day is
     * appended.
     */
    public String getDate()
    {
        String format = "HH:mm";
        if (isShowFullDay)
            format = "HH:mm dd/MM/yyyy";

        // The long literal makes the product long; in int arithmetic a present-day value of about
        // 1.7 billion seconds times 1000 would overflow.
        long longDate = dateSend*1000l;
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return dateFormat.format(longDate);
    }

    public String getContentMessage() {
        // Returns an empty string instead of null, so callers can use the result directly.
        return contentMessage == null ? "" : contentMessage;
    }

    public Spanned getBindingMessage() {
        Spannable wordtoSpan = new SpannableString(contentMessage);
        // Characters 15 to 30 turn blue, as far as the text reaches.
        int length = wordtoSpan.length();
        // Clamping both ends keeps the range in bounds: a 10-character text gets start and end 10,
        // an empty span, and a 20-character text is colored from 15 to 20.
        wordtoSpan.setSpan(new ForegroundColorSpan(Color.BLUE), Math.min(15, length), Math.min(30, length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return wordtoSpan;
    }

    public void setContentMessage(String contentMessage) {
        this.contentMessage = contentMessage;
    }

    public int getSenderID() {
        return senderID;
    }

    public void setSenderID(int senderID) {
        this.senderID = senderID;
    }

    public int getReceiverID() {
        return receiverID;
    }

    /**
     * Preview text for a conversation list: a text message with a non-blank correction shows the
     * correction, admin messages show their content, and every other type shows a fixed audio
     * label.
     */
    public String getContentLastMessage() {
        if (typeMessage == TypeMessage.TEXT_MESSAGE) {
            if (correctMessage != null && !correctMessage.trim().equals("")) {
                return "Correct message: " + correctMessage;
            }
            else {
                return contentMessage;
            }
        }
        else if (typeMessage == TypeMessage.ADMIN_MESSAGE) {
            return contentMessage;
        }
        else {
            return "Audio message";
        }
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    /**
     * Builds the avatar address by inserting the sender id into a fixed server path.
     */
    public String getAvatarUser(){
        return "http://api.chatapp.example/public/images/users/avatar_user_" + senderID + ".jpg";

    }

    public boolean isPlayMedia() {
        return isPlayMedia;
    }

    public void setPlayMedia(boolean playMedia) {
        isPlayMedia = playMedia;
    }

    /**
     * Only the value 1 counts as VIP; any other number gives false.
     */
    public boolean isVip() {
        return vip==1;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getVip() {
        return vip;
    }

    /**
     * The color is stored without the leading #, in the same form that is exchanged under the
     * color key, and the getter adds the #.
     */
    public String getColor() {
        return "#"+color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Returns the other party: with sender 5 and receiver 9, user 5 gets 9, and any id other than
     * the sender's gets 5.
     */
    public int getFriendId(int myUserID) {
        return senderID == myUserID ? receiverID : senderID;
    }

    public String getCorrectMessage() {
        return correctMessage;
    }

    public void setCorrectMessage(String correctMessage) {
        this.correctMessage = correctMessage;
        // Clearing the cache makes the next getCompareMessage rebuild the comparison from the new
        // text.
        this.compareMessage = null;
    }

    /**
     * Builds the comparison lazily and keeps it, and it stays null when there is no non-blank
     * correction. The colors depend on whether myId is the sender, but the cache keeps the colors
     * from the first call until the correction changes.
     */
    public String[] getCompareMessage(Context context, int myId) {
        if (this.compareMessage == null && correctMessage != null && !correctMessage.trim().equals("")) {
            int oriColor = R.color.colorMyIncorrectWord;
            int desColor = R.color.colorMyCorrectWord;
            if (myId != this.senderID) {
                oriColor = R.color.colorOtherIncorrectWord;
                desColor = R.color.colorOtherCorrectWord;
            }
            this.compareMessage =  SentenceAnalyzer.compareSentence(context, this.contentMessage, oriColor, this.correctMessage, desColor);
        }
        return this.compareMessage;
    }

    public int getAdvertisingId() {
        return advertisingId;
    }

    public void setAdvertisingId(int advertisingId) {
        this.advertisingId = advertisingId;
    }

    public int getAdvertisingPosition() {
        return advertisingPosition;
    }

    public void setAdvertisingPosition(int advertisingPosition) {
        this.advertisingPosition = advertisingPosition;
    }

    public boolean isShowFullDay() {
        return isShowFullDay;
    }

    public void setShowFullDay(boolean showFullDay) {
        isShowFullDay = showFullDay;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
