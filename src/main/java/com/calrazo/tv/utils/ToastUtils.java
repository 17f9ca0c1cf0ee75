/*
 * Builds toasts that use the app's own layout transient_notification, with the text placed in its
 * R.id.message view. The showToast overloads use the Application instance as context and a short
 * duration, and show the toast at once; makeToast only returns it.
 */
package com.calrazo.tv.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calrazo.tv.R;
import com.calrazo.tv.system.Application;

public class ToastUtils {

    public static void showToast(String message) {
        Toast toast = makeToast(Application.getInstance(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(int messageID) {
        Application application = Application.getInstance();
        // A resource ID is resolved to its string before building the toast.
        String message = application.getResources().getString(messageID);
        Toast toast = makeToast(application, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static Toast makeToast(Context context, CharSequence text, int duration) {
        Toast result = new Toast(context);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root view becomes the toast's view as is.
        View v = inflate.inflate(R.layout.transient_notification, null);
        TextView tv = (TextView) v.findViewById(R.id.message);
        tv.setText(text);
        result.setView(v);
        result.setDuration(duration);
        return result;
    }

}
