/*
 * Adds view binding and launching to ChooseCoverActivity through the AndroidAnnotations runtime.
 * onCreate registers this activity with its own OnViewChangedNotifier and then sets the layout.
 * Each setContentView overload fires that notifier, which calls onViewChanged to look up the
 * views, attach the submit, back and grid-item listeners, and finally run init(). The static
 * intent methods return an IntentBuilder_ that starts this activity from a Context or a Fragment.
 */
package com.belrador.dorvezo.view.shang;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.belrador.dorvezo.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds activity_choose_cover, wires the submit, back and grid item clicks, then runs init().
 */
public final class ChooseCoverActivity_
    extends ChooseCoverActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners that init_ registers, which here is only this activity; it is per
     * instance, so one activity's view changes reach only its own onViewChanged.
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
        setContentView(R.layout.activity_choose_cover);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller assigns to; an id missing from the current
        // layout gives null, which onViewChanged checks before attaching listeners.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Because every overload notifies, a second setContentView call binds the views again,
        // adds fresh listeners and runs init() once more.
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
        // gridView and imageView are assigned as found and stay null if the layout lacks those
        // ids; only the click targets below are null-checked.
        gridView = hasViews.internalFindViewById(R.id.gridView);
        imageView = hasViews.internalFindViewById(R.id.imageView);
        View view_text_subimit = hasViews.internalFindViewById(R.id.text_subimit);
        View view_back = hasViews.internalFindViewById(R.id.back);
        AdapterView<?> adapterView_grid_view = hasViews.internalFindViewById(R.id.grid_view);
        if (view_text_subimit != null) {
            view_text_subimit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ChooseCoverActivity_.this.subimit();
                }

            }
            );
        }
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ChooseCoverActivity_.this.back();
                }

            }
            );
        }
        if (adapterView_grid_view != null) {
            adapterView_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter position is forwarded, not the row id, so onGridViewItemClick
                    // works by display position.
                    ChooseCoverActivity_.this.onGridViewItemClick(position);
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
            super(context, ChooseCoverActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ChooseCoverActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A launch from a fragment goes through that fragment so the result comes back to the
            // fragment rather than to its host activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // With a context that is not an Activity there is no caller to take a result,
                    // so requestCode is dropped; for example
                    // intent(applicationContext).startForResult(3) starts the screen with no
                    // result callback.
                    context.startActivity(intent);
                }
            }
            // The starter wraps the same context so the caller can chain further steps after the
            // launch.
            return new PostActivityStarter(context);
        }

    }

}
