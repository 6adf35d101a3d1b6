/*
 * Shows a chat channel in a RecyclerView with four kinds of rows: the user's own messages, other
 * users' messages, admin notices rendered from HTML, and ad slots. getItemViewType picks the kind
 * from each Message's sender id, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it. Ad slots show either house ads from a MyAdvertisingManager, handed
 * out round-robin through currentMyAdPosition, or native ads from the com.facebook.ads library.
 * One native ad is kept loading ahead in mNativeAd and, once loaded, is moved into the mAds cache
 * under the slot's advertising id. Taps on avatars, names, the ban button, the mute menu item and
 * house ads are passed to the OnItemClick callback.
 */
package vn.lanvetra.hellolingo.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.handleview.HandleShowImage;
import vn.lanvetra.hellolingo.models.Advertising;
import vn.lanvetra.hellolingo.models.Message;
import vn.lanvetra.hellolingo.models.MyAdvertisingManager;
import vn.lanvetra.hellolingo.other.HUtil;
import vn.lanvetra.hellolingo.other.PatternEditableBuilder;

public class PublicMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = getClass().getName();
    /**
     * View type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder;
     * getItemViewType returns -1 for an out-of-range position, and onCreateViewHolder then returns
     * null because -1 matches none of these cases.
     */
    private final int ME = 0;
    private final int OTHER = 1;
    private final int ADVERTISEMENT = 2;
    private final int ADMIN = 3;

    /**
     * Used as both width and height for avatars and ad icons; setAvatarWidth affects only rows
     * bound after the call.
     */
    private int avatarWidth = 40;
    /**
     * Sender id that marks a message as the user's own, giving a ME row.
     */
    private int mMyId;
    private Context mContext;
    /**
     * Held by reference, not copied: the adapter reads it by position and writes the chosen
     * house-ad index back into ad messages.
     */
    private List<Message> mMessages;
    private OnItemClick mOnItemClick;
    /**
     * Native ads already shown, keyed by a message's advertising id, so an ad slot that is rebound
     * after scrolling shows the same ad rather than taking a new one.
     */
    private HashMap<Long, NativeAd> mAds;
    /**
     * The ad currently loading; the first native ad slot bound after it finishes loading takes it,
     * and a fresh request replaces it.
     */
    private NativeAd mNativeAd;
    private AdListener mAdListener;
    private HandleShowImage mShowImageHandler;
    private MyAdvertisingManager myAdvertisingManager;

    public PublicMessageAdapter(Context context, List<Message> messages, int myId, OnItemClick onItemClick) {
        mMessages = messages;
        mMyId = myId;
        mContext = context;
        mOnItemClick = onItemClick;
        mAds = new HashMap<>();
        // One listener is shared by every ad built in createNativeAd, so a load error from any of
        // them schedules a retry.
        mAdListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // After a load error a new ad is requested 40000 ms (40 seconds) later, replacing
                // mNativeAd with the new request.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mNativeAd = createNativeAd();
                        mNativeAd.loadAd();
                    }
                }, 40000);
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        // Loading starts at construction so an ad may be ready by the time the first ad slot is
        // bound.
        mNativeAd = createNativeAd();
        mNativeAd.loadAd();
        mShowImageHandler = new HandleShowImage(mContext);
    }

    /**
     * Until a manager with at least one ad is set, every ad slot uses native ads.
     */
    public void setMyAdvertisingManager(MyAdvertisingManager myAdvertisingManager) {
        this.myAdvertisingManager = myAdvertisingManager;
    }

    /**
     * Returns an ad that has not started loading, with the shared listener attached; callers must
     * call loadAd themselves.
     */
    private NativeAd createNativeAd() {
        NativeAd nativeAd = new NativeAd(mContext, mContext.getString(R.string.facebook_native_ad_id));
        nativeAd.setAdListener(mAdListener);
        return nativeAd;
    }

    public void setAvatarWidth(int avatarWidth) {
        this.avatarWidth = avatarWidth;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case ME:
                View mySmallMessage = LayoutInflater.from(mContext).inflate(R.layout.item_my_public_message, parent, false);
                viewHolder = new MyMessageHolder(mySmallMessage);
                break;
            case OTHER:
                View otherSmallMessage = LayoutInflater.from(mContext).inflate(R.layout.item_other_public_message, parent, false);
                viewHolder = new OtherMessageHolder(otherSmallMessage);
                break;
            case ADVERTISEMENT:
                View adView = LayoutInflater.from(mContext).inflate(R.layout.item_advertisement, parent, false);
                viewHolder = new AdvertisementHolder(adView);
                break;
            case ADMIN:
                View adminItemView = LayoutInflater.from(mContext).inflate(R.layout.item_admin_message, parent, false);
                viewHolder = new AdminHolder(adminItemView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case ME:
                MyMessageHolder myMessageHolder = (MyMessageHolder) holder;
                myMessageHolder.binding(mMessages.get(position));
                break;
            case OTHER:
                OtherMessageHolder otherMessageHolder = (OtherMessageHolder) holder;
                otherMessageHolder.binding(mMessages.get(position));
                break;
            case ADMIN:
                AdminHolder adminHolder = (AdminHolder)holder;
                // The two-argument fromHtml needs API 24 (N); older devices use the one-argument
                // form.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    adminHolder.tvAdminMessage.setText(Html.fromHtml(mMessages.get(position).getContentMessage(), Html.FROM_HTML_MODE_LEGACY));
                }else{
                    adminHolder.tvAdminMessage.setText(Html.fromHtml(mMessages.get(position).getContentMessage()));
                }
                break;
            case ADVERTISEMENT:
                AdvertisementHolder advertisementHolder = (AdvertisementHolder) holder;
                // The slot starts collapsed and is expanded only when bindAd or binding has
                // content for it, so a recycled holder shows nothing until new content is bound.
                advertisementHolder.hide();
                long localId = mMessages.get(position).getAdvertisingId();
                // House ads are used only when the manager has ads and the advertising id is a
                // multiple of getDistance; for example, with distance 3, ids 0, 3 and 6 get house
                // ads while ids 1, 2 and 4 get native ads.
                if (myAdvertisingManager!=null && myAdvertisingManager.getAdvertisingList().size() > 0
                        && localId % myAdvertisingManager.getDistance() == 0) {
                    // Wraps the round-robin index, which the increment below can push to the list
                    // size; with two house ads, new slots get index 0, then 1, then 0 again.
                    if (currentMyAdPosition >= myAdvertisingManager.getAdvertisingList().size()) currentMyAdPosition = 0;
                    // A stored index in range means this slot already has a house ad, so rebinding
                    // shows the same one; a negative or out-of-range value means none is assigned
                    // yet.
                    int pos = mMessages.get(position).getAdvertisingPosition();
                    if (pos >= 0 && pos < myAdvertisingManager.getAdvertisingList().size()) {
                        // Advertising for this position filled, get this value
                        advertisementHolder.binding(myAdvertisingManager.getAdvertisingList().get(pos));
                    } else {
                        // setup ads to this position, for next time
                        advertisementHolder.binding(myAdvertisingManager.getAdvertisingList().get(currentMyAdPosition));
                        // Saved in the shared message so the next bind of this slot takes the
                        // branch above.
                        mMessages.get(position).setAdvertisingPosition(currentMyAdPosition);
                        currentMyAdPosition++;
                    }
                } else {
                    // A slot that already showed a native ad reuses the cached one.
                    NativeAd nativeAd = mAds.get(localId);
                    if (nativeAd != null) {
                        advertisementHolder.bindAd(nativeAd);
                    } else {
                        if (mNativeAd != null) {
                            // If the pending ad is still loading, the slot stays hidden; it is
                            // filled only on a later bind after loading has finished.
                            if (mNativeAd.isAdLoaded()) {
                                advertisementHolder.bindAd(mNativeAd);
                                // The loaded ad is handed to this slot alone and a new request
                                // starts, so later slots never receive the same ad object.
                                mAds.put(localId, mNativeAd);
                                mNativeAd = createNativeAd();
                                mNativeAd.loadAd();
                            }
                        } else {
                            // Starts a new request when there is no pending ad.
                            mNativeAd = createNativeAd();
                            mNativeAd.loadAd();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Colors every @mention in the text view with the given hex color (without the leading '#').
     */
    void bindingOutputMessage(TextView outputMessage, final String color){
        // Each match of @ followed by word characters, such as "@user1" in "hi @user1!", gets its
        // link color set to '#' plus color, so color must be six or eight hex digits or
        // Color.parseColor throws IllegalArgumentException.
        PatternEditableBuilder.SpannableStyleListener nameSpannableStyleListener = new PatternEditableBuilder.SpannableStyleListener() {
            @Override
            public void onSpanStyled(TextPaint ds) {
                ds.linkColor = Color.parseColor("#"+color);
            }
        };
        new PatternEditableBuilder().addPattern(Pattern.compile("\\@(\\w+)"),
                nameSpannableStyleListener).into(outputMessage);
    }

    /**
     * Long-press menu on another user's avatar, inflated from popup_menu_avatar; only the mute
     * item is handled, passing the given adapter position to onMute, and returning true consumes
     * the long press.
     */
    private boolean showAvatarPopup(View view, final int position) {
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_menu_avatar, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_mute:
                        if (mOnItemClick != null) mOnItemClick.onMute(position);
                        break;
                }
                return false;
            }
        });
        popup.show();
        return true;
    }

    @Override
    public int getItemCount() {
        return this.mMessages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Guards against stale positions: -1 matches no case in either switch.
        if (position < 0 || position >= mMessages.size()) return -1;
        int senderId = mMessages.get(position).getSenderID();
        // Order matters: sender id 0 is always an admin row, then the user's own id, then -2 for
        // ad placeholders; any other id is another user.
        if (senderId == 0) return ADMIN;
        if (senderId == mMyId) return ME;
        if (mMessages.get(position).getSenderID() == -2) return ADVERTISEMENT;
        return OTHER;
    }

    /**
     * Row for the user's own message: no avatar, a status prefix before the date, and a copy menu
     * on long press of the text.
     */
    public class MyMessageHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView text;
        private TextView date;
        private View container;

        public MyMessageHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            text = (TextView) itemView.findViewById(R.id.tv_content);
            date = (TextView) itemView.findViewById(R.id.tv_date);
            container = itemView.findViewById(R.id.container_message);
            itemView.setOnClickListener(null);
            text.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return showPopupMenu(view);
                }
            });
        }

        public void binding(Message message) {
            name.setText(message.getSenderName());
            text.setText(message.getContentMessage());
            String d = message.getDate();
            // The status text and the date are joined with one space.
            date.setText(message.getStringStatusMessage() +" "+d);
            text.setText(message.getContentMessage());
            // bindingOutputMessage adds the '#' itself, so this string must hold only the hex
            // digits of the color.
            String myColor = HUtil.getStringColor(mContext, android.R.color.tab_indicator_text);
            bindingOutputMessage(text, myColor);
            // VIP bubbles get white text and may use their own color; other messages from the user
            // get dark text on the default bubble.
            if (message.isVip()) {
                container.setBackgroundResource(R.drawable.bg_message_vip);
                text.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                // VIP users may carry their own bubble color
                if (message.getColor()!=null) {
                    // A malformed color string or a background that is not a GradientDrawable is
                    // ignored, leaving the plain VIP background.
                    try {
                        int color = Color.parseColor(message.getColor());
                        GradientDrawable bgShape = (GradientDrawable) container.getBackground();
                        bgShape.setColor(color); //rgb color
                    } catch (Exception e) {
                    }
                }
            } else {
                container.setBackgroundResource(R.drawable.bg_my_message);
                text.setTextColor(mContext.getResources().getColor(R.color.colorBlackDark));
            }
        }

        /**
         * Builds a one-item menu at runtime; item id 1 copies the full message text to the
         * clipboard under the label "translater" and shows a toast.
         */
        private boolean showPopupMenu(View view) {
            PopupMenu popup = new PopupMenu(mContext, view);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case 1:
                            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("translater", text.getText().toString());
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(mContext, mContext.getString(R.string.msg_copied), Toast.LENGTH_SHORT).show();
                            break;
                    }
                    return false;
                }
            });
            popup.getMenu().add(0, 1, 0, mContext.getString(R.string.action_copy));
            popup.show();
            return true;
        }
    }

    /**
     * Holds only the admin text view; onBindViewHolder sets its HTML text through the private
     * field directly.
     */
    public class AdminHolder extends RecyclerView.ViewHolder {
        private TextView tvAdminMessage;

        public AdminHolder(View itemView) {
            super(itemView);
            tvAdminMessage = (TextView) itemView.findViewById(R.id.tv_admin_message);
        }
    }

    /**
     * Row for another user's message, with avatar, VIP badges, a ban button, and copy on long
     * press; listeners read getAdapterPosition when clicked, so they follow the item if it moves
     * after binding.
     */
    public class OtherMessageHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private ImageView avatar;
        private TextView text;
        private TextView date;
        private View container;
        private ImageView vipIcon;
        private ImageView vipAvatar;

        public OtherMessageHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            text = (TextView) itemView.findViewById(R.id.tv_content);
            date = (TextView) itemView.findViewById(R.id.tv_date);
            container = itemView.findViewById(R.id.container_message);
            vipIcon = (ImageView) itemView.findViewById(R.id.iv_vip);
            vipAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar_vip);
            View ban = itemView.findViewById(R.id.iv_ban);
            ban.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mute reports the adapter position, which the callback must map back to a
                    // message.
                    if (mOnItemClick != null) mOnItemClick.onMute(getAdapterPosition());
                }
            });
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores taps while the row has no adapter position, for example while it is
                    // being removed.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Avatar taps report the sender id rather than a position.
                    mOnItemClick.onClickAvatar(mMessages.get(getAdapterPosition()).getSenderID());
                }
            });
            avatar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return showAvatarPopup(view, getAdapterPosition());
                }
            });
            text.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return showPopupMenu(view);
                }
            });

            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Name taps report the sender's name rather than a position.
                    mOnItemClick.onClickMessage(mMessages.get(getAdapterPosition()).getSenderName());
                }
            });

        }

        public void binding(Message message) {
            name.setText(message.getSenderName());
            text.setText(message.getContentMessage());
            // Mentions in other users' messages are colored white (FFFFFF).
            bindingOutputMessage(text, "FFFFFF");
            String d = message.getDate();
            date.setText(d);
            // The avatar URL is drawn as a circle of avatarWidth by avatarWidth, with the user
            // drawable as its placeholder.
            mShowImageHandler.showImageCircle(message.getAvatarUser(), avatar, R.drawable.user, avatarWidth, avatarWidth);
            if (message.isVip()) {
                container.setBackgroundResource(R.drawable.bg_message_vip);
                // VIP users may carry their own bubble color
                if (message.getColor()!=null) {
                    try {
                        int color = Color.parseColor(message.getColor());
                        GradientDrawable bgShape = (GradientDrawable) container.getBackground();
                        bgShape.setColor(color); //rgb color
                    } catch (Exception e) {
                    }
                }
                // The VIP badge and avatar frame are shown only for VIP senders and are hidden
                // again when the holder is recycled for a non-VIP sender.
                vipIcon.setVisibility(View.VISIBLE);
                vipAvatar.setVisibility(View.VISIBLE);
            } else {
                container.setBackgroundResource(R.drawable.bg_other_message);
                vipIcon.setVisibility(View.GONE);
                vipAvatar.setVisibility(View.GONE);
            }
        }

        private boolean showPopupMenu(View view) {
            PopupMenu popup = new PopupMenu(mContext, view);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case 1:
                            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("translater", text.getText().toString());
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(mContext, mContext.getString(R.string.msg_copied), Toast.LENGTH_SHORT).show();
                            break;
                    }
                    return false;
                }
            });
            popup.getMenu().add(0, 1, 0, mContext.getString(R.string.action_copy));
            popup.show();
            return true;
        }
    }

    /**
     * Round-robin index into the house-ad list for slots with no assigned ad; shared across all
     * slots and advanced only in onBindViewHolder.
     */
    private int currentMyAdPosition = 0;

    /**
     * Ad slot that can show either a native ad (bindAd) or a house ad (binding); each bind sets
     * the visibility of the choices, media, image and both hint views, so a holder recycled
     * between the two kinds shows only the parts of its current ad.
     */
    public class AdvertisementHolder extends RecyclerView.ViewHolder {

        /**
         * Package-private so the generated view binding can assign it; all annotated fields are
         * set in the constructor.
         */
        @BindView(R.id.ll_ads_unit)
        LinearLayout container;

        @BindView(R.id.iv_ads_icon)
        ImageView nativeAdIcon;

        @BindView(R.id.tv_ads_action)
        TextView nativeAdAction;

        @BindView(R.id.tv_ads_title)
        TextView nativeAdTitle;

        @BindView(R.id.tv_ads_description)
        TextView nativeAdDescription;

        @BindView(R.id.layout_message)
        LinearLayout nativeAdClickable;

        @BindView(R.id.view_ad_choices_container)
        FrameLayout nativeAdChoices;

        @BindView(R.id.native_ad_media)
        MediaView nativeAdMedia;

        @BindView(R.id.iv_ads_image)
        ImageView nativeAdImage;

        @BindView(R.id.tv_ads_hint)
        TextView nativeAdHint;

        @BindView(R.id.tv_ads_hint_2)
        TextView nativeAdHint2;

        /**
         * Recreated on every bindAd and kept as the only child of nativeAdChoices.
         */
        AdChoicesView adChoicesView;
        View view;

        public AdvertisementHolder(View itemView) {
            super(itemView);
            view = itemView;
            ButterKnife.bind(this, view);
        }

        public void bindAd(NativeAd nativeAd) {
            if (nativeAd != null) {
                // A NullPointerException from a missing ad part, such as a null call to action or
                // icon, hides the slot; parts set before the failure keep their new values.
                try {
                    nativeAdDescription.setText(nativeAd.getAdSocialContext());
                    String action = nativeAd.getAdCallToAction();
                    // Spaces in the call to action become line breaks, so "Install Now" is shown
                    // on two lines.
                    String actionNewLine = action.replace(" ", "\n");
                    nativeAdAction.setText(actionNewLine);
                    nativeAdTitle.setText(nativeAd.getAdTitle());
                    if (nativeAd.getAdBody() != null) {
                        nativeAdHint.setText(nativeAd.getAdBody());
                        nativeAdHint.setVisibility(View.VISIBLE);
                    } else {
                        nativeAdHint.setVisibility(View.GONE);
                    }
                    nativeAdHint2.setVisibility(View.GONE);
                    NativeAd.Image adIcon = nativeAd.getAdIcon();

                    mShowImageHandler.showImage(adIcon.getUrl(), nativeAdIcon, R.drawable.ic_ads_holder, avatarWidth, avatarWidth);

                    // Makes nativeAdClickable the area that opens the ad when tapped.
                    nativeAd.registerViewForInteraction(nativeAdClickable);
                    adChoicesView = new AdChoicesView(mContext, nativeAd, true);
                    // The old choices view is removed first so that rebinding does not stack
                    // several of them.
                    nativeAdChoices.removeAllViews();
                    nativeAdChoices.addView(adChoicesView);
                    nativeAdChoices.setVisibility(View.VISIBLE);
                    adChoicesView.setVisibility(View.VISIBLE);
                    nativeAdMedia.setNativeAd(nativeAd);
                    nativeAdMedia.setVisibility(View.VISIBLE);
                    nativeAdImage.setVisibility(View.GONE);
                    show();
                } catch (NullPointerException ex) {
                    // Ad content incomplete, hide the slot
                    hide();
                }
            } else {
                hide();
            }

        }

        /**
         * Fills the slot from a house ad, showing it when the ad is non-null and hiding it
         * otherwise.
         */
        public void binding(final Advertising advertising) {
            if (advertising != null) {
                nativeAdDescription.setText(advertising.getSubTitle());
                nativeAdTitle.setText(advertising.getTitle());
                if (advertising.getLogoUrl() != null) {
                    mShowImageHandler.showImage(advertising.getLogoUrl(), nativeAdIcon, R.drawable.ic_ads_holder, avatarWidth, avatarWidth);
                } else {
                    mShowImageHandler.showImage(null, nativeAdIcon, R.drawable.ic_ads_holder, avatarWidth, avatarWidth);
                }
                nativeAdAction.setText(advertising.getAction());

                // A tap anywhere on the unit reports this ad through onClickAd.
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClick != null) mOnItemClick.onClickAd(advertising);
                    }
                });
                // Native-only parts are hidden so a holder that last showed a native ad does not
                // keep them.
                nativeAdChoices.setVisibility(View.GONE);
                nativeAdMedia.setVisibility(View.GONE);

                // The image view is shown when getImage is non-blank, but the picture is loaded
                // from getImageUrl.
                if (advertising.getImage()!=null && !advertising.getImage().trim().equals("")) {
                    nativeAdImage.setVisibility(View.VISIBLE);
                    mShowImageHandler.showImage(advertising.getImageUrl(), nativeAdImage);
                } else {
                    nativeAdImage.setVisibility(View.GONE);
                }

                // A null, empty or whitespace-only line hides its hint view, as does the second
                // line below.
                if (advertising.getLine1()!=null && !advertising.getLine1().trim().equals("")) {
                    nativeAdHint.setText(advertising.getLine1());
                    nativeAdHint.setVisibility(View.VISIBLE);
                } else {
                    nativeAdHint.setVisibility(View.GONE);
                }
                if (advertising.getLine2()!=null && !advertising.getLine2().trim().equals("")) {
                    nativeAdHint2.setText(advertising.getLine2());
                    nativeAdHint2.setVisibility(View.VISIBLE);
                } else {
                    nativeAdHint2.setVisibility(View.GONE);
                }
                show();
            } else {
                hide();
            }
        }

        /**
         * Zero height together with GONE collapses the slot so that no gap remains in the list.
         */
        public void hide() {
            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            container.setLayoutParams(l);
            container.setVisibility(View.GONE);
        }

        public void show() {
            // Restores full width and content height after a hide.
            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(l);
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callbacks to the screen that hosts the list; onMute gets an adapter position, onClickAvatar
     * a sender id, and onClickMessage a sender name.
     */
    public interface OnItemClick {
        void onClickAd(Advertising advertising);

        void onMute(int position);

        void onClickAvatar(int senderId);

        void onClickMessage(String name);
    }
}
