// Stand-in for the maker's more-apps library (vn.lanvetra.moreapps.activities.MoreAppsActivity): lists the
// apps InitLib fetched, marks them seen, and opens an app's store page on a tap.
package vn.lanvetra.moreapps.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import vn.lanvetra.moreapps.callLib.InitLib;

public class MoreAppsActivity extends Activity {

    private ArrayAdapter<InitLib.App> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ArrayAdapter<InitLib.App>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                InitLib.App app = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(app.name);
                ((TextView) view.findViewById(android.R.id.text2)).setText(app.description);
                return view;
            }
        };
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openStore(adapter.getItem(position).packageName);
            }
        });
        setContentView(list);
        showApps();
        // Refreshes the list, which may have changed since the badge count.
        InitLib.getInstance().loadApps(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) showApps();
            }
        });
    }

    private void showApps() {
        adapter.clear();
        adapter.addAll(InitLib.getInstance().getApps());
        InitLib.getInstance().markAllSeen(this);
    }

    private void openStore(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
