/*
 * Full-screen retry prompt that runs one of two caller-given callbacks when retry or cancel is
 * tapped. newInstance stores the callbacks through the setters. Either callback may be null, in
 * which case its tap does nothing.
 */
package com.belrador.dorvezo.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.utils.Utils;

public class RetryFragment extends Fragment{

    private Runnable onRetryClicked;

    private Runnable onCancelClicked;

    public static RetryFragment newInstance(Runnable onRetryClicked, Runnable onCancelClicked) {

        RetryFragment fragment = new RetryFragment();
        fragment.setOnRetryClicked(onRetryClicked);
        fragment.setOnCancelClicked(onCancelClicked);
        return fragment;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_retry, null);
        // Sizes the root to Utils.screenWidth by Utils.screenHeight, because inflating with a null
        // parent drops the layout params from the XML.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(Utils.screenWidth, Utils.screenHeight));
        rootView.findViewById(R.id.textViewRetry).setOnClickListener(onClicklistener);
        rootView.findViewById(R.id.textViewCancel).setOnClickListener(onClicklistener);
        // The root gets the listener too. Its id matches no case, so the tap does nothing, but as
        // a clickable view it consumes touches that would otherwise reach views underneath.
        rootView.findViewById(R.id.root).setOnClickListener(onClicklistener);
		return rootView;
	}

    View rootView;

    public void setOnRetryClicked(Runnable onRetryClicked) {
        this.onRetryClicked = onRetryClicked;
    }

    public void setOnCancelClicked(Runnable onCancelClicked) {
        this.onCancelClicked = onCancelClicked;
    }

    private View.OnClickListener onClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Callbacks run inside the click on the main thread, and the fragment does not remove
            // itself after either tap.
            switch (v.getId()) {
                case R.id.textViewRetry:
                    if (onRetryClicked != null) {
                        onRetryClicked.run();
                    }
                    break;
                case R.id.textViewCancel:
                    if (onCancelClicked != null) {
                        onCancelClicked.run();
                    }
                    break;
            }
        };
    };

}
