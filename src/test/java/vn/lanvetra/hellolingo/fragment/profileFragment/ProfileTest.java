/*
 * Robolectric tests cover MainActivity's own Profile tab, pager page 2: the usage chart, medal,
 * rating and wallet, the reviews and reporting one, coins for rewarded videos, and VIP and diamond
 * purchases that end without payment taking effect. Users sign in anonymously through
 * ServerServices, and the test reads or edits the Store behind StandIns directly, in places
 * through reflection on private fields. Server calls made by the test go through answer, which
 * waits for the Retrofit callback. startMain saves the profile, builds MainActivity and returns
 * the Profile fragment's view; other helpers find that view again by fragment type. Purchases are
 * driven by binding PaidBilling as the billing service, setting a known signing key and feeding
 * results back into the activity.
 */
package vn.lanvetra.hellolingo.fragment.profileFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.braintreepayments.api.dropin.DropInActivity;
import com.braintreepayments.api.dropin.DropInResult;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.view.LineChartView;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import standin.Store;
import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.StandIns;
import vn.lanvetra.hellolingo.activities.mainActivity.MainActivity;
import vn.lanvetra.hellolingo.activities.reviewActivity.ReviewActivity;
import vn.lanvetra.hellolingo.customView.dialogs.DialogBuyDiamond;
import vn.lanvetra.hellolingo.customView.dialogs.DialogEnterText;
import vn.lanvetra.hellolingo.customView.dialogs.DialogWaiting;
import vn.lanvetra.hellolingo.handleview.HandlerRewardVideo;
import vn.lanvetra.hellolingo.models.Review;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.other.InAppProducts;
import vn.lanvetra.hellolingo.savedata.SharedPre;
import vn.lanvetra.hellolingo.services.Response.HellolingoResponse;
import vn.lanvetra.hellolingo.services.Response.OResponse;
import vn.lanvetra.hellolingo.services.ServerServices;
import vn.lanvetra.hellolingo.util.IabHelper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.lanvetra.hellolingo.StandIns.waitFor;

/**
 * The own Profile tab in MainActivity and what it leads to: the reviews and a report, coins for a
 * rewarded video, VIP and diamonds. Each test signs in new users, as the splash screen does.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The server's data, taken in setUp, which the tests read and change directly.
     */
    private Store store;
    /**
     * The MainActivity built by startMain; tearDown finishes it if a test made one.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        store = StandIns.start().store;
    }

    @After
    public void tearDown() {
        if (main != null) main.get().finish();
    }

    @Test
    public void ownProfileShowsChartMedalRatingReviewsAndWallet() {
        // A second new user reviews this one with 4 stars, and 9000 s of chat, 150 minutes, is
        // added for today.
        UserHelloLingo me = signIn(0);
        review(signIn(0), me.getUserId(), 4, "Patient and kind");
        store.addChatDuration(me.getUserId(), 9000);
        // Signing in again with the existing id returns the user with the review and chat time
        // included.
        me = signIn(me.getUserId());
        View profile = startMain(me);

        // The coin count is shown zero-padded to three digits, so 5 becomes "005".
        assertEquals(String.format(Locale.US, "%03d", me.getCoin()), text(profile, R.id.tv_coin));
        assertEquals("0", text(profile, R.id.tv_diamond));
        // A user who is not VIP gets no expiry line and the grey VIP icon.
        assertEquals(View.GONE, profile.findViewById(R.id.tv_vip_expire).getVisibility());
        assertEquals(R.drawable.ic_vip_grey, resource(profile, R.id.view_vip));
        // One review of 4 stars gives a total of "1" and an average rating of 4.
        assertEquals("1", text(profile, R.id.tv_total_rate));
        assertEquals(4f, ((RatingBar) profile.findViewById(R.id.customRatingBar)).getRating(), 0);
        RecyclerView reviews = profile.findViewById(R.id.rv_review);
        assertEquals(1, reviews.getAdapter().getItemCount());

        // 150 minutes today: the chart's last point, and the second medal.
        Line line = ((LineChartView) profile.findViewById(R.id.chart_last_using)).getLineChartData().getLines().get(0);
        // Seven points, one per day, with today as index 6 and yesterday, with no chat, as index
        // 5.
        assertEquals(7, line.getValues().size());
        assertEquals(150f, line.getValues().get(6).getY(), 0);
        assertEquals(0f, line.getValues().get(5).getY(), 0);
        // The last x-axis label is today's date as MM/dd in the US locale.
        String today = new SimpleDateFormat("MM/dd", Locale.US).format(new Date());
        assertEquals(today, new String(((LineChartView) profile.findViewById(R.id.chart_last_using))
                .getLineChartData().getAxisXBottom().getValues().get(6).getLabelAsChars()));
        // 150 minutes today earns the brass medal and the level_2 message.
        assertEquals(R.drawable.brass, resource(profile, R.id.img_medal));
        assertEquals(main.get().getString(R.string.level_2), text(profile, R.id.tv_message_progress));
    }

    @Test
    public void reviewsAreListedAndOneIsReported() throws Exception {
        UserHelloLingo me = signIn(0);
        UserHelloLingo partner = signIn(0);
        // The partner reviews this user with 2 stars, so one review is listed.
        review(partner, me.getUserId(), 2, "Too short");
        View profile = startMain(signIn(me.getUserId()));

        profile.findViewById(R.id.tv_show_review).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // ReviewActivity is built with the intent the tap started, so it gets the same extras.
        ReviewActivity activity = Robolectric.buildActivity(ReviewActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_review);
        // The reviews load from the server after setup, so the row is awaited.
        waitFor("the reviews", () -> list.getChildCount() == 1);
        assertEquals("Too short", text(list.getChildAt(0), R.id.tv_comment));

        list.getChildAt(0).performClick();
        // Idling commits the fragment transaction that adds DialogEnterText, which find then looks
        // for.
        shadowOf(getMainLooper()).idle();
        DialogEnterText dialog = find(activity.getSupportFragmentManager().getFragments(), DialogEnterText.class);
        ((EditText) dialog.getView().findViewById(R.id.et_text)).setText("Rude words");
        dialog.getView().findViewById(R.id.tv_action_positive).performClick();
        // The report is sent to the server, and the success toast marks its answer.
        waitFor("the report sent", () -> activity.getString(R.string.msg_send_success).equals(ShadowToast.getTextOfLatestToast()));

        // The newest report is the last entry of the Store's private reports list.
        List<?> reports = (List<?>) field(store, "reports");
        Object report = reports.get(reports.size() - 1);
        // The report is against the author of the review, and the reporter is the signed-in user.
        assertEquals(partner.getUserId(), field(report, "userId"));
        assertEquals(me.getUserId(), field(report, "reporter"));
        assertEquals("Rude words", field(report, "message"));

        // A report the server refuses is told as such.
        synchronized (store) {
            ((Map<Integer, Store.User>) field(store, "users")).get(me.getUserId()).accessToken = "stale";
        }
        // The user's token on the server was just changed, so this second report is refused and
        // the error toast is expected.
        list.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        dialog = find(activity.getSupportFragmentManager().getFragments(), DialogEnterText.class);
        ((EditText) dialog.getView().findViewById(R.id.et_text)).setText("Rude words");
        dialog.getView().findViewById(R.id.tv_action_positive).performClick();
        waitFor("the report refused", () -> activity.getString(R.string.msg_error_send_request).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void videoAdsGiveCoinsUntilTheDayIsUsedUp() {
        UserHelloLingo me = signIn(0);
        View profile = startMain(me);
        HandlerRewardVideo ads = HandlerRewardVideo.getInstance(main.get());
        // Counts the taps that paid out, so the loop can tell that at least one did.
        int earned = 0;
        while (true) {
            int before = store.findUser(me.getUserId()).coin;
            String answer = watchVideo(profile);
            int after = store.findUser(me.getUserId()).coin;
            assertEquals(String.format(Locale.US, "%03d", after), text(profile, R.id.tv_coin));
            // get_enough_coin means the day's limit is reached; that tap must leave the server's
            // coins as they were.
            if (answer.equals(main.get().getString(R.string.get_enough_coin))) {
                // The day's video-ad coins are used up.
                assertEquals(before, after);
                break;
            }
            assertEquals(main.get().getString(R.string.get_coin_success), answer);
            assertTrue(after > before);
            // At most 19 paid taps are allowed before the limit, which also keeps the loop from
            // running without end.
            assertTrue(++earned < 20);

            // A video the chat's anti-spam plays rewards its own callback, not the Profile's coin request.
            AtomicBoolean chatRewarded = new AtomicBoolean();
            // The anti-spam path plays its own video, so the test waits until one is loaded.
            waitFor("the next video", ads::isAvailableVideoAds);
            // Toasts are reset so that any toast shown after the anti-spam video is seen at the
            // check below.
            ShadowToast.reset();
            ads.onRewardedVideoAds(() -> chatRewarded.set(true));
            waitFor("the anti-spam reward", chatRewarded::get);
            // One more second of looper time lets any late coin request or toast happen before the
            // checks.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull(ShadowToast.getTextOfLatestToast());
            // The anti-spam video must not add coins on the server.
            assertEquals(after, store.findUser(me.getUserId()).coin);
        }
        assertTrue(earned > 0);
    }

    @Test
    public void noVipIsBoughtWhereBillingIsUnavailable() {
        // No billing service is bound in this test, so tapping monthly only closes the dialog: no
        // buy screen is launched and the user stays non-VIP.
        startMain(signIn(0));
        AlertDialog dialog = openVipDialog();
        dialog.findViewById(R.id.btn_buy_monthly).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main.get()).getLastIntentSenderRequest());
        assertFalse(main.get().myUser.isVipUser());
    }

    @Test
    public void paidPurchaseRefusedByCheckInAppLeavesTheUserNonVip() throws Exception {
        // Billing set to paid by the test: a billing service that sells, and purchases signed with a trusted key.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), new PaidBilling());
        UserHelloLingo me = signIn(0);
        startMain(me);
        // A fresh RSA key pair; its public key, Base64-encoded, replaces mSignatureBase64 in
        // InAppProducts' IabHelper, so a purchase signed with the private key passes the signature
        // check.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Field key = IabHelper.class.getDeclaredField("mSignatureBase64");
        key.setAccessible(true);
        key.set(field(InAppProducts.getIns(), "mHelper"), Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));

        openVipDialog().findViewById(R.id.btn_buy_yearly).performClick();
        ShadowActivity.IntentSenderRequest request = shadowOf(main.get()).getLastIntentSenderRequest();
        // The buy screen is launched as an intent sender with InAppProducts.REQUEST_CODE, which
        // the result below reuses.
        assertEquals(InAppProducts.REQUEST_CODE, request.requestCode);

        String purchase = "{\"productId\":\"vip_yearly\",\"purchaseToken\":\"purchase-13\"}";
        // The purchase JSON is signed with SHA1withRSA over its UTF-8 bytes and sent
        // Base64-encoded, as IabHelper reads INAPP_DATA_SIGNATURE.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(purchase.getBytes(StandardCharsets.UTF_8));
        shadowOf(main.get()).callOnActivityResult(InAppProducts.REQUEST_CODE, Activity.RESULT_OK, new Intent()
                .putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase)
                .putExtra("INAPP_DATA_SIGNATURE", Base64.getEncoder().encodeToString(signature.sign())));
        // While check_inapp is asked, a DialogWaiting shows; it closes when the server answers.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof DialogWaiting && waiting.isShowing());
        waitFor("the check_inapp answer", () -> !waiting.isShowing());
        // The server refuses the purchase, so the user is VIP neither in the app nor in the Store,
        // and no success toast is shown.
        assertFalse(main.get().myUser.isVipUser());
        assertEquals(0, store.findUser(me.getUserId()).isVip);
        assertFalse(ShadowToast.showedToast(main.get().getString(R.string.msg_buy_vip_success)));
    }

    @Test
    public void noDiamondsWithoutPayment() {
        UserHelloLingo me = signIn(0);
        View profile = startMain(me);

        // The Drop-in stand-in answers unpaid.
        Intent dropIn = buyPack(profile);
        // The DropInActivity built from the intent has already finished after setup; its result
        // code and intent are handed back to MainActivity as the answer.
        ActivityController<DropInActivity> payment = Robolectric.buildActivity(DropInActivity.class, dropIn).setup();
        assertTrue(payment.get().isFinishing());
        shadowOf(main.get()).receiveResult(dropIn, shadowOf(payment.get()).getResultCode(), shadowOf(payment.get()).getResultIntent());
        shadowOf(getMainLooper()).idle();
        assertEquals("0", text(profile, R.id.tv_diamond));

        // Paid by the test: buy_diamond answers unpaid all the same.
        dropIn = buyPack(profile);
        // A parcel holding one string, rewound to position 0 so that DropInResult.CREATOR reads
        // from its start.
        Parcel nonce = Parcel.obtain();
        nonce.writeString("nonce-13");
        nonce.setDataPosition(0);
        shadowOf(main.get()).receiveResult(dropIn, Activity.RESULT_OK,
                new Intent().putExtra(DropInResult.EXTRA_DROP_IN_RESULT, DropInResult.CREATOR.createFromParcel(nonce)));
        // buy_diamond answers unpaid, shown as error_general, and the diamonds stay 0 in the view,
        // the app user and the Store.
        waitFor("the buy_diamond answer", () -> main.get().getString(R.string.error_general).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", text(profile, R.id.tv_diamond));
        assertEquals(0, main.get().myUser.getDiamond());
        assertEquals(0, store.findUser(me.getUserId()).diamond);
    }

    /** Taps view_coin (twice when no video is loaded yet) and returns the toast of the coin answer. */
    private String watchVideo(View profile) {
        View viewCoin = profile.findViewById(R.id.view_coin);
        HandlerRewardVideo ads = HandlerRewardVideo.getInstance(main.get());
        // Without a loaded video the first tap only shows loading_ads and starts loading; the
        // second tap plays the video.
        if (!ads.isAvailableVideoReward()) {
            viewCoin.performClick();
            assertEquals(main.get().getString(R.string.loading_ads), ShadowToast.getTextOfLatestToast());
            waitFor("a video", ads::isAvailableVideoReward);
        }
        // Toasts are reset so the wait below ends on the answer to this tap, not on an earlier
        // toast.
        ShadowToast.reset();
        viewCoin.performClick();
        waitFor("the coin answer", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private AlertDialog openVipDialog() {
        profileOf(main.get()).findViewById(R.id.view_vip).performClick();
        // The VIP offer is an AlertDialog, so the shadow's latest one is taken and must be
        // showing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Picks the 50-diamond pack and returns the Drop-in screen it opens. */
    private Intent buyPack(View profile) {
        profile.findViewById(R.id.view_diamond).performClick();
        DialogBuyDiamond dialog = find(main.get().getSupportFragmentManager().getFragments(), DialogBuyDiamond.class);
        // Idling runs the click so that Drop-in is started for a result, which is then read off
        // the shadow.
        dialog.getView().findViewById(R.id.tv_diamond_pack_2).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(DropInActivity.class.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    /** Saves the user as the signed-in profile, starts MainActivity and shows the Profile tab. */
    private View startMain(UserHelloLingo user) {
        // MainActivity reads the signed-in user from the saved profile, so it is written as Gson
        // JSON before the build.
        new SharedPre(RuntimeEnvironment.getApplication()).saveProfile(new Gson().toJson(user));
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        ((ViewPager) main.get().findViewById(R.id.pager_contain)).setCurrentItem(2);
        shadowOf(getMainLooper()).idle();
        return profileOf(main.get());
    }

    private static View profileOf(MainActivity activity) {
        return find(activity.getSupportFragmentManager().getFragments(), ProfileFragment.class).getView();
    }

    /** Anonymous sign-in as the splash screen does it: user id 0 makes a new user. */
    private static UserHelloLingo signIn(int userId) {
        // The device id, hash, certificate and package are fixed; a userId of 0 creates a new
        // user, and an existing id signs that user in again.
        HellolingoResponse answer = answer(cb -> new ServerServices()
                .loginAsAnonymousNew("device-13", "hash", "cert", "vn.lanvetra.hellolingo", userId, cb));
        UserHelloLingo user = answer.getData().getUserInfo();
        // The certificate sent at sign-in is set on the user, so startMain saves it with the
        // profile.
        user.setCertificate("cert");
        return user;
    }

    private static void review(UserHelloLingo from, int userId, int rate, String comment) {
        // Sends the review as the from user and requires error code 0.
        OResponse answer = answer(cb -> new ServerServices(from).reviewConversation(new Review(userId, rate, comment), cb));
        assertEquals(0, answer.getErrorCode());
    }

    /**
     * Runs a Retrofit request and waits until its callback stores a body; a reply with a null body
     * leaves the reference null, so the wait does not end on it.
     */
    private static <T> T answer(Consumer<Callback<T>> request) {
        AtomicReference<T> body = new AtomicReference<>();
        request.accept(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                body.set(response.body());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // A failed call throws AssertionError from the callback.
                throw new AssertionError(t);
            }
        });
        waitFor("the server", () -> body.get() != null);
        return body.get();
    }

    /**
     * Returns the first fragment of the given type, or fails the test when there is none.
     */
    private static <T> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int resource(View parent, int id) {
        // Gives the drawable resource id that the ImageView's drawable was created from.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only in the object's own class, not in its superclasses.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** The Play billing service as a test sets it to paid: subscriptions supported, a buy screen, nothing owned. */
    private static class PaidBilling extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Every reply starts with writeNoException, as an AIDL reply does.
            reply.writeNoException();
            // The first transaction only needs a response code, and 0 means the call succeeded.
            if (code == FIRST_CALL_TRANSACTION) {
                reply.writeInt(0);
                return true;
            }
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            // The third transaction returns a BUY_INTENT; every other call gets empty purchase and
            // signature lists, so nothing is owned.
            if (code == FIRST_CALL_TRANSACTION + 2) {
                answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                        new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
            } else {
                answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
                answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            }
            // The 1 marks a non-null Bundle ahead of its contents, the form in which a returned
            // parcelable is written.
            reply.writeInt(1);
            answer.writeToParcel(reply, 0);
            return true;
        }
    }
}
