package vn.lanvetra.hellolingo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

import vn.lanvetra.hellolingo.R;

/**
 * Pages of the chat input panel (sentences, translator and, online, the recorder). The given
 * instances carry their callbacks, so they are paged as they are.
 */
public class InputAdapter extends ViewPagerAdapter {

    public InputAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }

    @Override
    protected int[] getTitleIds() {
        return new int[]{R.string.tab_sentences, R.string.label_translate, R.string.tab_record};
    }
}
