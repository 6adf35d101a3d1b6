/*
 * Translates text that the user types from one language to another, with the two languages chosen
 * in spinners whose positions are kept in shared preferences. The translate button or the Enter
 * key calls translateText, which builds a URL through TranslateApi and runs RetriesveTranslate off
 * the UI thread. That task fetches the HTTPS response, cuts out the text inside the first brackets
 * and shows it, or shows a no-internet message on failure. A switch button swaps the two
 * languages, and a copy button passes the current result to a CallbackTranslate set by the host.
 */
package vn.lanvetra.hellolingo.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.adapter.LangugeAdapter;
import vn.lanvetra.hellolingo.customView.dialogs.DialogWaiting;
import vn.lanvetra.hellolingo.other.ListLanguage;
import vn.lanvetra.hellolingo.other.TranslateApi;

public class TranslatorFragment extends Fragment implements Animation.AnimationListener {
    @BindView(R.id.etUserText)
    EditText etUserText;
    @BindView(R.id.tvTranslatedText)
    TextView tvTranslatedText;
    @BindView(R.id.btnSwitch)
    ImageView btnSwitch;
    @BindView(R.id.btnTranslate)
    ImageButton btnTranslate;
    @BindView(R.id.btn_copy_result)
    ImageButton btnCopyResult;
    @BindView(R.id.spinner1)
    Spinner spinner1;
    @BindView(R.id.spinner2)
    Spinner spinner2;
    LangugeAdapter adapter;
    /**
     * Spinner positions read from preferences in loadDataFromLocal and applied once in initiate.
     */
    int numericalSpinner1, numericalSpinner2;
    DialogWaiting dialogWaiting;
    /**
     * Set by the host through setCallback. While it is null, the copy button does nothing.
     */
    CallbackTranslate callbackTranslate;

    public TranslatorFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_translator, container, false);
        ButterKnife.bind(this, v);
        initiate(v);
        dialogWaiting = new DialogWaiting(getActivity());
        return v;
    }

    public void setCallback(CallbackTranslate callbackTranslate) {
        this.callbackTranslate = callbackTranslate;
    }

    @OnClick(R.id.btnTranslate)
    void onClickTranslate(View view) {
        translateText();
    }

    @OnClick(R.id.btn_copy_result)
    void onClickCopyResult() {
        if (tvTranslatedText.getText().length() > 0 && callbackTranslate != null) {
            callbackTranslate.copyResultTranslate(tvTranslatedText.getText().toString());
        }
    }

    private void initiate(View view) {
        etUserText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key down, so one Enter press translates once. Returning true
                // consumes the key, so Enter adds no new line.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            translateText();
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        // Both spinners share one adapter over the language names sorted alphabetically, so a
        // stored position is an index into this sorted list.
        ArrayList<String> categories = new ArrayList<>(ListLanguage.Languages.keySet());
        Collections.sort(categories);
        adapter = new LangugeAdapter(getActivity(), R.layout.spinner_rows, categories);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(adapter);
        spinner2.setAdapter(adapter);
        // Must run before setSelection, because it fills the fields that setSelection reads.
        loadDataFromLocal();
        spinner1.setSelection(numericalSpinner1);
        spinner2.setSelection(numericalSpinner2);
        spinner1.setOnItemSelectedListener(selectitem);
        spinner2.setOnItemSelectedListener(selectitem);

        final Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        rotate.setAnimationListener(this);

        btnSwitch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Swaps the two selections through a temporary variable. Each change of selection
                // also reaches selectitem, so the swapped positions are saved.
                int i = spinner1.getSelectedItemPosition();
                spinner1.setSelection(spinner2.getSelectedItemPosition());
                spinner2.setSelection(i);
                btnSwitch.startAnimation(rotate);
            }
        });
    }


    // Chọn lưu data vào trong share preferance
    AdapterView.OnItemSelectedListener selectitem = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View arg1, int position, long index) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("HELLO_LINGO", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // One listener serves both spinners and tells them apart by view id. apply writes the
            // preference in the background.
            if (parent.getId() == spinner1.getId()) {
                editor.putInt("SPINNER1", position);
            } else {
                editor.putInt("SPINNER2", position);
            }
            editor.apply();
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };


    // Load data từ trong share preferance
    public void loadDataFromLocal() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("HELLO_LINGO", Activity.MODE_PRIVATE);
        // Position 16 is used when nothing has been stored.
        numericalSpinner1 = sharedPreferences.getInt("SPINNER1", 16);
        numericalSpinner2 = sharedPreferences.getInt("SPINNER2", 16);
        // A stored -1 for the target spinner is replaced by the position that ListLanguage gives
        // for the device country code in lower case, for example "vn" from "VN".
        if (numericalSpinner2 == -1) {
            String location = getActivity().getResources().getConfiguration().locale.getCountry();
            numericalSpinner2 = ListLanguage.getNumericalLanguage(location.toLowerCase());
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    // Hàm dịch ngôn ngữ
    public void translateText() {
        // The spinners hold display names, which are mapped to language keys for the URL.
        String from = (String) spinner1.getSelectedItem();
        String to = (String) spinner2.getSelectedItem();
        if (ListLanguage.Languages.containsKey(from) && ListLanguage.Languages.containsKey(to)) {
            try {
                String textTranslater = etUserText.getText().toString().trim();
                // Blank input after trimming sends nothing and leaves the previous result on
                // screen.
                if (!textTranslater.equals("")) {
                    // Placeholder text shown until the background task finishes.
                    tvTranslatedText.setText(R.string.loading);
                    URL url = TranslateApi.GetUrl(textTranslater, ListLanguage.getKeyLanguageFromName(from), ListLanguage.getKeyLanguageFromName(to));
                    RetriesveTranslate translate = new RetriesveTranslate();
                    translate.execute(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
                tvTranslatedText.setText(R.string.msg_no_internet);
            }
        }
    }


    /**
     * Implemented by the host to receive the translated text when the copy button is pressed.
     */
    public interface CallbackTranslate {
        void copyResultTranslate(String text);
    }

    /** call api */
    private String retrieveResponse(URL url) throws Exception {
        // The cast requires an https URL. Other schemes throw a ClassCastException, which the task
        // catches.
        HttpsURLConnection uc = (HttpsURLConnection) url.openConnection();
        uc.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
        uc.setRequestProperty("Accept-Charset", "UTF-8");
        uc.setRequestMethod("GET");
        int responseCode;
        String result;
        try {
            // The body is read before the status is checked. For status 400 and above
            // getInputStream itself throws, so the check below only sees other non-200 codes.
            responseCode = uc.getResponseCode();
            result = inputStreamToString(uc.getInputStream());
            if (responseCode != HttpsURLConnection.HTTP_OK) {
                throw new Exception("Error from Yandex API: " + result);
            }
        } finally {
            // The connection is released whether or not reading succeeded.
            if (uc != null) {
                uc.disconnect();
            }
        }

        return result;
    }

    /**
     * Reads the whole stream as UTF-8 text. A read error is rethrown with the original exception
     * as its cause.
     */
    private static String inputStreamToString(InputStream inputStream) throws Exception {
        StringBuilder outputBuilder = new StringBuilder();
        String string;
        // A null stream yields an empty string.
        if (inputStream != null) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                while (null != (string = reader.readLine())) {
                    // readLine drops line endings, so the lines are joined with no separator, and
                    // every U+FEFF byte order mark is removed.
                    outputBuilder.append(string.replaceAll("\uFEFF", ""));
                }
            } catch (Exception ex) {
                throw new Exception("[yandex-translator-api] Error reading translation stream.", ex);
            }
        }
        return outputBuilder.toString();
    }



    /** task translate */
    public class RetriesveTranslate extends AsyncTask<URL, String, String> {

        @Override
        protected String doInBackground(URL... data) {
            String result = null;
            try {
                String response = retrieveResponse(data[0]);
                // Takes the text between the first [ and the first ] and removes every double
                // quote. For a body {"x":["Hi there"]}, the slice is "Hi there" with its quotes,
                // which becomes Hi there. If there is no [ the slice starts at 0; if there is no ]
                // the substring call throws and the result stays null.
                int startIndex = response.indexOf("[") + 1;
                int endIndex = response.indexOf("]");
                result = response.substring(startIndex, endIndex);
                result = result.replace("\"", "").trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, so the view can be updated directly. A failed request gives
            // null and shows the same message as a request that could not be sent.
            if (result == null) {
                tvTranslatedText.setText(R.string.msg_no_internet);
            } else {
                tvTranslatedText.setText(result);
            }
        }

    }

}
