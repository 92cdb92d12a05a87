/*
 * Stands for the LazyDatePicker library (com.mjm.lazydatepicker), which no registry here serves.
 * A small working replacement: a date typed as dd-MM-yyyy (or ddMMyyyy) into an EditText is
 * parsed strictly and reported through OnDatePickListener.
 */
package com.mjm.lazydatepicker;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LazyDatePicker extends LinearLayout {

    public interface OnDatePickListener {
        void onDatePick(Date date);
    }

    public final EditText editLazyDatePickerReal;
    private OnDatePickListener listener;
    private Date date;
    private boolean updating;

    public LazyDatePicker(Context context) {
        this(context, null);
    }

    public LazyDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        editLazyDatePickerReal = new EditText(context);
        editLazyDatePickerReal.setHint("dd-MM-yyyy");
        editLazyDatePickerReal.setSingleLine(true);
        editLazyDatePickerReal.setInputType(InputType.TYPE_CLASS_DATETIME
                | InputType.TYPE_DATETIME_VARIATION_DATE);
        editLazyDatePickerReal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!updating) {
                    onTyped(s.toString().trim());
                }
            }
        });
        addView(editLazyDatePickerReal, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }

    private void onTyped(String text) {
        date = null;
        String digits;
        if (text.matches("\\d{2}-\\d{2}-\\d{4}")) {
            digits = text.replace("-", "");
        } else if (text.matches("\\d{8}")) {
            digits = text;
        } else {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("ddMMyyyy", Locale.US);
        format.setLenient(false);
        try {
            date = format.parse(digits);
        } catch (ParseException e) {
            return;
        }
        if (listener != null) {
            listener.onDatePick(date);
        }
    }

    private void show(String text) {
        updating = true;
        editLazyDatePickerReal.setText(text);
        editLazyDatePickerReal.setSelection(text.length());
        updating = false;
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        this.listener = listener;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
        show(date == null ? "" : new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(date));
    }

    public void clear() {
        setDate(null);
    }

    /** Shows the picked date as e.g. "21 May 2020" (true) or as typed, dd-MM-yyyy (false). */
    public void showFullDateLayout(boolean full) {
        if (date != null) {
            String pattern = full ? "dd MMM yyyy" : "dd-MM-yyyy";
            show(new SimpleDateFormat(pattern, Locale.US).format(date));
        }
    }

    public void showKeyboard(Context context) {
        editLazyDatePickerReal.requestFocus();
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editLazyDatePickerReal, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
