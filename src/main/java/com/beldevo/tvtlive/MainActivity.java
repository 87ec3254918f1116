/*
 * Entry screen. Until Session records that category selection was shown, it forwards to
 * SelectCategoriesActivity and closes; after that it shows the main layout with the app name in
 * the toolbar.
 */
package com.beldevo.tvtlive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import utils.Session;
import wrapper.ContextWrapperUtil;

/** The launcher; on the first start it hands over to SelectCategoriesActivity. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextWrapperUtil.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!new Session(this).isCategorySelectionShown()) {
            Intent intent = new Intent(this, SelectCategoriesActivity.class);
            intent.putExtra("from", "");
            startActivity(intent);
            // finish and return stop this screen before setContentView, so pressing back does not
            // land on an empty main screen.
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
    }
}
