/*
 * Builds the About screen: a badge for new apps, links to other screens and the store page, and
 * logout. On view creation, initNewApp registers with the more-apps library, whose callback shows
 * or hides the badge. It also connects a Google API client that signOutGoogle later uses. Logout
 * signs out of Facebook, Google and the app's server, then clears local user data and returns to
 * LoginActivity. Most handlers cast the host to MainActivity, so the fragment must be hosted
 * there.
 */
package vn.lanvetra.hellolingo.fragment.aboutFragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.lanvetra.hellolingo.HellolingoApplication;
import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.activities.PolicyActivity;
import vn.lanvetra.hellolingo.activities.contactDevActivity.ContactDevActivity;
import vn.lanvetra.hellolingo.activities.loginActivity.LoginActivity;
import vn.lanvetra.hellolingo.activities.mainActivity.MainActivity;
import vn.lanvetra.hellolingo.activities.questionActivity.QuestionActivity;
import vn.lanvetra.hellolingo.services.Response.OResponse;
import vn.lanvetra.hellolingo.services.ServerServices;
import vn.lanvetra.moreapps.activities.MoreAppsActivity;
import vn.lanvetra.moreapps.callLib.CallBackHandleView;
import vn.lanvetra.moreapps.callLib.InitLib;

public class AboutFragment extends Fragment implements AboutInterface.RequiredViewOps {

    /**
     * Server address passed to the more-apps library in initNewApp.
     */
    private static final String URL_API = "http://moreapps.example/more_app/api.php";
    @BindView(R.id.tv_new_app)
    TextView tvNewApp;


    /**
     * Created and connected in initNewApp and disconnected in onDestroyView; signOutGoogle uses it
     * only while it is connected.
     */
    private GoogleApiClient mGoogleApiClient;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        ButterKnife.bind(this, view);

        // Runs after binding because its callback writes to tvNewApp.
        initNewApp();

        return view;
    }

    /**
     * Init new for update new in application
     */
    public void initNewApp() {

        // The library is set up with the server address before the view callback is subscribed.
        InitLib.getInstance().initLab(getActivity(), URL_API);
        InitLib.getInstance().subscribeUpdateView(new CallBackHandleView() {
            @Override
            public void onFinishLoadServer(int countNewApp) {
                // Zero hides the badge but keeps its space. Any other count is also passed to
                // MainActivity, while this fragment is still attached to it.
                if (countNewApp == 0) {
                    tvNewApp.setVisibility(View.INVISIBLE);
                } else if (getActivity() != null) {
                    ((MainActivity) getActivity()).updateNewApp(countNewApp);
                    tvNewApp.setVisibility(View.VISIBLE);
                }
            }
        });


        //Init google to sign out
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getContext().getResources().getString(R.string.server_google_id))
                .requestEmail()
                .requestId()
                .requestProfile()
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        // Connecting is asynchronous, so a logout before it completes skips the Google sign-out in
        // signOutGoogle.
        mGoogleApiClient.connect();
    }

    @Override
    public void onDestroyView() {
        // initNewApp connects a new client each time the view is created.
        mGoogleApiClient.disconnect();
        super.onDestroyView();
    }

    @OnClick(R.id.view_more_app)
    void onClickMoreApp() {
        // Tapping the entry clears the badge before the list of apps opens.
        tvNewApp.setVisibility(View.INVISIBLE);
        // Sends a click event tagged with the current user's id before the activity starts.
        String userID = String.valueOf(((MainActivity) getActivity()).myUser.getUserId());
        ((MainActivity) getActivity()).sendEvent("Click", "MoreApp", userID);
        Intent intent = new Intent(getActivity(), MoreAppsActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @OnClick(R.id.view_question)
    void onClickViewQuestion() {
        Intent intent = new Intent(getActivity(), QuestionActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @OnClick(R.id.view_contact)
    void onClickContactDev() {
        Intent intent = new Intent(getActivity(), ContactDevActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @OnClick(R.id.view_vote_us)
    void onClickVoteUs() {
        // If no app can handle the market link, startActivity throws; the exception is printed and
        // the screen stays as it was.
        try {
            String url = "market://details?id=" + getContext().getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @OnClick(R.id.view_policy)
    void onClickPolicy() {
        String url = getString(R.string.url_policy);
        Intent intent = new Intent(getActivity(), PolicyActivity.class);
        // PolicyActivity receives the page to show under the extra key "url".
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @OnClick(R.id.view_logout)
    void onClickLogout() {
        // signOutMyServer reads the host's myUser, so it runs before clearDataWhenUserLogout and
        // before the application's user is set to null.
        signOutFacebook();
        signOutGoogle();
        signOutMyServer();
        //Clear data at main
        ((MainActivity) getActivity()).clearDataWhenUserLogout();
        ((HellolingoApplication) getActivity().getApplication()).setMyUser(null);

        //Start login activity
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // CLEAR_TOP closes any activities above an existing LoginActivity in the task instead of
        // stacking a new one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        // Finishing the host removes MainActivity, so going back does not return to the logged-in
        // screens.
        getActivity().finish();
    }


    /**
     * Sign out from my server
     */
    private void signOutMyServer() {
        // Both callbacks are empty, so the server's reply or failure does not affect the local
        // logout that continues in onClickLogout.
        new ServerServices(((MainActivity) getActivity()).myUser).logout(new Callback<OResponse>() {
            @Override
            public void onResponse(Call<OResponse> call, Response<OResponse> response) {
            }

            @Override
            public void onFailure(Call<OResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Method to sign out Facebook
     */
    private void signOutFacebook() {
        // Initializes the Facebook SDK before LoginManager is used in the same call.
        FacebookSdk.sdkInitialize(getActivity());
        LoginManager.getInstance().logOut();
    }

    /**
     * Method to sign out google
     */
    private void signOutGoogle() {
        // When the client is not connected, no Google sign-out is requested.
        if (mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient);
        }
    }
}
