/*
 * Shows a fixed list of ready-made sentences from a string array resource. When a row is tapped,
 * its text goes to an optional callback that fills the chat input. ButterKnife fills the list view
 * and the array in onCreateView before the adapter and the click listener use them.
 */
package vn.lanvetra.hellolingo.fragment.viewInputFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.adapter.SentenceAdapter;

/**
 * Ready-made sentences for the chat input; a tapped sentence is put into the input box.
 */
public class SentenceFragment extends Fragment {
    @BindView(R.id.lv_sentence)
    ListView lvSentence;
    /**
     * The array is read from resources during bind, so it is null until onCreateView has called
     * bind.
     */
    @BindArray(R.array.arr_setence)
    String[] items;

    private CallBackInput callback;

    public SentenceFragment() {
    }

    /**
     * Optional. Without a callback, taps do nothing.
     */
    public void setCallback(CallBackInput callback) {
        // The callback is read at tap time, so it may be set before or after the view exists, and
        // it can be replaced later.
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sentence, container, false);
        // This call must come before the next lines, because lvSentence and items are null until
        // it runs.
        ButterKnife.bind(this, view);
        lvSentence.setAdapter(new SentenceAdapter(getActivity(), items));
        lvSentence.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    // The position is used directly as an index into items, so the adapter's rows
                    // must follow the array's order.
                    callback.setTranslateToEditText(items[position]);
                }
            }
        });
        return view;
    }

    /**
     * The host implements this to receive the tapped sentence's text.
     */
    public interface CallBackInput {
        void setTranslateToEditText(String translateText);
    }
}
