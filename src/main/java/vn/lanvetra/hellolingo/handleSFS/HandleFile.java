package vn.lanvetra.hellolingo.handleSFS;

import android.os.Environment;

import java.io.File;
import java.util.Locale;
import java.util.Random;

/**
 * Locations of the voice message files. Received and recorded audio share one folder, the same
 * one Message.getAudioFilePath reads from.
 */
public class HandleFile {

    /**
     * The audio folder, ending with a separator. It is created when missing.
     */
    public static String getFilePath() {
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "HelloLingo");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath() + "/";
    }

    /**
     * A new absolute path for a recording. Only its last part is sent to the partner, who saves the
     * file under that name, so the name carries the time and a random part.
     */
    public static String getFilename() {
        return getFilePath() + String.format(Locale.US, "%d_%04d.3gp",
                System.currentTimeMillis(), new Random().nextInt(10000));
    }
}
