/*
 * Checks how the home screen cells of MainActivity react to clicks. It covers the current-playing
 * cell and its image, the weather, traffic and club more cells, and a more cell that is not ready.
 * Broadcast extras are read through LocalBroadcasts.extras, which joins values with "|". The club
 * cell opens WebContentActivity for a login until a token is stored in the default shared
 * preferences, and after that it broadcasts like the other cells.
 */
package com.mirabex.tunekast3.verticalui;

import static com.mirabex.tunekast3.LocalBroadcasts.extras;
import static com.mirabex.tunekast3.verticalui.HomeScreenTest.CLICKED;
import static com.mirabex.tunekast3.verticalui.HomeScreenTest.cells;
import static com.mirabex.tunekast3.verticalui.HomeScreenTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.mirabex.tunekast3.LocalBroadcasts;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.activities.WebContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CellsTest {

    private static final String MENU_CLICKED = "com.mirabex.KLOSFM.menuItemClicked";
    /**
     * These are the keys read from each menu broadcast, in the order their values are joined.
     */
    private static final String[] MENU_EXTRAS = {"com.mirabex.KLOSFM.menuItemExtras",
            "com.mirabex.KLOSFM.EXTRA_APP_REF_NAME", "nxt_scrn_url", "nxt_scrn_title"};
    private static final String URL = "https://station.example.com/";

    @Test
    public void theCurrentPlayingCellBroadcastsItsItemFromTheCellAndItsImage() {
        VerticalViewCurrentPlayingCell cell = cells(launch(), VerticalViewCurrentPlayingCell.class).get(0);
        LocalBroadcasts broadcasts = new LocalBroadcasts(CLICKED);
        cell.performClick();
        cell.getImageView().performClick();
        List<Intent> received = broadcasts.received();
        // The cell and its image view each send the same item, so two identical broadcasts arrive.
        assertEquals(2, received.size());
        for (Intent intent : received) {
            assertEquals("show|" + URL + "shows/morning|The Morning Show|News, music and guests until 10|" + URL
                            + "img/morning.jpg|5f1c0b6e9a7d4c2e8b3a1f0d6c9e2a47|current_show",
                    extras(intent, "action_type", "action_url", "line2", "line3", "img_url", "img_md5",
                            "com.mirabex.KLOSFM.EXTRA_ANALYTIC_EVENT"));
        }
        // Once clearBlockData has run, a click sends nothing and the count stays at 2.
        cell.clearBlockData();
        cell.performClick();
        assertEquals(2, broadcasts.received().size());
    }

    @Test
    public void weatherAndTrafficCellsBroadcastTheStationsUrls() {
        // The more cells come in layout order: weather, then traffic, then the club cell at index
        // 2.
        List<VerticalViewMoreCell> more = cells(launch(), VerticalViewMoreCell.class);
        LocalBroadcasts broadcasts = new LocalBroadcasts(MENU_CLICKED);
        more.get(0).performClick();
        more.get(1).performClick();
        assertEquals("weather|Weather|" + URL + "weather|Local weather", extras(broadcasts.received().get(0), MENU_EXTRAS));
        assertEquals("traffic|Traffic|" + URL + "traffic|Traffic report", extras(broadcasts.received().get(1), MENU_EXTRAS));
    }

    @Test
    public void aCellThatNeedsALoginOpensTheLoginScreenUntilATokenIsStored() {
        MainActivity activity = launch();
        VerticalViewMoreCell club = cells(activity, VerticalViewMoreCell.class).get(2);
        LocalBroadcasts broadcasts = new LocalBroadcasts(MENU_CLICKED);
        club.performClick();
        // Without a stored token the click broadcasts nothing and starts the login screen for a
        // result instead.
        assertTrue(broadcasts.received().isEmpty());
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1499, login.requestCode);
        assertEquals(WebContentActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(URL + "login|Listener club sign in|club",
                extras(login.intent, "content_url", "login_title", "login_token"));

        // The login screen takes login_title as its title and loads content_url into the WebView,
        // the first child of the content view.
        WebContentActivity web = Robolectric.buildActivity(WebContentActivity.class, login.intent).setup().get();
        assertEquals("Listener club sign in", web.getTitle().toString());
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(URL + "login", shadowOf(webView).getLastLoadedUrl());

        // commit() writes synchronously, so the token is stored before the next click.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("stored_login_token_club", "t").commit();
        club.performClick();
        assertEquals("web|web|" + URL + "club|Listener club|" + URL + "club/feed|" + URL + "club",
                extras(broadcasts.received().get(0), MENU_EXTRAS[0], MENU_EXTRAS[1], MENU_EXTRAS[2], MENU_EXTRAS[3],
                        "src_url", "view_type"));
        // Once the token is stored, the click starts no further login screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void aMoreCellThatIsNotReadyIgnoresClicksAndItsImageTakesTheThemeColour() {
        VerticalViewMoreCell weather = cells(launch(), VerticalViewMoreCell.class).get(0);
        ImageView image = weather.findViewById(R.id.more_view_image_view);
        // The image is tinted with #1565C0 in SRC_IN mode. PorterDuffColorFilter equality compares
        // colour and mode, so a newly built filter matches.
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#1565C0"), PorterDuff.Mode.SRC_IN), image.getColorFilter());

        LocalBroadcasts broadcasts = new LocalBroadcasts(MENU_CLICKED);
        // Once setReady(false) has run, the cell ignores clicks and sends no menu broadcast.
        weather.setReady(false);
        weather.performClick();
        assertTrue(broadcasts.received().isEmpty());
    }
}
