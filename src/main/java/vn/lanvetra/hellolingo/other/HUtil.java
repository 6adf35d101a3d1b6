package vn.lanvetra.hellolingo.other;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;
import java.util.UUID;

public class HUtil {

    /**
     * Two digits at least: 5 gives "05", 12 gives "12", 100 gives "100".
     */
    public static String formatDigits(int number) {
        return String.format(Locale.US, "%02d", number);
    }

    /**
     * 0 for null or a string that is not a number.
     */
    public static int convertStringToInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Days left until an epoch time in seconds, counting a started day as a whole one; never
     * below 0.
     */
    public static int convertTimeToDay(int time) {
        long secondLeft = time - System.currentTimeMillis() / 1000;
        if (secondLeft <= 0) {
            return 0;
        }
        return (int) ((secondLeft + 86399) / 86400);
    }

    public static int dipToPixel(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The color of a color resource as hex digits without '#', e.g. "FF8800".
     */
    public static String getStringColor(Context context, int colorId) {
        int color = ContextCompat.getColor(context, colorId);
        return String.format("%06X", color & 0xFFFFFF);
    }

    /**
     * An id of this device that stays the same across launches and reinstalls. It is built from
     * the build properties and the serial, so it needs no permission.
     */
    public static String getUniquePsuedoID() {
        String devIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10)
                + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10);
        String serial;
        try {
            serial = Build.class.getField("SERIAL").get(null).toString();
        } catch (Exception e) {
            serial = "serial";
        }
        return new UUID(devIDShort.hashCode(), serial.hashCode()).toString();
    }

    /**
     * MD5 as 32 lower-case hex digits. Null is hashed as an empty string, so the result is never
     * null.
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * SHA-1 of the certificate the app is signed with, as upper-case hex bytes joined by ':'.
     * Empty when it cannot be read.
     */
    public static String getCertificateSHA1Fingerprint(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = packageInfo.signatures[0].toByteArray();
            X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X509")
                    .generateCertificate(new ByteArrayInputStream(cert));
            byte[] hash = MessageDigest.getInstance("SHA1").digest(certificate.getEncoded());
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < hash.length; i++) {
                if (i > 0) {
                    builder.append(':');
                }
                builder.append(String.format("%02X", hash[i] & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
