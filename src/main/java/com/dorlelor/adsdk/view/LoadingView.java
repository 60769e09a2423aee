/*
 * A ProgressBar set to indeterminate mode, so it keeps spinning with no progress value to update.
 */
package com.dorlelor.adsdk.view;

import android.content.Context;
import android.widget.ProgressBar;

// the spinner shown while a click is being opened
public class LoadingView extends ProgressBar {

    public LoadingView(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
