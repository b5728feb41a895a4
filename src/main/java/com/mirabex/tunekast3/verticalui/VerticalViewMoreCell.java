/*
 * Handles a "more" cell. Once marked ready, a tap builds a menuItemClicked intent and either
 * broadcasts it locally or, when a login is required and no token is stored, first opens
 * WebContentActivity for login. Item type 12 from BlockFactory.getItemTypeFromLocalId targets the
 * weather menu entry with the station profile's weather URL. Type 13 targets the traffic entry
 * with its traffic URL. Any other type, or null data, uses the cell's own destType, url, srcUrl,
 * line1 and optional extended data. clearBlockData returns the cell to not-ready with emptied
 * fields.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.WebContentActivity;
import com.mirabex.tunekast3.ui.MenuActions;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.axhive.utils.StringUtils;

import java.io.Serializable;

public class VerticalViewMoreCell extends VerticalItemView 
{
	/**
	 * Constructor.
	 * 
	 * @param context the Context
	 * @param attrs the AttributeSet
	 * @param defStyle the style identifier
	 */
	public VerticalViewMoreCell(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		
	}

	/**
	 * Constructor.
	 * 
	 * @param context the Context
	 * @param attrs the AttributeSet
	 */
	public VerticalViewMoreCell(Context context, AttributeSet attrs) 
	{
		super(context, attrs);		
	}

	/**
	 * Constructor.
	 * 
	 * @param context the Context
	 */
	public VerticalViewMoreCell(Context context) 
	{
		super(context);
	}

	/**
	 * Clicks do nothing until setReady(true); clearBlockData sets this back to false.
	 */
	private boolean isReady = false;
	private String url = "";
	private String srcUrl = "";
	private String destType = "";
	private String line1 = "";
	private String line2 = "";
	private String imgUrl = "";
	private String imgMd5 = "";
	private String nextScreenTitle = "";
	/**
	 * Optional payload added to the intent under EXTENDED_DATA, only when non-null.
	 */
	private Serializable extendedData;


	public void initialize() {
		super.initialize();

		setClickable( true );
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if( isReady )
                {
                    // When data is null, neither type check matches and the generic branch below
                    // runs.
                    if( data != null && BlockFactory.getItemTypeFromLocalId( data.getType() ) == 12 ) {
                        Intent intent = new Intent();
                        intent.setAction("com.mirabex.KLOSFM.menuItemClicked");
                        intent.putExtra( "com.mirabex.KLOSFM.USE_NAME", true);
                        intent.putExtra( "com.mirabex.KLOSFM.menuItemExtras", MenuActions.WEATHER_MENU_NAME);
                        intent.putExtra( "com.mirabex.KLOSFM.EXTRA_APP_REF_NAME", MenuActions.EVENT_WEATHER);
                        intent.putExtra( "nxt_scrn_url", controller.getMainActivity().getStationProfile().getWeatherUrl() );
                        // The weather and traffic branches use nextScreenTitle as the screen
                        // title, while the generic branch uses line1.
                        intent.putExtra( "nxt_scrn_title", nextScreenTitle );

                        // Analytics Event Name
                        if( analyticsEvent != null && analyticsEvent.supported() ) {
                            intent.putExtra("com.mirabex.KLOSFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
                        }

                        checkLoginOrResume( intent );
                    } else if( data != null && BlockFactory.getItemTypeFromLocalId( data.getType() ) == 13 )
                    {
                        Intent intent = new Intent();
                        intent.setAction("com.mirabex.KLOSFM.menuItemClicked");
                        intent.putExtra( "com.mirabex.KLOSFM.USE_NAME", true);
                        intent.putExtra( "com.mirabex.KLOSFM.menuItemExtras", MenuActions.TRAFFIC_NAME);
                        intent.putExtra( "com.mirabex.KLOSFM.EXTRA_APP_REF_NAME", MenuActions.EVENT_TRAFFIC);
                        intent.putExtra( "nxt_scrn_url", controller.getMainActivity().getStationProfile().getTrafficUrl() );
                        intent.putExtra( "nxt_scrn_title", nextScreenTitle );

                        // Analytics Event Name
                        if( analyticsEvent != null && analyticsEvent.supported() ) {
                            intent.putExtra("com.mirabex.KLOSFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
                        }

                        checkLoginOrResume( intent );
                    }
                    else
					{
						Intent intent = new Intent();
						intent.setAction("com.mirabex.KLOSFM.menuItemClicked");
						intent.putExtra( "com.mirabex.KLOSFM.USE_NAME", true);
						// destType serves as both the menu entry name and the app reference name.
						intent.putExtra("com.mirabex.KLOSFM.menuItemExtras", destType);
						intent.putExtra("com.mirabex.KLOSFM.EXTRA_APP_REF_NAME", destType);
						// url is sent both as the next-screen URL and as view_type.
						intent.putExtra( "nxt_scrn_url", url );
						intent.putExtra( "src_url", srcUrl );
						intent.putExtra( "nxt_scrn_title", line1);
						intent.putExtra( "view_type", url );

                        // Analytics Event Name
                        if( analyticsEvent != null && analyticsEvent.supported() ) {
                            intent.putExtra("com.mirabex.KLOSFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
                        }

						if(extendedData != null) {
							intent.putExtra("EXTENDED_DATA", extendedData);
						}

                        checkLoginOrResume( intent );
					}
				}
			}
		});
		
		
		controller.getUiManager().getCustomFont(0);
		getResources().getDimension( R.dimen.vui_item_more_text_size);
		int backgroundColor = controller.getUiManager().asColor(100);
		new ColorDrawable( backgroundColor );
		
		ImageView imageView = findViewById(R.id.more_view_image_view);
		// SRC_IN keeps the icon's alpha shape and replaces its colour with the theme colour.
		imageView.setColorFilter(controller.getUiManager().getThemeColor(), PorterDuff.Mode.SRC_IN);
	}


	/**
	 * Opens the login screen when a login is required and no token is stored,
	 * otherwise broadcasts the intent.
	 *
	 * @param intent
	 */
	private void checkLoginOrResume( Intent intent ) {
		// Tokens are stored per login type under "stored_login_token_" plus the type; a missing
		// key yields "", meaning not logged in.
		String loginedToken = PreferenceManager.getDefaultSharedPreferences( controller.getMainActivity()).getString( "stored_login_token_" + loginType, "" );

		// All four conditions must hold to divert to login. For example, a stored token or an
		// empty loginUrl sends the broadcast directly.
		if( loginedToken.isEmpty()
				&& loginTitle != null
				&& StringUtils.isNotEmpty( loginUrl )
				&& StringUtils.isNotEmpty( loginType ))
		{
			// The same intent, still holding the menu extras, gets the login extras and is
			// retargeted to WebContentActivity; loginType travels under the login_token key.
			intent.putExtra( "content_url", loginUrl );
			intent.putExtra( "login_title", loginTitle );
			intent.putExtra( "login_token", loginType );
			intent.setClass( controller.getMainActivity(), WebContentActivity.class);
			MirabexAppUtils.openActivityForResult( controller.getMainActivity(), WebContentActivity.class, intent, 1499 );
		}
		else
		{
			LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
		}

	}

	public void setExtendedData(Serializable extendedData) {
		this.extendedData =  extendedData;		
	}
    public Serializable getExtendedData() {
        return this.extendedData;
    }

	public String getUrl() {
		return url;
	}

	public void setReady(boolean ready) 
	{
		this.isReady = ready;
	}

    /**
     * Read only by the weather and traffic branches of the click handler.
     */
    public void setNextScreenTitle(String nextScreenTitle) {
        this.nextScreenTitle = nextScreenTitle;
    }

	public void setSrcUrl(String srcUrl) {
		this.srcUrl = srcUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	public String getDestType() {
		return destType;
	}

	public void setDestType(String dest) {
		this.destType = dest;
	}
	public String getLine1() {
		return line1;
	}

	public void setLine1(String line1) {
		this.line1 = line1;
	}

	public String getLine2() {
		return line2;
	}

	public void setLine2(String line2) {
		this.line2 = line2 ;		
	}

	public String getImgMd5() {
		return imgMd5;
	}
	public void setImgMd5(String imgMd5) {
		this.imgMd5 = imgMd5;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;	
	}

	/**
	 * Not-ready first, so a tap during reuse does nothing until the cell is filled and marked
	 * ready again.
	 */
	public void clearBlockData() {
		super.clearBlockData();
		isReady = false;
		url = "";
		srcUrl = "";
		destType = "";
		line1 = "";
		line2 = "";
		imgUrl = "";
		imgMd5 = "";

		extendedData = null;
	}


}
