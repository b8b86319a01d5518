/*
 * Adds view binding and launching to HotelAddActivity through the AndroidAnnotations runtime.
 * onCreate registers this activity with its own notifier and sets fragment_hotel_add, and each
 * setContentView overload fires that notifier. onViewChanged then binds back, editTextHotelName
 * and buttonSave, attaches the back and save click listeners and the hotel-name text watcher, and
 * runs init(). IntentBuilder_ starts the activity from a Context or a Fragment.
 */
package com.belrador.dorvezo.view.shang;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.belrador.dorvezo.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds fragment_hotel_add, wires the back and save clicks and the hotel-name watcher, then runs
 * init().
 */
public final class HotelAddActivity_
    extends HotelAddActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds only this activity's registration, so its view changes reach its own onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in while init_ registers, so the registration lands on this
        // instance's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // After super.onCreate, so the base onCreate has run before the views are bound.
        setContentView(R.layout.fragment_hotel_add);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's type; an id absent from the layout gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so setting the layout again binds the views again, adds new
        // listeners and reruns init().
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // back, editTextHotelName and buttonSave are assigned as found and may be null; only the
        // three handler views below are null-checked.
        back = hasViews.internalFindViewById(R.id.back);
        editTextHotelName = hasViews.internalFindViewById(R.id.editTextHotelName);
        buttonSave = hasViews.internalFindViewById(R.id.buttonSave);
        // Clicks come from the views with ids onBackClick and onSaveClick, and text changes from
        // the view with id onHotelNameChange; each is wired only if that view exists.
        View view_onBackClick = hasViews.internalFindViewById(R.id.onBackClick);
        View view_onSaveClick = hasViews.internalFindViewById(R.id.onSaveClick);
        TextView textView_onHotelNameChange = hasViews.internalFindViewById(R.id.onHotelNameChange);
        if (view_onBackClick != null) {
            view_onBackClick.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    HotelAddActivity_.this.onBackClick();
                }

            }
            );
        }
        if (view_onSaveClick != null) {
            view_onSaveClick.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    HotelAddActivity_.this.onSaveClick();
                }

            }
            );
        }
        if (textView_onHotelNameChange != null) {
            // Only onTextChanged forwards; typing "A" and then "b" calls onHotelNameChange twice,
            // with "A" and then "Ab", each time passing the same TextView.
            textView_onHotelNameChange.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    HotelAddActivity_.this.onHotelNameChange(textView_onHotelNameChange, s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            }
            );
        }
        // Runs after all lookups and listeners, so init() sees the bound fields.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HotelAddActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context for building the intent.
            super(fragment.getActivity(), HotelAddActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A launch from a fragment sends the result back to that fragment.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A context that is not an Activity cannot receive a result, so requestCode is
                    // dropped and the activity is started plainly.
                    context.startActivity(intent);
                }
            }
            // The starter wraps the same context so the caller can chain further steps after the
            // launch.
            return new PostActivityStarter(context);
        }

    }

}
