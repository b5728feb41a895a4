/*
 * Shows one carousel slide: a rounded image, and a white rounded caption box holding a title and
 * an "index / size" counter. When tapped, it broadcasts a local intent that describes where to
 * navigate. The setters only store destination fields (url, type, titles, image url and md5), and
 * the click listener reads them at tap time. initialize() must run before setTitleText,
 * setCounterText, clearText, clearBlockData or showCaptions, because those use the views it looks
 * up. clearBlockData empties the fields and cancels the Glide load so the cell can be reused, and
 * loadImageFromCache asks the block controller's vertical UI to fill the image from the carousel
 * atlas cache.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.utils.ColorChanger;
import com.mirabex.tunekast3.views.AutoEllipsizedTextView;
import com.mirabex.tunekast3.views.RoundedImageView;
import com.axhive.logging.LogFactory;
import com.bumptech.glide.Glide;

/**
 * Carousel Cell View Widget.
 */
public class VerticalViewCarouselCell extends VerticalItemView {

	/**
	 * These views are looked up in initialize() and stay null until it runs.
	 */
	private TextView titleView = null;
	private TextView counterView = null;
	private RoundedImageView imageView = null;
	private LinearLayout textBoxLayout = null;

	/**
	 * Destination fields copied into the click broadcast; each starts empty and clearBlockData
	 * empties it again.
	 */
	private String url = "";
	private boolean pauseAudio= false;
	private String destType = "";
	private String nextScreenTitle = "";  // sent as line3
	private String line1 = "";  
	private String imgUrl = "";
	private String imgMd5 = "";
	/**
	 * Cache key used by loadImageFromCache; while it is empty no load is attempted.
	 */
	private String imageLogicalName="";

	
	/**
	 * Needed both to pause audio on tap and to reach the vertical UI for image loading; while it
	 * is null, both of those steps are skipped.
	 */
	private CarouselBlockController carouselController = null;

	
	/**
	 * Constructor.
	 * 
	 * @param context
	 *            the Context
	 */
	public VerticalViewCarouselCell(Context context) {
		super(context);
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            the Context
	 * @param attrs
	 *            the AttributeSet
	 */
	public VerticalViewCarouselCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalViewCarouselCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initialize() {
		super.initialize();

		// One radius rounds all four corners of both the caption background and the image, so
		// their outlines match.
		float radius = controller.getCalculations().dimen(R.dimen.n_vertical_cell_image_radius);
		Drawable textBoxBackground = ColorChanger.buildRoundedDrawable(getContext(), radius, Color.WHITE, true, true, true, true);

		titleView = (AutoEllipsizedTextView) findViewById(R.id.vertical_view_carousel_title);
		// Left padding is a quarter of the radius in pixels, e.g. a 16 px radius gives 4 px,
		// moving the text in from the rounded corner.
		titleView.setPadding(controller.getCalculations().dimenInPixels(R.dimen.n_vertical_cell_image_radius) / 4,0,0,0);
		counterView = findViewById(R.id.vertical_view_carousel_counter);
		textBoxLayout = findViewById(R.id.vertical_view_carousel_text_box);
		textBoxLayout.setBackgroundDrawable(textBoxBackground);
		imageView = findViewById(R.id.vertical_view_carousel_image);
		imageView.setRadius(radius);
		imageView.setCornersEnabled(true, true, true, true);
	
		// The title starts empty until setTitleText supplies one.
		clearText();
		setClickable( true );
		setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fields are read when the tap happens, so setters called any time before it take
				// effect.
				Intent intent = new Intent();
				intent.setAction("com.mirabex.KLOSFM.sliderOrCurrentMasterItemClicked");
				intent.putExtra("action_type", destType );
				intent.putExtra("action_url", url );

                // Analytics Event Name
                if( analyticsEvent != null && analyticsEvent.supported() ) {
                    intent.putExtra("com.mirabex.KLOSFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
                }

				// Pausing needs both the flag and a controller. Radio is checked first, so if
				// radio is playing the episode branch is skipped. The block's CarouselBlockData
				// records which source was paused.
				if( pauseAudio && carouselController != null ) {
					if( carouselController.getFactory().getMainActivity().getAudioServiceController().isRadioPlaying() ) {
						carouselController.getFactory().getMainActivity().getAudioServiceController().pauseRadio();
						if( getData() != null && getData().getData() != null )
						{
							((CarouselBlockData)getData().getData()).setRadioWasPaused( true );
						}
					} else 	if( carouselController.getFactory().getMainActivity().getAudioServiceController().isEpisodePlaying() ) {
						carouselController.getFactory().getMainActivity().getAudioServiceController().pauseEpisode();
                        if( getData() != null && getData().getData() != null ) {
                            ((CarouselBlockData) getData().getData()).setEpisodeWasPaused(true);
                        }
                    }
                }

				// line1 goes out under the "line2" key, and the next-screen title under both
				// "line3" and "next_screen_title".
				intent.putExtra("line2", line1 );
				intent.putExtra("line3", nextScreenTitle );
				intent.putExtra("img_url", imgUrl);
				intent.putExtra("img_md5", imgMd5);
                intent.putExtra("next_screen_title", nextScreenTitle);

                // The login fields are inherited from VerticalItemView and passed through
                // unchanged.
                intent.putExtra( "login_title", loginTitle );
                intent.putExtra( "login_url", loginUrl );
                intent.putExtra( "login_type", loginType );
                intent.putExtra( "login_check_token", loginCheckToken );

				// A local broadcast is delivered only to receivers registered with
				// LocalBroadcastManager in this process.
				LocalBroadcastManager.getInstance(getContext()).sendBroadcast( intent );
			}
		});
	}

	/**
	 * Sets the Title.
	 * 
	 * @param text
	 */
	public void setTitleText(String text) {
		titleView.setText(text);
	}

	
	/**
	 * Sets the Text Counter.
	 * 
	 * @param index
	 * @param size
	 */
	public void setCounterText(int index, int size ) {
		// For example, index 2 and size 5 display "2 / 5"; the numbers are shown exactly as
		// passed, with no range check.
		counterView.setText( index + " / " +  size );
	}
	
	
	public ImageView getImageView() {
		return imageView;
	}
	public TextView getTitleView() {
		return titleView;
	}
	public TextView getCounterView() {
		return counterView;
	}
	public LinearLayout getTextBoxLayout() {
		return textBoxLayout;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDestType(String destType) {
		this.destType = destType;
	}


	public void setLine1(String line1) {
		this.line1 = line1;
	}


	public void setNextScreenTitle(String nextScreenTitle) {
		// A null or empty title falls back to a string resource, so the broadcast always carries a
		// non-empty title.
		if( TextUtils.isEmpty( nextScreenTitle) ){
			this.nextScreenTitle = getContext().getString( R.string.default_title_for_web_view_cell);
		} else {
			this.nextScreenTitle = nextScreenTitle;
		}
	}

	public void setImgMd5(String imgMd5) {
		this.imgMd5 = imgMd5;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setImageSize( int width, int height ) {
		// Does nothing before initialize(). The cast requires the image's layout params to be
		// RelativeLayout params.
		if( imageView != null ) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
			lp.width = width;
			lp.height = height;
			imageView.setLayoutParams( lp );
		}
	}

	public void setPauseAudio(boolean pauseAudio) {
		this.pauseAudio = pauseAudio;
	}

	public void clearBlockData() {
		super.clearBlockData();
		titleView.setText("");
		counterView.setText("");
		url = "";
		destType = "";
		line1 = "";
		imgUrl = "";
		nextScreenTitle = "";  // sent as line3
		imgMd5 = "";
		pauseAudio= false;

		// Cancels any pending Glide request and releases the shown image, so a reused cell does
		// not display the previous slide.
		Glide.with(this).clear(imageView);

	}

	public void clearText() {
		titleView.setText("");
	}

	public void setCarouselController(
			CarouselBlockController carouselBlockController) {
		carouselController = carouselBlockController;		
	}

	public void setImageLogicalName(String imageLogicalName) {
		this.imageLogicalName = imageLogicalName;
	}

	public void loadImageFromCache() {
		// Both a controller and a logical name are required; otherwise the current image is left
		// as it is.
		if( carouselController != null && !TextUtils.isEmpty(imageLogicalName)) {
			VerticalUiController vuic = carouselController.getFactory().verticalUi();

			LogFactory.get().i(VerticalViewCarouselCell.class, "CAROUSEL: loading = " + imageLogicalName);

			vuic.checkAndLoadImage(this.imageLogicalName, this.imgUrl,  this.imgMd5, imageView,
					vuic.getCarouselMasterAtlasCache(), null, null, true );
		}
	}

	public void showCaptions(boolean visible) {
		// GONE removes the caption box from layout instead of only hiding it.
		textBoxLayout.setVisibility( visible ? View.VISIBLE : View.GONE );

	}

}
