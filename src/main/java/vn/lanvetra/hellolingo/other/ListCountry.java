package vn.lanvetra.hellolingo.other;

import java.util.Locale;

/**
 * Country names from region codes, in the device language.
 */
public class ListCountry {

    public ListCountry() {
    }

    /**
     * "FR" gives "France" on an English device. Null or blank gives "".
     */
    public String getCountryNameFromCode(String code) {
        if (code == null || code.trim().equals("")) {
            return "";
        }
        return new Locale("", code.trim()).getDisplayCountry();
    }
}
