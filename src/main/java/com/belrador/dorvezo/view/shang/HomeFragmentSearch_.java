/*
 * Extends HomeFragmentSearch with the view lookup, layout inflation and listener wiring for a
 * search screen. During onCreate it installs its own notifier so that init_ registers the fragment
 * as a listener. After the view exists, onViewCreated fires that notifier, which calls
 * onViewChanged to fill the superclass's view fields by id and attach click handlers. contentView_
 * is the shared state: onCreateView sets it, internalFindViewById reads it and onDestroyView
 * clears it. Instances come from builder(), which hands the builder's arguments to a new fragment.
 */
package com.belrador.dorvezo.view.shang;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.view.MySearchView;
import com.belrador.dorvezo.view.customview.ShangSearchCaseItemView;
import com.belrador.dorvezo.view.customview.TitleView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeFragmentSearch_
    extends HomeFragmentSearch
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered while it is the current notifier; notifying it later runs
     * onViewChanged against this fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the fragment's layout; null before onCreateView and after onDestroyView, which makes
     * every lookup return null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier and returns the previous one. init_
        // registers with whichever notifier is current, so the swap must precede it, and the old
        // notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // A lookup made before the view exists or after it is destroyed yields null instead of
        // throwing.
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked, so a mismatched target type only fails with ClassCastException
        // where the caller assigns the result.
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins; fragment_home_search is inflated only when it
        // returns null. attachToRoot is false because the fragment manager adds the view to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_home_search, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass runs, so later lookups cannot reach views of the destroyed
        // layout.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super.onViewCreated, so superclass code there runs before the fields below
        // are assigned for this view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field takes whatever the lookup returns, so an id absent from the layout leaves its
        // field null. The null checks below then skip the listener for that view.
        searchItemTripType = ((ShangSearchCaseItemView) hasViews.internalFindViewById(R.id.searchItemTripType));
        searchItemMore = ((ShangSearchCaseItemView) hasViews.internalFindViewById(R.id.searchItemMore));
        titleView = ((TitleView) hasViews.internalFindViewById(R.id.titleView));
        buttonSearch = ((TextView) hasViews.internalFindViewById(R.id.buttonSearch));
        layoutSearchView = hasViews.internalFindViewById(R.id.layoutSearchView);
        viewBlank = hasViews.internalFindViewById(R.id.viewBlank);
        searchView = ((MySearchView) hasViews.internalFindViewById(R.id.searchView));
        searchItemDate = ((ShangSearchCaseItemView) hasViews.internalFindViewById(R.id.searchItemDate));
        searchItemPrice = ((ShangSearchCaseItemView) hasViews.internalFindViewById(R.id.searchItemPrice));
        searchItemAddress = ((ShangSearchCaseItemView) hasViews.internalFindViewById(R.id.searchItemAddress));
        textViewAD = ((TextView) hasViews.internalFindViewById(R.id.textViewAD));
        listViewSearchResult = ((ListView) hasViews.internalFindViewById(R.id.listViewSearchResult));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        searchItemPersonCount = ((ShangSearchCaseItemView) hasViews.internalFindViewById(R.id.searchItemPersonCount));
        layoutSearchResult = hasViews.internalFindViewById(R.id.layoutSearchResult);
        imageViewAD = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.imageViewAD));
        if (searchItemAddress!= null) {
            // The eight click listeners all forward to the same superclass onClick with the
            // clicked view, so that method has to tell the source apart from the view itself.
            searchItemAddress.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragmentSearch_.this.onClick(view);
                }

            }
            );
        }
        if (searchItemDate!= null) {
            searchItemDate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragmentSearch_.this.onClick(view);
                }

            }
            );
        }
        if (searchItemPrice!= null) {
            searchItemPrice.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragmentSearch_.this.onClick(view);
                }

            }
            );
        }
        if (searchItemTripType!= null) {
            searchItemTripType.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragmentSearch_.this.onClick(view);
                }

            }
            );
        }
        if (searchItemPersonCount!= null) {
            searchItemPersonCount.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragmentSearch_.this.onClick(view);
                }

            }
            );
        }
        if (searchItemMore!= null) {
            searchItemMore.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragmentSearch_.this.onClick(view);
                }

            }
            );
        }
        if (buttonSearch!= null) {
            buttonSearch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragmentSearch_.this.onClick(view);
                }

            }
            );
        }
        if (layoutSearchView!= null) {
            layoutSearchView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragmentSearch_.this.onClick(view);
                }

            }
            );
        }
        if (listViewSearchResult!= null) {
            // Only the row position is passed on; the parent, row view and row id are dropped.
            listViewSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    HomeFragmentSearch_.this.onKeyWordSearchResultListClick(position);
                }

            }
            );
        }
    }

    /**
     * Gathers fragment arguments through the inherited FragmentBuilder methods before build
     * creates the fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, HomeFragmentSearch>
    {


        @Override
        public HomeFragmentSearch build() {
            HomeFragmentSearch_ fragment_ = new HomeFragmentSearch_();
            // The arguments are set before the fragment is returned. The instance is this
            // subclass, even though build declares HomeFragmentSearch, so the view wiring above
            // applies to it.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
