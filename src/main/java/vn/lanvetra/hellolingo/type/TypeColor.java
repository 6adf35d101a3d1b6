/*
 * Maps color codes 1 to 7 onto the app's drawable, theme style and primary color resources. Each
 * lookup uses the same switch order, and the default branch covers BLUE and every unknown code.
 * getBackgroundDrawable builds on getColorResource to make a rounded rectangle in that color, and
 * randomTypeColor picks a code for callers that need one.
 */
package vn.lanvetra.hellolingo.type;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import java.util.Random;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.other.HUtil;

public class TypeColor {
    public static final int BLUE = 1;
    public static final int CYAN = 2;
    public static final int GREEN = 3;
    public static final int INDIGO = 4;
    public static final int ORANGE = 5;
    public static final int PINK = 6;
    public static final int RED = 7;

    /**
     * Returns a drawable resource id. For example, 5 gives iv_color_orange, while 1, 0 or 8 all
     * fall to the default iv_color_blue.
     */
    public static int getBackgroundAvatar(int typeColor) {
        int colorID;
        switch (typeColor) {
            case TypeColor.CYAN:
                colorID = R.drawable.iv_color_cyan;
                break;

            case TypeColor.GREEN:
                colorID = R.drawable.iv_color_green;
                break;

            case TypeColor.INDIGO:
                colorID = R.drawable.iv_color_indigo;
                break;

            case TypeColor.ORANGE:
                colorID = R.drawable.iv_color_orange;
                break;

            case TypeColor.PINK:
                colorID = R.drawable.iv_color_pink;
                break;

            case TypeColor.RED:
                colorID = R.drawable.iv_color_red;
                break;

            default:
                colorID = R.drawable.iv_color_blue;
                break;
        }
        return colorID;
    }


    /**
     * Returns a style resource id with the same mapping, so an unknown code such as 9 yields
     * AppThemeBlue.
     */
    public static int getTheme(int typeColor) {
        int colorID;
        switch (typeColor) {
            case TypeColor.CYAN:
                colorID = R.style.AppThemeCyan;
                break;

            case TypeColor.GREEN:
                colorID = R.style.AppThemeGreen;
                break;

            case TypeColor.INDIGO:
                colorID = R.style.AppThemeIndigo;
                break;

            case TypeColor.ORANGE:
                colorID = R.style.AppThemeOrange;
                break;

            case TypeColor.PINK:
                colorID = R.style.AppThemePink;
                break;

            case TypeColor.RED:
                colorID = R.style.AppThemeRed;
                break;

            default:
                colorID = R.style.AppThemeBlue;
                break;
        }
        return colorID;
    }

    /**
     * Returns a color resource id rather than a color value, so callers must still resolve it
     * through Resources.
     */
    public static int getColorResource(int typeColor) {
        int colorID;
        switch (typeColor) {
            case TypeColor.CYAN:
                colorID = R.color.colorPrimaryCyan;
                break;

            case TypeColor.GREEN:
                colorID = R.color.colorPrimaryGreen;
                break;

            case TypeColor.INDIGO:
                colorID = R.color.colorPrimaryIndigo;
                break;

            case TypeColor.ORANGE:
                colorID = R.color.colorPrimaryOrange;
                break;

            case TypeColor.PINK:
                colorID = R.color.colorPrimaryPink;
                break;

            case TypeColor.RED:
                colorID = R.color.colorPrimaryRed;
                break;

            default:
                colorID = R.color.colorPrimaryBlue;
                break;
        }
        return colorID;
    }

    public static GradientDrawable getBackgroundDrawable(Context context, int typeColor) {
        // The corner radius comes from HUtil.dipToPixel(context, 10) and is applied to every
        // corner.
        int radius = HUtil.dipToPixel(context, 10);
        // A new GradientDrawable is built on each call, so callers can change one without
        // affecting the others.
        GradientDrawable gd = new GradientDrawable();
        // The resource id from getColorResource is resolved to an actual color here before being
        // set as the fill.
        gd.setColor(context.getResources().getColor(TypeColor.getColorResource(typeColor)));
        gd.setCornerRadius(radius);
        return gd;
    }

    public static int randomTypeColor() {
        Random r = new Random();
        // nextInt(6) yields 0 to 5, and adding 1 shifts that to 1 to 6, so the result ranges over
        // BLUE through PINK and never equals RED (7).
        return r.nextInt(6) + 1;
    }
}
