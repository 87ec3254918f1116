/*
 * Small Context-bound helpers used by the screens and adapters, ranging from styling and
 * permission checks to building API request bodies. Each method stands alone; the only shared
 * state is the context given at construction, and checkPermission asks for permission only when
 * that context is an Activity. getApiRequest is the single place where the form fields posted to
 * AppConfig.serverUrl are named.
 */
package utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.beldevo.tvtlive.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AppHelper {
    private final Context context;

    public AppHelper(Context context) {
        this.context = context;
    }

    public void styleStatusBar(Window window) {
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.primary_dark));
    }

    /** Lays the window out in the direction of the app's language. */
    public void applyWindowLayout(Window window) {
        window.getDecorView().setLayoutDirection(context.getResources().getConfiguration().getLayoutDirection());
    }

    public GradientDrawable createButtonBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // Converts 8 dp to pixels: at density 2.0 the radius is 16 px.
        drawable.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        return drawable;
    }

    /** True when the app may read the user's images; otherwise asks for that permission. */
    public boolean checkPermission() {
        // From API 33, image access needs READ_MEDIA_IMAGES; older versions use
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (context instanceof Activity) {
            // The answer arrives later in the activity's onRequestPermissionsResult with request
            // code 1; this call still returns false.
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, 1);
        }
        return false;
    }

    public boolean isNetworkAvailable() {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // False when there is no active network or it is not yet connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    /** Copies the content behind the Uri into the cache folder and returns that file's path. */
    public String getPathFromUri(Uri uri) {
        // Named after the Uri's last segment, so two picks with the same segment overwrite the
        // same cache file.
        File file = new File(context.getCacheDir(), "upload_" + uri.getLastPathSegment());
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies 8 KB at a time until read reports no more bytes.
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when the copy failed, so the file may be missing or partial.
        return file.getPath();
    }

    /** The body of an API call; the reserved arguments are "" or null in every call and not sent. */
    public RequestBody getApiRequest(String method, int page, String searchText, String newsId, String reserved5, String reserved6, String catId, String reserved8, String email, String password, String name, String phone, String userId, String reserved14, File file, Object reserved16) {
        // Every named field is sent even when empty, and the server tells requests apart by
        // method. For example, a login sends method user_login, page 0 and the two credentials,
        // with the other fields empty.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("method", method)
                .addFormDataPart("page", String.valueOf(page))
                .addFormDataPart("search_text", searchText)
                .addFormDataPart("news_id", newsId)
                .addFormDataPart("cat_id", catId)
                .addFormDataPart("email", email)
                .addFormDataPart("password", password)
                .addFormDataPart("name", name)
                .addFormDataPart("phone", phone)
                .addFormDataPart("user_id", userId);
        if (file != null) {
            builder.addFormDataPart("image", file.getName(), RequestBody.create(file, MediaType.parse("image/*")));
        }
        return builder.build();
    }

    public void showErrorDialog(String title, String msg) {
        // The OK button only closes the dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(R.string.ok, null).show();
    }

    /** Hands the live TV stream to the system's video viewer. */
    public void openTv() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(AppConfig.tvUrl), "video/*");
        // Opens whichever installed app handles video for the stream URL.
        context.startActivity(intent);
    }
}
