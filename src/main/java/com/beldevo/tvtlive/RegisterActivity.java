/*
 * Lets a new user sign up: it gathers name, email, password, a repeated password, phone and an
 * optional profile picture, checks them locally, and sends them through RegisterTask. A register
 * click runs validateForm and, only if every check passes, registerUser, which also needs a
 * network connection before it starts. The picture travels separately: openImagePicker launches a
 * chooser, onActivityResult stores the returned URI in selectedImageUri and previews it, and
 * registerUser later turns that URI into a File for the request. The shared progressDialog is
 * shown when the task starts and dismissed when it ends, and a confirmed registration opens
 * LoginActivity and closes this screen.
 */
package com.beldevo.tvtlive;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.refactor.library.SmoothCheckBox;

import com.makeramen.roundedimageview.RoundedImageView;

import utils.AppHelper;
import utils.Session;

import java.io.File;

import wrapper.ContextWrapperUtil;

import asynctask.RegisterTask;

import listeners.RegisterListener;

public class RegisterActivity extends AppCompatActivity {
    Session session;
    AppHelper appHelper;
    EditText nameField, emailField, passwordField, confirmPasswordField, phoneField;
    Button registerButton;
    TextView signInLink , termsLink;
    SmoothCheckBox termsCheckBox;
    private RelativeLayout termsLayout;
    /**
     * Made non-cancelable in onCreate, so it stays on screen until the task's onEnd dismisses it.
     */
    ProgressDialog progressDialog;
    /**
     * Null until the user picks an image; while it stays null registerUser sends no file.
     */
    Uri selectedImageUri;
    RoundedImageView profileImage;
    /**
     * Request code that onActivityResult compares against to recognise the picker's reply.
     */
    int imagePickRequestCode = 1;

    /**
     * Every resource lookup in this activity, including the strings used for field errors and
     * toasts, goes through the context returned by ContextWrapperUtil.wrap.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextWrapperUtil.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        session = new Session(RegisterActivity.this);

        appHelper = new AppHelper(RegisterActivity.this);
        appHelper.styleStatusBar(getWindow());
        appHelper.applyWindowLayout(getWindow());

        progressDialog = new ProgressDialog(RegisterActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.registering));
        progressDialog.setCancelable(false);

        termsLayout = findViewById(R.id.rl_regis_terms);
        signInLink = findViewById(R.id.tv_regis_signin);
        termsCheckBox = findViewById(R.id.cb_regis_terms);
        termsLink = findViewById(R.id.tv_regis_terms);
        registerButton = findViewById(R.id.button_register);
        nameField = findViewById(R.id.et_regis_name);
        emailField = findViewById(R.id.et_regis_email);
        passwordField = findViewById(R.id.et_regis_password);
        confirmPasswordField = findViewById(R.id.et_regis_cpassword);
        phoneField = findViewById(R.id.et_regis_phone);
        profileImage = findViewById(R.id.iv_register);

        registerButton.setBackground(appHelper.createButtonBackground(getResources().getColor(R.color.primary)));

        TextView txt = findViewById(R.id.tv);
        txt.setTypeface(txt.getTypeface(), Typeface.BOLD);
        signInLink.setTypeface(signInLink.getTypeface(), Typeface.BOLD);
        registerButton.setTypeface(registerButton.getTypeface(), Typeface.BOLD);

        // The whole terms row is clickable, so a tap anywhere on it flips the checkbox that
        // validateForm tests last.
        termsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                termsCheckBox.setChecked(!termsCheckBox.isChecked(), true);
            }
        });

        termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, TermsOfUseActivity.class);
                intent.putExtra("isprivacy", false);
                startActivity(intent);
            }
        });

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when appHelper.checkPermission reports true; otherwise a
                // toast is shown and selectedImageUri keeps its earlier value.
                if (appHelper.checkPermission()) {
                    openImagePicker();
                } else {
                    Toast.makeText(RegisterActivity.this, getString(R.string.cannot_use_save_permission), Toast.LENGTH_SHORT).show();
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateForm()) {
                    registerUser();
                }
            }
        });

        signInLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to the activity that started it instead of
                // opening a new sign-in screen.
                finish();
            }
        });
    }

    private boolean isValidEmail(String email) {
        return email.contains("@") && !email.contains(" ");
    }

    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_image)), imagePickRequestCode);
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, putting the error on that
     * field and focusing it so the user fixes one problem at a time. Name, email and phone are
     * trimmed before the empty test but the passwords are not, so a password of "   " passes the
     * empty test and then fails the trailing-space test. The two passwords must match character
     * for character. The terms checkbox has no error slot, so its failure is reported as a toast.
     */
    private Boolean validateForm() {
        if (nameField.getText().toString().trim().isEmpty()) {
            nameField.setError(getResources().getString(R.string.enter_name));
            nameField.requestFocus();
            return false;
        } else if (emailField.getText().toString().trim().isEmpty()) {
            emailField.setError(getResources().getString(R.string.enter_email));
            emailField.requestFocus();
            return false;
        } else if (!isValidEmail(emailField.getText().toString())) {
            emailField.setError(getString(R.string.error_invalid_email));
            emailField.requestFocus();
            return false;
        } else if (passwordField.getText().toString().isEmpty()) {
            passwordField.setError(getResources().getString(R.string.enter_password));
            passwordField.requestFocus();
            return false;
        } else if (passwordField.getText().toString().endsWith(" ")) {
            passwordField.setError(getResources().getString(R.string.pass_end_space));
            passwordField.requestFocus();
            return false;
        } else if (confirmPasswordField.getText().toString().isEmpty()) {
            confirmPasswordField.setError(getResources().getString(R.string.enter_cpassword));
            confirmPasswordField.requestFocus();
            return false;
        } else if (!passwordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
            confirmPasswordField.setError(getResources().getString(R.string.pass_nomatch));
            confirmPasswordField.requestFocus();
            return false;
        } else if (phoneField.getText().toString().trim().isEmpty()) {
            phoneField.setError(getResources().getString(R.string.enter_phone));
            phoneField.requestFocus();
            return false;
        } else if (!termsCheckBox.isChecked()) {
            Toast.makeText(RegisterActivity.this, getString(R.string.accept_terms), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * When offline it only shows a toast. The picture is resolved to a file path only if one was
     * chosen, and the field texts are read untrimmed at the moment of the click.
     */
    private void registerUser() {
        if (appHelper.isNetworkAvailable()) {
            File file = null;
            if (selectedImageUri != null) {
                file = new File(appHelper.getPathFromUri(selectedImageUri));
            }
            // getApiRequest takes positional arguments; here "user_register" is sent with the
            // email, password, name and phone in their slots and the optional file near the end.
            new RegisterTask(new RegisterListener() {
                @Override
                public void onEnd(String success, String regist_success, String msg, String _id, String mobile_decode, String uname, String uemail, String ufname, String uimage, Boolean emailverified) {
                    progressDialog.dismiss();
                    if (success.equals("1")) {
                        Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();

                        if (regist_success.equals("1")) {
                            Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("from", "");
                            startActivity(intent);
                            finish();
                        } else {
                            emailField.setError(msg);
                            emailField.requestFocus();
                        }
                    } else {
                        Toast.makeText(RegisterActivity.this, getString(R.string.err_server_no_conn), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onStart() {
                    progressDialog.show();
                }
            }, appHelper.getApiRequest("user_register", 0, "", "", "", "", "", "", emailField.getText().toString(), passwordField.getText().toString(), nameField.getText().toString(), phoneField.getText().toString(), "", "", file, null)).execute();
        } else {
            Toast.makeText(RegisterActivity.this, getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ignores other request codes, a cancelled pick (resultCode not RESULT_OK) and a reply without
     * data, so cancelling the chooser keeps the previously chosen picture.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == imagePickRequestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getData() != null) {
                    selectedImageUri = data.getData();
                    profileImage.setImageURI(selectedImageUri);
                }
            }
        }
    }
}
