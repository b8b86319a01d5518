/*
 * Connects FragmentSearchCasePrice to the fragment_search_case_price layout, binding a
 * RangePickerView, an OK button, a range TextView and a list of star-option TextViews. onCreate
 * registers this fragment on its own notifier, onCreateView provides the root, and onViewCreated
 * fires the notifier. onViewChanged then binds the fields, routes each star view to
 * onStarClick(View) and the OK button to onClick(View), assigns the star list, and finally calls
 * init(). onDestroyView clears the single-view fields and the root view but leaves textViewStars
 * untouched. Instances come from builder() together with their arguments.
 */
package com.belrador.dorvezo.view.shang;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvatix.rangepickerlibrary.RangePickerView;
import com.belrador.dorvezo.R;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentSearchCasePrice_
        extends FragmentSearchCasePrice
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; init_ registers this fragment on it, and onViewCreated fires it after
     * each view creation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle bundle) {
        // Scopes the static current notifier to this call, so init_ registers on
        // onViewChangedNotifier_ and the earlier notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // An unchecked cast: a type mismatch surfaces at the receiving field or local in
        // onViewChanged.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the base class supplies no view; attachToRoot is false because
            // the fragment manager attaches the view.
            contentView_ = inflater.inflate(R.layout.fragment_search_case_price, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        rangePickerView = null;
        buttonOK = null;
        // textViewStars is not cleared here; it stays until onViewChanged replaces it with a newly
        // built list.
        textViewRange = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(
            View view,
            Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentSearchCasePrice_.FragmentBuilder_ builder() {
        return new FragmentSearchCasePrice_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rangePickerView = ((RangePickerView) hasViews.internalFindViewById(R.id.rangePickerView));
        buttonOK = hasViews.internalFindViewById(R.id.buttonOK);
        textViewRange = ((TextView) hasViews.internalFindViewById(R.id.textViewRange));
        // Built fresh on each view creation, so the list never mixes views from an old hierarchy
        // with the current one.
        ArrayList<TextView> collection_textViewStars = new ArrayList<>();
        TextView view_textViewStar0 = hasViews.internalFindViewById(R.id.textViewStar0);
        TextView view_textViewStar3 = hasViews.internalFindViewById(R.id.textViewStar3);
        TextView view_textViewStar4 = hasViews.internalFindViewById(R.id.textViewStar4);
        TextView view_textViewStar5 = hasViews.internalFindViewById(R.id.textViewStar5);
        // Stars are added in the fixed order 0, 3, 4, 5, and any missing one is skipped. For
        // example, without textViewStar3 the list is [star0, star4, star5], so an index no longer
        // matches a star id and size() drops from 4 to 3.
        if (view_textViewStar0 != null) {
            collection_textViewStars.add(view_textViewStar0);
            view_textViewStar0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every star shares onStarClick, which has to identify the star from the view
                    // it receives.
                    FragmentSearchCasePrice_.this.onStarClick(view);
                }
            });
        }
        if (view_textViewStar3 != null) {
            collection_textViewStars.add(view_textViewStar3);
            view_textViewStar3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentSearchCasePrice_.this.onStarClick(view);
                }
            });
        }
        if (view_textViewStar4 != null) {
            collection_textViewStars.add(view_textViewStar4);
            view_textViewStar4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentSearchCasePrice_.this.onStarClick(view);
                }
            });
        }
        if (view_textViewStar5 != null) {
            collection_textViewStars.add(view_textViewStar5);
            view_textViewStar5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentSearchCasePrice_.this.onStarClick(view);
                }
            });
        }
        // Copied to a View local only to attach the listener; OK clicks go to onClick(View),
        // separate from the star handler.
        View view_buttonOK = buttonOK;
        if (view_buttonOK != null) {
            view_buttonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentSearchCasePrice_.this.onClick(view);
                }
            });
        }
        // Assigned only after all stars are collected, so init() sees the complete list.
        textViewStars = collection_textViewStars;
        // Runs last, after every field and listener is in place.
        init();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentSearchCasePrice_.FragmentBuilder_, FragmentSearchCasePrice> {


        @Override
        public FragmentSearchCasePrice build() {
            FragmentSearchCasePrice_ fragment_ = new FragmentSearchCasePrice_();
            // Sets the builder's args on the new instance before it is returned.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
