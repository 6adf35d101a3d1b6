package vn.lanvetra.hellolingo.activities.contactDevActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.activities.MyActivity;

/**
 * Lets the user write to the developer. The message is handed to the device's mail app, with the
 * user id in the subject.
 */
public class ContactDevActivity extends MyActivity {
    private static final String EMAIL_DEVELOPER = "contact@chatapp.example";

    private EditText edMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_dev);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Contact developer");

        edMessage = findViewById(R.id.ed_message);
        findViewById(R.id.view_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
    }

    private void sendMessage() {
        String message = edMessage.getText().toString().trim();
        if (message.length() > 0) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + EMAIL_DEVELOPER));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " - user " + myUser.getUserId());
            intent.putExtra(Intent.EXTRA_TEXT, message);
            // Without a mail app startActivity throws; the screen then stays open.
            try {
                startActivity(intent);
                edMessage.setText("");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, android.R.anim.slide_out_right);
    }
}
