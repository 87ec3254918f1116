/*
 * Exercises RegisterActivity's form against the local API server. It covers field validation,
 * picking a profile image with and without the media permission, a sign-up that hands over to
 * LoginActivity, a taken email, connection failures, and the terms and sign-in links. fill types
 * all five fields and presses register, so each call is a complete submit; fillValid also ticks
 * the terms box first. The activity is a field built with each test instance, so every test method
 * starts with a fresh form.
 */
package com.beldevo.tvtlive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;

import cn.refactor.library.SmoothCheckBox;
import utils.AppConfig;
import utils.Session;

public class RegisterActivityTest extends ServerTest {
    private final RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);

    /**
     * ids and values are paired by index in form order: name, email, password, confirm, phone.
     */
    private void fill(String name, String email, String password, String confirm, String phone) {
        int[] ids = {R.id.et_regis_name, R.id.et_regis_email, R.id.et_regis_password, R.id.et_regis_cpassword, R.id.et_regis_phone};
        String[] values = {name, email, password, confirm, phone};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(values[i]);
        }
        activity.findViewById(R.id.button_register).performClick();
    }

    private void fillValid() {
        ((SmoothCheckBox) activity.findViewById(R.id.cb_regis_terms)).setChecked(true, true);
        fill("Ann", "ann@example.com", "secret", "secret", "555");
    }

    /**
     * getError returns null while no error is set, which is the signal
     * takenEmailShowsServerMessageOnEmailField waits on.
     */
    private CharSequence error(int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    @Test
    public void formChecksEachFieldInOrder() {
        // Each submit fixes the previous fault and introduces the next one. The faults in turn are
        // a space-only name, an email without "@", a password ending in a space, a mismatched
        // confirmation and an empty phone. The last submit is valid except for the unticked terms
        // box, which is reported as a toast instead of a field error.
        fill(" ", "a@b.c", "pw", "pw", "1");
        assertEquals(activity.getString(R.string.enter_name), error(R.id.et_regis_name));
        fill("Ann", "ab.c", "pw", "pw", "1");
        assertEquals(activity.getString(R.string.error_invalid_email), error(R.id.et_regis_email));
        fill("Ann", "a@b.c", "pw ", "pw ", "1");
        assertEquals(activity.getString(R.string.pass_end_space), error(R.id.et_regis_password));
        fill("Ann", "a@b.c", "pw", "px", "1");
        assertEquals(activity.getString(R.string.pass_nomatch), error(R.id.et_regis_cpassword));
        fill("Ann", "a@b.c", "pw", "pw", "");
        assertEquals(activity.getString(R.string.enter_phone), error(R.id.et_regis_phone));
        fill("Ann", "a@b.c", "pw", "pw", "1");
        assertEquals(activity.getString(R.string.accept_terms), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registersWithPickedImageThenLogsIn() throws Exception {
        // Without READ_MEDIA_IMAGES the image tap toasts cannot_use_save_permission. The following
        // getNextStartedActivity clears any activity that tap started, so the next read returns
        // the chooser.
        activity.findViewById(R.id.iv_register).performClick();
        assertEquals(activity.getString(R.string.cannot_use_save_permission), ShadowToast.getTextOfLatestToast());
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        activity.findViewById(R.id.iv_register).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri image = Uri.parse("content://picker/face.png");
        // The content resolver serves three known bytes for the picked Uri, and the chooser result
        // returns that Uri, so the upload can be checked byte for byte.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(image, () -> new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));

        fillValid();
        // A successful sign-up finishes the activity. It also starts LoginActivity with an empty
        // "from" extra and toasts the server's message.
        waitFor(activity::isFinishing);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", login.getStringExtra("from"));
        assertEquals("Registered, please log in", ShadowToast.getTextOfLatestToast());
        // The server writes uploads into the temp directory from ServerTest, and the first file
        // there must hold the picked bytes.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(uploads.listFiles()[0].toPath()));

        // Logging in with the new account stores user id "2", after the seeded reader's "1".
        // LoginActivity then opens MainActivity.
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginActivity.findViewById(R.id.et_login_email)).setText("ann@example.com");
        ((EditText) loginActivity.findViewById(R.id.et_login_password)).setText("secret");
        loginActivity.findViewById(R.id.button_login).performClick();
        waitFor(loginActivity::isFinishing);
        assertEquals("2", new Session(activity).getUserId());
        assertEquals(MainActivity.class.getName(), started(loginActivity));
    }

    @Test
    public void takenEmailShowsServerMessageOnEmailField() throws Exception {
        ((SmoothCheckBox) activity.findViewById(R.id.cb_regis_terms)).setChecked(true, true);
        // READER_EMAIL belongs to the seeded account, so the server rejects it, its message is set
        // as the email field's error, and the activity stays open.
        fill("Ann", READER_EMAIL, "pw", "pw", "555");
        waitFor(() -> error(R.id.et_regis_email) != null);
        assertEquals("This email is already registered", error(R.id.et_regis_email));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void connectionErrorsShowToasts() throws Exception {
        // With serverUrl at DOWN the request fails only after a task answers, hence the waitFor.
        // When offline, the no-internet toast is already present right after the click, with no
        // wait.
        AppConfig.serverUrl = DOWN;
        fillValid();
        waitFor(() -> activity.getString(R.string.err_server_no_conn).equals(ShadowToast.getTextOfLatestToast()));
        goOffline();
        fillValid();
        assertEquals(activity.getString(R.string.err_internet_not_conn), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void termsRowFlipsBoxAndLinksOpenTermsAndSignIn() {
        // Tapping the row ticks the box. The terms link passes isprivacy, and because the default
        // used in the check is true, false proves the extra is present and false. The sign-in link
        // only finishes the activity.
        activity.findViewById(R.id.rl_regis_terms).performClick();
        assertTrue(((SmoothCheckBox) activity.findViewById(R.id.cb_regis_terms)).isChecked());
        activity.findViewById(R.id.tv_regis_terms).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(TermsOfUseActivity.class.getName(), terms.getComponent().getClassName());
        assertFalse(terms.getBooleanExtra("isprivacy", true));
        activity.findViewById(R.id.tv_regis_signin).performClick();
        assertTrue(activity.isFinishing());
    }
}
