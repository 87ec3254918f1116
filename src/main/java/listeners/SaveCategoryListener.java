package listeners;

/** Result of a "save_category" call; success is "0" when the server could not be reached. */
public interface SaveCategoryListener {
    void onStart();

    void onEnd(String success, String code, String msg);
}
