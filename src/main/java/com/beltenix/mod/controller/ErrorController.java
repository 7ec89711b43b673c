/*
 * Shows short custom-layout toasts for failure and success messages, posting the work to the main
 * looper so callers on any thread can use them. Each kind keeps one static Toast; a new message
 * cancels the previous toast of that kind, so repeated calls replace rather than queue.
 */
package com.beltenix.mod.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenix.mod.R;

public class ErrorController {
    /**
     * Separate fields let a failure toast and a success toast show together; each method cancels
     * only its own kind.
     */
    private static Toast toastFalseMessage;
    private static Toast toastTrueMessage;

    public static void showFalseToast(Context context, String message) {
        // Inflating views and showing a Toast must run on the UI thread, hence the post.
        new Handler(Looper.getMainLooper()).post(() -> {
            // Inflate the custom toast layout
            View layout = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
            // Only failure toasts get the red background; success toasts keep the layout's
            // default.
            layout.setBackgroundResource(R.drawable.round_red);

            TextView text = layout.findViewById(R.id.text);
            text.setText(message);

            // If there's already a toast being shown, cancel it
            if (toastFalseMessage != null) {
                toastFalseMessage.cancel();
                toastFalseMessage = null; // Reset the reference
            }

            // Create a new toast and set its parameters
            toastFalseMessage = new Toast(context);
            toastFalseMessage.setDuration(Toast.LENGTH_SHORT);
            toastFalseMessage.setView(layout);

            toastFalseMessage.show();
        });
    }

    public static void showTrueToast(Context context, String message) {
        new Handler(Looper.getMainLooper()).post(() -> {
            View layout = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);

            TextView text = layout.findViewById(R.id.text);
            text.setText(message);

            if (toastTrueMessage != null) {
                toastTrueMessage.cancel();
                toastTrueMessage = null; // Reset the reference
            }

            toastTrueMessage = new Toast(context);
            toastTrueMessage.setDuration(Toast.LENGTH_SHORT);
            toastTrueMessage.setView(layout);

            toastTrueMessage.show();
        });
    }
}
