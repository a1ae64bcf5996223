/*
 * Records the outcome of one REST call as public fields that the caller sets and the screens read.
 * The constructor and reset both put it in the no-answer state, so an unfilled instance always
 * means the server could not be reached.
 */
package pk.meltatec.employer;

import android.content.Context;

/**
 * The outcome of one REST call: the status code, the message and the name of the api that
 * answered. ApiClient fills the shared Navigator.apiResponse; each screen's task keeps its own
 * as the fallback it returns when the call fails.
 */
public class ApiResponse {
    private final Context context;
    /**
     * 11 is success, 51 an expired session; 0 means the server could not be reached.
     */
    public Integer status;
    public String message;
    public String apiName;
    public String flag;
    public String responseBody;

    public ApiResponse(Context context) {
        this.context = context;
        // Calling reset from the constructor means a new instance is already in the no-answer
        // state, with no status or message left null.
        reset();
    }

    /**
     * Back to "no answer yet": code 0 with the server-unreachable message.
     */
    public void reset() {
        status = 0;
        apiName = "";
        // The stored context supplies the text each time, so reset can run again later.
        message = context.getString(R.string.server_unreachable);
        flag = "";
        responseBody = "";
    }
}
