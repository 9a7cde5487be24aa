/*
 * Builds a fixed-height header in code: an outer 65dp layout holds a 45dp content row pinned to
 * its top, with a logo on the left and a horizontal row of four image buttons on the right. Every
 * constructor runs init, which creates the containers first and then the views that go inside
 * them, so each creation step depends on the ones before it. Callers pick a button with one of the
 * BUTTON_ constants, then show, hide, enable, disable or attach a click listener to it. Values
 * other than those four are ignored. All four buttons start hidden.
 */
package com.dorvotor.sats.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class Header extends RelativeLayout {
    /**
     * Selectors for the public methods below. Each value is also set as the matching button's view
     * id, so findViewById on the header with BUTTON_ADD returns the add button.
     */
    public static final int BUTTON_RELOAD = 10000;
    public static final int BUTTON_ADD = 10001;
    public static final int BUTTON_UP = 10002;
    public static final int BUTTON_DOWN = 10003;
    private RelativeLayout mHeaderBar;
    private RelativeLayout mHeaderBarContent;
    private LinearLayout mButtonsHolder;
    private ImageView mHeaderReloadButton;
    private ImageView mHeaderAddButton;
    private ImageView mHeaderUpButton;
    private ImageView mHeaderDownButton;
    private Resources mResources;
    /**
     * Pixel sizes are converted from dp once in init, so they follow the screen density at the
     * time the header is created.
     */
    private int headerBarTotalHeight;
    private int headerBarHeight;
    private int contentPadding;

    public Header(Context context) {
        super(context);
        init();
    }

    public Header(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Header(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Init and initial configuration method
     */
    private void init() {
        // Cached because every dp conversion in this class reads its display metrics.
        mResources = getResources();

        // Initialize sizes in dp
        headerBarTotalHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, mResources.getDisplayMetrics());
        // applyDimension multiplies by the density and the int cast truncates. At density 1.5,
        // 65dp gives 97.5 and becomes 97px, and 45dp gives 67.5 and becomes 67px.
        headerBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, mResources.getDisplayMetrics());
        contentPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mResources.getDisplayMetrics());

        // HeaderBar
        createHeaderBar();

        // Initialize buttons holder
        createButtonsHolder();

        // Must run after createHeaderBar and createButtonsHolder, because the logo and the buttons
        // are added into mHeaderBarContent and mButtonsHolder, which are null until then.
        createHome();
        // The call order add, reload, up, down fixes the buttons' left-to-right order inside the
        // holder.
        createAddButton();
        createReloadButton();
        createUpButton();
        createDownButton();
    }

    /**
     * Parent view for buttons on the right side of the header bar
     */
    private void createButtonsHolder() {
        // The holder sits at the right edge, centred vertically in the 45dp content row. With
        // WRAP_CONTENT it shrinks as buttons are hidden.
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // A new LinearLayout is horizontal by default, so the buttons line up side by side.
        mButtonsHolder = new LinearLayout(getContext());
        mHeaderBarContent.addView(mButtonsHolder, relativeLayoutParams);
    }

    private void createAddButton() {
        // Header add button
        mHeaderAddButton = new ImageView(getContext());
        // Setting a listener, even one with an empty body, makes the view clickable. The int-keyed
        // setOnClickListener below replaces it.
        mHeaderAddButton.setId(BUTTON_ADD);
        mHeaderAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // A 10dp gap to the right separates the add button from the reload button that follows it.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mResources.getDisplayMetrics());
        linearLayoutParams.setMargins(0, 0, margin, 0);
        mButtonsHolder.addView(mHeaderAddButton, linearLayoutParams);
        // GONE means the button takes no room in the holder until showButton(BUTTON_ADD) is
        // called.
        mHeaderAddButton.setVisibility(View.GONE);
    }

    private void createReloadButton() {
        // Header reload button
        mHeaderReloadButton = new ImageView(getContext());
        mHeaderReloadButton.setId(BUTTON_RELOAD);
        mHeaderReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // No margin here, so the reload button sits directly against the next visible button.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        mButtonsHolder.addView(mHeaderReloadButton, linearLayoutParams);
        mHeaderReloadButton.setVisibility(View.GONE);
    }

    private void createUpButton() {
        // Header up button
        mHeaderUpButton = new ImageView(getContext());
        mHeaderUpButton.setId(BUTTON_UP);
        // This padding is in raw pixels, unlike the dp-converted margins, so it stays 10px at
        // every density and enlarges the view around its image.
        mHeaderUpButton.setPadding(10, 10, 10, 10);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // When the down button is the last visible one, it ends 20dp plus the 10dp content padding
        // from the bar's right edge.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mResources.getDisplayMetrics());
        linearLayoutParams.setMargins(0, 0, margin, 0);
        mButtonsHolder.addView(mHeaderUpButton, linearLayoutParams);
        mHeaderUpButton.setVisibility(View.GONE);
    }

    private void createDownButton() {
        // Header down button
        mHeaderDownButton = new ImageView(getContext());
        // Set up like the up button: 10px padding, a 20dp right margin, and hidden at first.
        mHeaderDownButton.setId(BUTTON_DOWN);
        mHeaderDownButton.setPadding(10, 10, 10, 10);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mResources.getDisplayMetrics());
        linearLayoutParams.setMargins(0, 0, margin, 0);
        mButtonsHolder.addView(mHeaderDownButton, linearLayoutParams);
        mHeaderDownButton.setVisibility(View.GONE);
    }

    /**
     * The main view of header. With absolute height. Real content should be placed in {@link #mHeaderBarContent}
     */
    private void createHeaderBar() {
        // The outer bar takes the full 65dp height, but the content row fills only the top 45dp,
        // so the bottom 20dp of the header stays empty.
        mHeaderBar = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerBarTotalHeight);
        addView(mHeaderBar, relativeLayoutParams);

        mHeaderBarContent = new RelativeLayout(getContext());
        // The 10dp side padding keeps the logo and the buttons off the edges. With no vertical
        // padding, children centre across the full 45dp.
        mHeaderBarContent.setPadding(contentPadding, 0, contentPadding, 0);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerBarHeight);
        // Pinning the row to the top is what places the 20dp remainder below the content rather
        // than split around it.
        contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mHeaderBar.addView(mHeaderBarContent, contentLayoutParams);
    }

    /**
     * Header logo image view
     */
    private void createHome() {
        // The logo is held only in a local variable and has no id, so no method of this class can
        // reach it after construction. The listener set here stays.
        ImageView logoView = new ImageView(getContext());
        // CENTER_INSIDE shrinks a large image to fit the row without cropping, and never enlarges
        // a small one.
        logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mHeaderBarContent.addView(logoView, relativeLayoutParams);
    }

    /**
     * Method that sets click listener for header buttons
     *
     * @param button            {@value BUTTON_RELOAD}, {@value BUTTON_ADD}, {@value BUTTON_UP} or {@value BUTTON_DOWN}
     * @param onClickListener   click listener
     */
    public void setOnClickListener(int button, OnClickListener onClickListener) {
        // This overloads View.setOnClickListener with a selector first. It replaces the button's
        // current listener, including the one set at construction. An unknown value changes
        // nothing.
        switch (button) {
            case BUTTON_RELOAD:
                mHeaderReloadButton.setOnClickListener(onClickListener);
                break;
            case BUTTON_ADD:
                mHeaderAddButton.setOnClickListener(onClickListener);
                break;
            case BUTTON_UP:
                mHeaderUpButton.setOnClickListener(onClickListener);
                break;
            case BUTTON_DOWN:
                mHeaderDownButton.setOnClickListener(onClickListener);
                break;
        }
    }

    /**
     * Method that removes click listeners
     * @param button    {@value BUTTON_RELOAD}, {@value BUTTON_ADD}, {@value BUTTON_UP} or {@value BUTTON_DOWN}
     */
    public void removeClickListener(int button) {
        switch (button) {
            case BUTTON_RELOAD:
                // Passing null detaches the listener, so later clicks do nothing. The button's
                // visibility and enabled state are unchanged.
                mHeaderReloadButton.setOnClickListener(null);
                break;
            case BUTTON_ADD:
                mHeaderAddButton.setOnClickListener(null);
                break;
            case BUTTON_UP:
                mHeaderUpButton.setOnClickListener(null);
                break;
            case BUTTON_DOWN:
                mHeaderDownButton.setOnClickListener(null);
                break;
        }
    }

    /**
     * Visibility and enabled state are independent. Showing a disabled button displays it, but its
     * listener still does not fire until enableButton is called.
     */
    public void showButton(int button) {
        switch (button) {
            case BUTTON_RELOAD:
                mHeaderReloadButton.setVisibility(View.VISIBLE);
                break;
            case BUTTON_ADD:
                mHeaderAddButton.setVisibility(View.VISIBLE);
                break;
            case BUTTON_UP:
                mHeaderUpButton.setVisibility(View.VISIBLE);
                break;
            case BUTTON_DOWN:
                mHeaderDownButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void hideButton(int button) {
        switch (button) {
            case BUTTON_RELOAD:
                // GONE removes the button from layout. The holder's width shrinks and the
                // remaining buttons shift toward the right edge.
                mHeaderReloadButton.setVisibility(View.GONE);
                break;
            case BUTTON_ADD:
                mHeaderAddButton.setVisibility(View.GONE);
                break;
            case BUTTON_UP:
                mHeaderUpButton.setVisibility(View.GONE);
                break;
            case BUTTON_DOWN:
                mHeaderDownButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A disabled view does not run its click listener, but the listener stays attached and works
     * again after enableButton.
     */
    public void disableButton(int button) {
        switch (button) {
            case BUTTON_RELOAD:
                mHeaderReloadButton.setEnabled(false);
                break;
            case BUTTON_ADD:
                mHeaderAddButton.setEnabled(false);
                break;
            case BUTTON_UP:
                mHeaderUpButton.setEnabled(false);
                break;
            case BUTTON_DOWN:
                mHeaderDownButton.setEnabled(false);
                break;
        }
    }

    public void enableButton(int button) {
        switch (button) {
            case BUTTON_RELOAD:
                mHeaderReloadButton.setEnabled(true);
                break;
            case BUTTON_ADD:
                mHeaderAddButton.setEnabled(true);
                break;
            case BUTTON_UP:
                mHeaderUpButton.setEnabled(true);
                break;
            case BUTTON_DOWN:
                mHeaderDownButton.setEnabled(true);
                break;
        }
    }
}
