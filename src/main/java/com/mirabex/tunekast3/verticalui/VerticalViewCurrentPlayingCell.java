/*
 * Shows the rounded image for the currently playing item. A tap on either the cell or the image
 * broadcasts the same navigation action the carousel cell uses, filled from the current
 * CurrentPlayingDisplayableItem. setDisplayableItem supplies the item read at tap time, and
 * clearBlockData drops it, after which taps do nothing. getImageView returns null until
 * initialize() has run.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.CurrentMasterFactory;
import com.mirabex.tunekast3.views.RoundedImageView;

public class VerticalViewCurrentPlayingCell extends VerticalItemView {

	/**
	 * Source of every destination extra; while it is null, clicks are ignored.
	 */
	private CurrentMasterFactory.CurrentPlayingDisplayableItem displayableItem;
	private RoundedImageView imageView;

	public VerticalViewCurrentPlayingCell(Context context) {
		super(context);
	}

	public VerticalViewCurrentPlayingCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public VerticalViewCurrentPlayingCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	

	/**
	 * Sets the CurrentPlayingDisplayableItem object.
	 * @param displayableItem
	 */
	public void setDisplayableItem(CurrentMasterFactory.CurrentPlayingDisplayableItem displayableItem) {
		this.displayableItem = displayableItem;
	}

	public void initialize() {
		super.initialize();	

		imageView = findViewById(R.id.currentMasterImageView);
		// The image is clickable, and at the end of initialize it receives the same listener as
		// the cell, so a tap on it acts like a tap on the cell.
		imageView.setClickable( true );
		float radius = controller.getCalculations().dimen(R.dimen.n_vertical_cell_image_radius);
		imageView.setRadius(radius);
		imageView.setCornersEnabled(true, true, true, true);
		
		
		setClickable( true );
		View.OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item is read when the tap happens, so calling setDisplayableItem later
				// changes the destination without rebinding the listener.
				if( displayableItem != null ) {
					Intent intent = new Intent();
					intent.setAction("com.mirabex.KLOSFM.sliderOrCurrentMasterItemClicked");
					intent.putExtra("action_type",  displayableItem.playDisplayableGetCellAtmType() );
					intent.putExtra("action_url",  displayableItem.playDisplayableGetCellAtmUrl() );
					// The title is sent as line2 and the description as line3, the same keys the
					// carousel cell fills.
					intent.putExtra("line2",  displayableItem.playDisplayableGetTitle() );
					intent.putExtra("line3",  displayableItem.playDisplayableGetDescription() );
					intent.putExtra("img_url",  displayableItem.playDisplayableGetCellImageUrl() );
                    intent.putExtra("img_md5",  displayableItem.playDisplayableGetCellImageMd5() );

                    // Analytics Event Name
                    if( analyticsEvent != null && analyticsEvent.supported() ) {
                        intent.putExtra("com.mirabex.KLOSFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
                    }

                    intent.putExtra( "login_title", loginTitle );
					intent.putExtra( "login_url", loginUrl );
					intent.putExtra( "login_type", loginType );
					intent.putExtra( "login_check_token", loginCheckToken );


					LocalBroadcastManager.getInstance(getContext()).sendBroadcast( intent );
				}
			}
		};
		
		// One listener instance serves both the cell and the image, so both produce an identical
		// broadcast.
		setOnClickListener(  listener );
		imageView.setOnClickListener(listener );
	}	
	
	public ImageView getImageView() {
		return imageView;
	}

	public void clearBlockData() {
		super.clearBlockData();
		this.displayableItem = null;
	}

}
