package vn.lanvetra.hellolingo.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.lanvetra.hellolingo.R;

/**
 * Shows the policy page given in the "url" extra. Links open inside the page.
 */
public class PolicyActivity extends MyActivity {
    @BindView(R.id.wv_contain)
    WebView wvContain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (url == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_policy);
        ButterKnife.bind(this);
        wvContain.setWebViewClient(new WebViewClient());
        wvContain.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history, then leaves.
        if (wvContain != null && wvContain.canGoBack()) {
            wvContain.goBack();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_left, android.R.anim.slide_out_right);
        }
    }
}
