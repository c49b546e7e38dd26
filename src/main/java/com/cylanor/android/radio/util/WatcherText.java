/*
 * A TextWatcher that cuts text past maxLength after each edit, shows a toast when it cuts, and
 * writes "length/max" to the counter view. The constructor only writes the starting count; the
 * caller still has to register the watcher with addTextChangedListener.
 */
package com.cylanor.android.radio.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Keeps an EditText to maxLength characters and shows "count/maxLength" in the counter.
 */
public class WatcherText implements TextWatcher {
    private final int maxLength;
    private final Context context;
    private final TextView counter;

    public WatcherText(int maxLength, EditText editText, Context context, TextView counter) {
        this.maxLength = maxLength;
        this.context = context;
        this.counter = counter;
        // Counts text already in the field, so an empty field with a maximum of 200 shows "0/200".
        counter.setText(editText.length() + "/" + maxLength);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            // Deleting inside afterTextChanged fires this watcher again. That second pass sees
            // exactly maxLength and only updates the counter, so pasting 210 characters with a
            // maximum of 200 keeps the first 200.
            s.delete(maxLength, s.length());
            Toast.makeText(context, "最多输入" + maxLength + "字", Toast.LENGTH_SHORT).show();
        }
        counter.setText(s.length() + "/" + maxLength);
    }
}
