/*
 * Adds view binding and event forwarding to WriteAdviceActivity. It reads no intent extras and
 * offers no launch builder. onCreate registers the activity on its own notifier before setting
 * activity_write_advice, and that setContentView fires onViewChanged. onViewChanged binds six
 * fields, wires back and save clicks and a text watcher on the edit text, then runs init() last.
 */
package com.belrador.dorvezo.view.shang;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrador.dorvezo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds activity_write_advice and wires the back and save clicks and the text watcher, then runs
 * init().
 */
public final class WriteAdviceActivity_
    extends WriteAdviceActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap wraps init_ so that its registration lands on this instance's notifier. The
        // previous notifier comes back once the base onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the base onCreate. The notifier is called directly on this
        // instance, so restoring the previous one above does not affect binding.
        setContentView(R.layout.activity_write_advice);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a view class that does not match the assigned field fails at the caller.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Firing after the hierarchy is set means each call rebinds the fields and runs init()
        // again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        buttonSave = hasViews.internalFindViewById(R.id.buttonSave);
        editText = hasViews.internalFindViewById(R.id.editText);
        hotelName = hasViews.internalFindViewById(R.id.hotelName);
        textViewUser = hasViews.internalFindViewById(R.id.textViewUser);
        teViewTittle = hasViews.internalFindViewById(R.id.teViewTittle);
        back = hasViews.internalFindViewById(R.id.back);
        // The same view as editText, looked up again as a TextView local so the watcher below can
        // capture it.
        TextView textView_editText = hasViews.internalFindViewById(R.id.editText);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    WriteAdviceActivity_.this.back();
                }

            }
            );
        }
        if (buttonSave != null) {
            buttonSave.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    WriteAdviceActivity_.this.onSaveClick();
                }

            }
            );
        }
        if (textView_editText != null) {
            // Each text change calls onHotelNameChange with the view and its full current text;
            // the before and after callbacks do nothing.
            textView_editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    WriteAdviceActivity_.this.onHotelNameChange(textView_editText, s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            }
            );
        }
        // init() runs once the fields and handlers are in place.
        init();
    }

}
