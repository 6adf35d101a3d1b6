package vn.lanvetra.hellolingo.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Language names for the translator spinners. The row layout's root is the TextView that shows
 * the name.
 */
public class LangugeAdapter extends ArrayAdapter<String> {

    public LangugeAdapter(Context context, int resource, List<String> languages) {
        super(context, resource, languages);
    }
}
