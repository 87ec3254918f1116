/*
 * Maps the reply to a login or registration request onto the ten arguments of
 * RegisterListener.onEnd.
 */
package asynctask;

import org.json.JSONObject;

import listeners.RegisterListener;
import okhttp3.RequestBody;

/** Posts a "user_register" or "user_login" request and hands the account in the answer to the listener. */
public class RegisterTask extends ApiTask {
    private final RegisterListener listener;

    public RegisterTask(RegisterListener listener, RequestBody requestBody) {
        super(listener::onStart, requestBody);
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        if (json == null) {
            // regist_success is "0" here as well, so callers that test it for "1" treat a failed
            // call like a rejected one.
            listener.onEnd("0", "0", "", "", "", "", "", "", "", false);
        } else {
            // The name field fills both the uname and ufname arguments; email_verified is false
            // when absent.
            listener.onEnd("1", json.optString("regist_success"), json.optString("msg"), json.optString("user_id"), json.optString("phone"),
                    json.optString("name"), json.optString("email"), json.optString("name"), json.optString("image"), json.optBoolean("email_verified"));
        }
    }
}
