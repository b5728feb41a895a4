/*
 * A base class for home screen cells that holds the fields every cell shares: the common
 * controller, the item, the analytics event and four login strings. These are filled in from
 * outside before initialize() runs, and clearBlockData() drops all of them except the controller.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A cell of the vertical home screen. BlockFactory sets its fields, then calls initialize().
 */
public class VerticalItemView extends RelativeLayout {

    protected VerticalUiController controller;
    protected VerticalItem data;
    protected AnalyticsEvent analyticsEvent;
    protected String loginTitle;
    protected String loginUrl;
    protected String loginType;
    protected String loginCheckToken;

    public VerticalItemView(Context context) {
        super(context);
    }

    public VerticalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does nothing here. A subclass can override it to use the fields, which are already set by
     * the time it runs.
     */
    public void initialize() {
    }

    /**
     * Returns null before the factory sets the item and after clearBlockData() has run.
     */
    public VerticalItem getData() {
        return data;
    }

    public void clearBlockData() {
        // The controller is not cleared, so the cell keeps its link to the shared UI helpers.
        data = null;
        analyticsEvent = null;
        loginTitle = null;
        loginUrl = null;
        loginType = null;
        loginCheckToken = null;
    }
}
