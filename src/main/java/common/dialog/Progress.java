package common.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The progress dialog of the engine: the spinner that screens show while a page, list or query
 * loads, and the bar of a download (style ProgressDialog.STYLE_HORIZONTAL).
 */
public class Progress extends ProgressDialog {

    /** The name of the screen or item that is loading. */
    public String caption = "";

    public Progress(Context context, boolean horizontal) {
        this(context, horizontal ? STYLE_HORIZONTAL : STYLE_SPINNER);
    }

    public Progress(Context context, int style) {
        super(context);
        setProgressStyle(style);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    public void setIndeterminateMode(boolean indeterminate) {
        setIndeterminate(indeterminate);
    }

    public void setCancelAllowed(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setCancelHandler(DialogInterface.OnCancelListener listener) {
        setOnCancelListener(listener);
    }

    public void setKeyListener(DialogInterface.OnKeyListener listener) {
        setOnKeyListener(listener);
    }
}
