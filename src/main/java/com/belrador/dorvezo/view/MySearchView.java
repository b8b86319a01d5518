/*
 * Search box widget that wraps an EditText and a clear button in an inflated layout. Text changes
 * record the query, show the clear button only for non-empty text and, when a listener is set,
 * debounce through postQuery: a worker thread counts queryDelay down in 100 ms steps, and each new
 * change while pending resets it to 500, so onQueryTextChange runs on the main thread about 500 ms
 * after the last change. Releasing Enter submits the recorded query at once. queryDelay and
 * queryPending are shared by the UI thread and the worker and are guarded by the view's monitor.
 */
package com.belrador.dorvezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belrador.dorvezo.R;

public class MySearchView extends LinearLayout {

    public static final int VIEW_STYLE_NORMAL = 0;
    public static final int VIEW_STYLE_FRAGMENT_SEARCH = 1;
    public static final int VIEW_STYLE_SEARCH_47 = 2;


    /**
     * Chosen in the constructor from the isSearchFragment attribute.
     */
    private int mViewStyle = VIEW_STYLE_NORMAL; // 0 or 1

    private View closeButton;


    private EditText editText;


    /**
     * Debounce window in milliseconds.
     */
    private static final int QUERY_DELAY = 500;

    private String query = "";

    /**
     * Milliseconds left before the pending change is delivered.
     */
    private int queryDelay = QUERY_DELAY;

    /**
     * True while a worker thread is counting down, so at most one such thread runs at a time.
     */
    private boolean queryPending = false;


    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    OnQueryTextListener onQueryTextListener;

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.onQueryTextListener = listener;
    }

    public void clearText() {
        editText.setText("");
    }

    public MySearchView(Context context) {
        this(context, null);
    }

    public MySearchView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // index 1: search-fragment style flag, index 0: custom layout
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MySearchView, 0, 0);
        boolean isSearchFragment = a.getBoolean(R.styleable.MySearchView_isSearchFragment, false);
        mViewStyle = isSearchFragment ? VIEW_STYLE_FRAGMENT_SEARCH : VIEW_STYLE_NORMAL;
        int layoutId = a.getResourceId(R.styleable.MySearchView_searchLayout, 0);
        a.recycle();

        // An explicit searchLayout wins over the style. Any layout used must contain editTextQuery
        // and imageViewClose, because both are used below without null checks.
        if (layoutId != 0) {
            inflater.inflate(layoutId, this, true);
        } else {
            if (mViewStyle == VIEW_STYLE_NORMAL) {
                inflater.inflate(R.layout.my_search_view, this, true);
            } else if (mViewStyle == VIEW_STYLE_FRAGMENT_SEARCH) {
                inflater.inflate(R.layout.my_search_view_style_fragment_search, this, true);
            }
        }

        editText = (EditText) findViewById(R.id.editTextQuery);
        editText.setSingleLine();
        closeButton = findViewById(R.id.imageViewClose);
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(onClickListener);
        editText.addTextChangedListener(mTextWatcher);
        editText.setOnKeyListener(onKeyListener);
    }

    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Only the key-up is handled, so one Enter press submits once rather than on both down
            // and up. Returning false lets the EditText still process the key.
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (keyEvent.getAction() == KeyEvent.ACTION_UP)) {
                if (onQueryTextListener != null) {
                    // Submits the last value recorded by the watcher or by setQuery, not a fresh
                    // read of the field.
                    onQueryTextListener.onQueryTextSubmit(query);
                }
            }
            return false;
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            query = s.toString();
            if (query == null || query.length() == 0) {
                closeButton.setVisibility(GONE);
            } else {
                closeButton.setVisibility(VISIBLE);
            }

            // Without a listener no debounce thread is started.
            if (onQueryTextListener != null) {
                postQuery();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                onQueryTextListener.onQueryTextChange(query);
            }
        }
    };


    private void postQuery() {
        try {
            synchronized (MySearchView.this) {
            // A change while a countdown runs only restarts it. Example: "a" at 0 ms starts the
            // thread, "b" at 300 ms resets to 500, and the change is delivered near 800 ms.
            if (queryPending) {
                queryDelay = QUERY_DELAY;
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (true) {
                            synchronized (MySearchView.this) {
                                // Decrementing before each sleep means 500 reaches 0 after five
                                // 100 ms steps, about 500 ms in all.
                                queryDelay -= 100;
                            }
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                // An interrupt still delivers the query at once and clears the
                                // pending state.
                                e.printStackTrace();
                                synchronized (MySearchView.this) {
                                    queryDelay = QUERY_DELAY;
                                    queryPending = false;
                                }
                                handler.sendEmptyMessage(0);
                                break;
                            }
                            synchronized (MySearchView.this) {
                                if (queryDelay > 0) {
                                    continue;
                                } else {
                                    handler.sendEmptyMessage(0);
                                    // Reset under the lock so the next change starts a new thread.
                                    queryDelay = QUERY_DELAY;
                                    queryPending = false;
                                    break;
                                }
                            }
                        }
                    }
                }).start();
                // Set inside the same lock held while the thread starts; the worker's first
                // synchronized block waits for it, so the worker cannot clear the flag before it
                // is set.
                queryPending = true;
            }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the thread cannot be started, the change is delivered directly on the calling
            // thread.
            onQueryTextListener.onQueryTextChange(query);
        }
    }

    View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imageViewClose) {
                editText.setText("");
            }
        }
    };

    /**
     * Clearing the field makes the watcher set query to "" and may post a change; then query is
     * overwritten without putting the text in the field. The boolean argument is not read.
     */
    public void setQuery(String query, boolean b) {
        editText.setText("");
        setQuery(query);
    }

    public String getQuery() {
        return query;
    }

    /**
     * Only the stored value changes; the next edit in the field overwrites it.
     */
    public void setQuery(String query) {
        this.query = query;
    }

    public EditText getEditText() {
        return editText;
    }


}
