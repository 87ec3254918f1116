/*
 * Reads the email and password fields and sends them as a "user_login" request through
 * RegisterTask. When the server is reached it shows the server's msg, and when regist_success is
 * "1" it stores the user id in Session and leaves. The from extra decides where it goes: "app"
 * just closes this screen, while anything else, including no extra, opens MainActivity first.
 */
package com.beldevo.tvtlive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import asynctask.RegisterTask;
import listeners.RegisterListener;
import utils.AppHelper;
import utils.Session;
import wrapper.ContextWrapperUtil;

/** Logs the user in; opened with from "app" it then closes, otherwise it opens MainActivity. */
public class LoginActivity extends AppCompatActivity {
    Session session;
    AppHelper appHelper;
    EditText emailField, passwordField;
    String fromScreen;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextWrapperUtil.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Null when the opening screen set no from extra.
        fromScreen = getIntent().getStringExtra("from");
        session = new Session(this);

        appHelper = new AppHelper(this);
        appHelper.applyWindowLayout(getWindow());

        emailField = findViewById(R.id.et_login_email);
        passwordField = findViewById(R.id.et_login_password);
        Button loginButton = findViewById(R.id.button_login);
        loginButton.setBackground(appHelper.createButtonBackground(getResources().getColor(R.color.primary)));

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        findViewById(R.id.tv_login_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration opens on top, and this screen stays below it.
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
    }

    private void login() {
        // Offline, only a toast is shown and nothing is sent.
        if (!appHelper.isNetworkAvailable()) {
            Toast.makeText(this, getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
            return;
        }
        // Email and password are read at the moment the button is tapped; page is 0 and no file is
        // attached.
        new RegisterTask(new RegisterListener() {
            @Override
            public void onEnd(String success, String regist_success, String msg, String _id, String mobile_decode, String uname, String uemail, String ufname, String uimage, Boolean emailverified) {
                // success "0" means no JSON reply came back at all.
                if (!success.equals("1")) {
                    Toast.makeText(LoginActivity.this, getString(R.string.err_server_no_conn), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The server's msg is shown for both accepted and rejected logins.
                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                // regist_success "1" means the email and password matched.
                if (regist_success.equals("1")) {
                    // Storing the id is what makes Session.isLogged return true from now on.
                    session.setUserId(_id);
                    // Written this way round so that a null fromScreen counts as not "app".
                    if (!"app".equals(fromScreen)) {
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    }
                    // Finishing in both cases keeps this screen off the back stack.
                    finish();
                }
            }

            // Nothing is shown while the request runs.
            @Override
            public void onStart() {
            }
        }, appHelper.getApiRequest("user_login", 0, "", "", "", "", "", "", emailField.getText().toString(), passwordField.getText().toString(), "", "", "", "", null, null)).execute();
    }
}
