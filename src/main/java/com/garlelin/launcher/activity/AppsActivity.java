/*
 * Queries the package manager for every activity that answers MAIN with the LAUNCHER category,
 * keeps those outside this package, and lists their labels in a plain ListView. The apps list and
 * the labels list are filled in the same loop, so a clicked position indexes both. A click starts
 * the chosen activity in a new task, and opening the screen sends the apps report.
 */
package com.garlelin.launcher.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's launchable apps and opens the one chosen.
 */
public class AppsActivity extends BaseActivity {

    private final List<ResolveInfo> apps = new ArrayList<ResolveInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PackageManager packageManager = getPackageManager();
        Intent launchable = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<String> labels = new ArrayList<String>();
        for (ResolveInfo info : packageManager.queryIntentActivities(launchable, 0)) {
            // Skips this app's own launcher entries so the launcher does not list itself.
            if (!info.activityInfo.packageName.equals(getPackageName())) {
                apps.add(info);
                labels.add(String.valueOf(info.loadLabel(packageManager)));
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ResolveInfo info = apps.get(position);
                Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                // NEW_TASK starts the chosen app in its own task instead of stacking it on the
                // launcher's.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        setContentView(list);
        sendReport("应用|apps");
    }
}
