/*
 * Shows either the terms of use or the privacy policy text, chosen by the isprivacy extra, with a
 * matching toolbar title and an up arrow that closes the screen.
 */
package com.beldevo.tvtlive;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import wrapper.ContextWrapperUtil;

/**
 * Shows the terms of use, or the privacy policy when the extra isprivacy is true.
 */
public class TermsOfUseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextWrapperUtil.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        // Without the extra, the terms of use are shown.
        boolean isPrivacy = getIntent().getBooleanExtra("isprivacy", false);

        Toolbar toolbar = findViewById(R.id.toolbar_terms);
        toolbar.setTitle(getString(isPrivacy ? R.string.privacy_policy : R.string.terms_of_use));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.tv_terms)).setText(isPrivacy ? R.string.privacy_text : R.string.terms_text);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up just finishes this screen, returning to the one below it.
        finish();
        return true;
    }
}
