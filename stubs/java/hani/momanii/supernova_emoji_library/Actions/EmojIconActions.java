// Stand-in for the supernova emoji library (hani.momanii.supernova_emoji_library.Actions.EmojIconActions):
// the emoji button toggles a popup grid of emoji over the bottom of the root view; a tap inserts the emoji
// at the cursor. While the popup shows, the button shows the keyboard icon, otherwise the smiley icon.
package hani.momanii.supernova_emoji_library.Actions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

public class EmojIconActions {

    // The emoticons block of Unicode.
    private static final int FIRST_EMOJI = 0x1F600;
    private static final int LAST_EMOJI = 0x1F64F;

    private final Context context;
    private final View rootView;
    private final EmojiconEditText editText;
    private final ImageView emojiButton;
    private final int backgroundColor;
    private int keyboardIcon;
    private int smileyIcon;
    private PopupWindow popup;

    /**
     * iconPressedColor and tabsColor are ignored in this stub, which has no tabs; the library uses
     * them to color the category tabs of its emoji popup.
     */
    public EmojIconActions(Context ctx, View rootView, EmojiconEditText editText, ImageView emojiButton,
                           String iconPressedColor, String tabsColor, String backgroundColor) {
        this.context = ctx;
        this.rootView = rootView;
        this.editText = editText;
        this.emojiButton = emojiButton;
        this.backgroundColor = Color.parseColor(backgroundColor);
    }

    public void setIconsIds(int keyboardIcon, int smileyIcon) {
        this.keyboardIcon = keyboardIcon;
        this.smileyIcon = smileyIcon;
    }

    public void ShowEmojIcon() {
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null && popup.isShowing()) {
                    closeEmojIcon();
                } else {
                    openEmojIcon();
                }
            }
        });
    }

    public void closeEmojIcon() {
        if (popup != null) popup.dismiss();
    }

    /**
     * This stub offers only the 80 code points 0x1F600 to 0x1F64F in one 8-column grid 250 dp
     * high, unlike the library's popup, which holds several emoji categories.
     */
    private void openEmojIcon() {
        final List<String> emoji = new ArrayList<>();
        for (int codePoint = FIRST_EMOJI; codePoint <= LAST_EMOJI; codePoint++) {
            emoji.add(new String(Character.toChars(codePoint)));
        }
        GridView grid = new GridView(context);
        grid.setNumColumns(8);
        grid.setBackgroundColor(backgroundColor);
        grid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, emoji));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int start = Math.max(editText.getSelectionStart(), 0);
                int end = Math.max(editText.getSelectionEnd(), 0);
                editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji.get(position));
            }
        });
        int height = (int) (250 * context.getResources().getDisplayMetrics().density);
        popup = new PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT, height);
        popup.setBackgroundDrawable(new ColorDrawable(backgroundColor));
        popup.setOutsideTouchable(false);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (smileyIcon != 0) emojiButton.setImageResource(smileyIcon);
            }
        });
        popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        if (keyboardIcon != 0) emojiButton.setImageResource(keyboardIcon);
    }
}
