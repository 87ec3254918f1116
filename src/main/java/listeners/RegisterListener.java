package listeners;

/** Result of a "user_register" or "user_login" call; success is "0" when the server could not be reached. */
public interface RegisterListener {
    void onStart();

    void onEnd(String success, String regist_success, String msg, String _id, String mobile_decode, String uname, String uemail, String ufname, String uimage, Boolean emailverified);
}
