package app.match.event;

import android.content.Intent;

import app.request.RequestCode;

/** Holder for an activity result carrying a request code, a result code and a data intent. */
public class ActivityResultHolder {

    /**
     * All three fields are public and final, fixed at construction.
     */
    public final RequestCode contract;
    /**
     * Holds the raw result code, not the RequestCode kept in contract.
     */
    public final int requestCode;
    public final Intent data;

    /**
     * Constructs an activity result holder with the given parameters.
     *
     * @param contract The request code identifying the originating contract.
     * @param requestCode The raw activity result code.
     * @param data The result data intent.
     */
    public ActivityResultHolder(RequestCode contract, int requestCode, Intent data) {
        this.contract = contract;
        this.requestCode = requestCode;
        this.data = data;
    }
}
