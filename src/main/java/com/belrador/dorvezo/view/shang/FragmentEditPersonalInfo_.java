/*
 * Fragment subclass that supplies the edit-personal-info layout, binds its fields after the view
 * exists and clears them when the view is destroyed. onCreate registers this fragment as a
 * listener on its own notifier. onCreateView keeps the parent's view or inflates
 * fragment_edit_personal_info. onViewCreated then fires the notifier, so onViewChanged binds the
 * fields, attaches the photo, OK and back click handlers and calls init(). onDestroyView nulls
 * every bound reference. FragmentBuilder_ creates an instance with its arguments set.
 */
package com.belrador.dorvezo.view.shang;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.my.thirdlibs.MyRoundImageView;
import com.belrador.dorvezo.view.customview.TitleView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentEditPersonalInfo_
    extends FragmentEditPersonalInfo
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView. It is null before that call and after onDestroyView, and
     * internalFindViewById returns null in both cases.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored right after super.onCreate, so only this fragment's
        // notifier holds the listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's own view takes precedence, and the layout is inflated only when that view
        // is null. attachToRoot is false because the fragment manager adds the view to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_edit_personal_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment instance can outlive its view, for example on the back stack. Nulling these
        // references frees the old view tree, and they are rebound on the next onViewCreated.
        contentView_ = null;
        titleView = null;
        imageViewUserAvatar = null;
        nickNameET = null;
        personalET = null;
        sexLayout = null;
        birthDayLayout = null;
        cityLayout = null;
        tipNumTV = null;
        mTopSpace = null;
        sexTV = null;
        sexIcon = null;
        birthDayTV = null;
        locationTV = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Fragments read no extras here; any input arrives through the arguments set by
        // FragmentBuilder_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated. Binding and init() therefore repeat each time a new
        // view is created, for example after returning from the back stack.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = ((TitleView) hasViews.internalFindViewById(R.id.titleView));
        imageViewUserAvatar = ((MyRoundImageView) hasViews.internalFindViewById(R.id.imageViewUserAvatar));
        // Several field names differ from their layout IDs, for example nickNameET is bound from
        // nick_nameET and sexLayout from layoutSex.
        nickNameET = ((EditText) hasViews.internalFindViewById(R.id.nick_nameET));
        personalET = ((EditText) hasViews.internalFindViewById(R.id.personalET));
        sexLayout = ((ViewGroup) hasViews.internalFindViewById(R.id.layoutSex));
        birthDayLayout = ((ViewGroup) hasViews.internalFindViewById(R.id.layoutBirthday));
        cityLayout = ((ViewGroup) hasViews.internalFindViewById(R.id.layoutCity));
        tipNumTV = ((TextView) hasViews.internalFindViewById(R.id.tipNumTV));
        mTopSpace = hasViews.internalFindViewById(R.id.topSpace);
        sexTV = ((TextView) hasViews.internalFindViewById(R.id.sexTV));
        sexIcon = ((ImageView) hasViews.internalFindViewById(R.id.sexIcon));
        birthDayTV = ((TextView) hasViews.internalFindViewById(R.id.birthDayTV));
        locationTV = ((TextView) hasViews.internalFindViewById(R.id.locationTV));
        // The photo, OK and back views are needed only for their click handlers, so they are kept
        // as locals and null-checked before use.
        View view = hasViews.internalFindViewById(R.id.modify_photo_layout);
        View view_ok_buttonTV = hasViews.internalFindViewById(R.id.ok_buttonTV);
        View view_iconLeft = hasViews.internalFindViewById(R.id.iconLeft);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentEditPersonalInfo_.this.modifyUserImage();
                }

            }
            );
        }
        if (view_ok_buttonTV != null) {
            view_ok_buttonTV .setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentEditPersonalInfo_.this.okButtonClick();
                }

            }
            );
        }
        if (view_iconLeft != null) {
            view_iconLeft .setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentEditPersonalInfo_.this.back();
                }

            }
            );
        }
        // Runs after all fields and listeners are bound.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentEditPersonalInfo>
    {


        @Override
        public FragmentEditPersonalInfo build() {
            FragmentEditPersonalInfo_ fragment_ = new FragmentEditPersonalInfo_();
            // args is collected by the FragmentBuilder base. The instance is returned as the base
            // type but remains this subclass, so the view wiring still happens.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
