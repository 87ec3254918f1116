/*
 * Reports the code and msg from the reply to a save request through SaveCategoryListener.onEnd, or
 * success "0" with empty strings when the call failed.
 */
package asynctask;

import org.json.JSONObject;

import listeners.SaveCategoryListener;
import okhttp3.RequestBody;

/** Posts a "save_category" request. */
public class SaveCategoryTask extends ApiTask {
    private final SaveCategoryListener listener;

    public SaveCategoryTask(SaveCategoryListener listener, RequestBody requestBody) {
        super(listener::onStart, requestBody);
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        if (json == null) {
            listener.onEnd("0", "", "");
        } else {
            listener.onEnd("1", json.optString("code"), json.optString("msg"));
        }
    }
}
