/*
 * Base for the API tasks. onPreExecute runs the caller's start callback on the UI thread, then
 * doInBackground posts the given body to AppConfig.serverUrl and parses the reply as JSON. Each
 * subclass overrides only onPostExecute, turning that JSON, or null, into listener arguments.
 */
package asynctask;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import utils.AppConfig;

/** Posts one request to the news API; onPostExecute gets its JSON answer, or null on failure. */
abstract class ApiTask extends AsyncTask<String, String, JSONObject> {
    /**
     * One client is shared by all tasks, so its connection pool is reused.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final Runnable onStart;
    private final RequestBody requestBody;

    ApiTask(Runnable onStart, RequestBody requestBody) {
        this.onStart = onStart;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        onStart.run();
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        Request request = new Request.Builder().url(AppConfig.serverUrl).post(requestBody).build();
        try (Response response = client.newCall(request).execute()) {
            // The HTTP status is not checked. A network error, an unreadable body or text that is
            // not a JSON object ends in null.
            return new JSONObject(response.body().string());
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
