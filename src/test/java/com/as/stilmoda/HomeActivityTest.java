/*
 * Tests HomeActivity with users made on the stub: a new user joins the common topic and one named
 * after its id, and a job is scheduled; tabs and pager stay in step, with the current page's tab
 * grey and the others transparent; a stored user without an id joins only the common topic and
 * AddChildActivity closes at once; the three menu tiles open the children page, the image viewer
 * and the web site.
 */
package com.as.stilmoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.app.JobIntentService;
import androidx.viewpager.widget.ViewPager;

import com.as.stilmoda.addchild.AddChildActivity;
import com.as.stilmoda.fragments.HomeFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeActivityTest extends AppHarness {

    /**
     * Casts to ColorDrawable, so a tab whose background is another drawable type throws
     * ClassCastException.
     */
    private static int background(HomeActivity home, int id) {
        return ((ColorDrawable) home.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void tabsAndSwipesMoveThePagerAndHighlightAndTopicsAreJoined() throws Exception {
        JSONObject user = newUser("Paolo", "segreta");
        storeUser(user);
        // JobIntentService keeps the scheduler of the first app it met; this test's app needs its own
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        HomeActivity home = open(HomeActivity.class);
        idle();
        List<String> topics = new ArrayList<>();
        // Log lines are taken in order, so the test also checks that All is subscribed before C_
        // followed by the id, for example C_42 for user 42.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseMessaging")) {
            topics.add(item.msg);
        }
        assertEquals(List.of("subscribed to topic All", "subscribed to topic C_" + user.getInt("id")), topics);
        JobScheduler jobs = home.getApplication().getSystemService(JobScheduler.class);
        assertEquals(99, jobs.getAllPendingJobs().get(0).getId());

        ViewPager pager = home.findViewById(R.id.pager);
        int grey = home.getResources().getColor(R.color.light_grey);
        assertEquals(grey, background(home, R.id.tab_home));
        // Tabs map to pages: tab_home 0, tab_order 1, tab_contact 2.
        click(home.findViewById(R.id.tab_contact));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(grey, background(home, R.id.tab_contact));
        assertEquals(Color.TRANSPARENT, background(home, R.id.tab_home));
        click(home.findViewById(R.id.tab_order));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(grey, background(home, R.id.tab_order));

        // Setting the page directly acts like a swipe; idle lets the page-change callback move the
        // highlight.
        pager.setCurrentItem(0);
        idle();
        assertEquals(grey, background(home, R.id.tab_home));
        assertEquals(Color.TRANSPARENT, background(home, R.id.tab_order));
    }

    @Test
    public void unreadableStoredUserJoinsOnlyTheCommonTopicAndCannotAddAChild() {
        // "{}" is non-empty, so HomeActivity opens, but it has no id, so no C_ topic is joined.
        storeUser("{}");
        HomeActivity home = open(HomeActivity.class);
        idle();
        assertEquals("subscribed to topic All", ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg);
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseMessaging").size());
        assertFalse(home.isFinishing());
        assertTrue(open(AddChildActivity.class).isFinishing());
    }

    @Test
    public void menuTilesOpenTheChildrenPageTheMenuImageAndTheWebSite() throws Exception {
        storeUser(newUser("Marta", "segreta"));
        HomeActivity home = open(HomeActivity.class);
        ListView menu = fragment(home, HomeFragment.class).requireView().findViewById(R.id.listview);
        assertEquals(3, menu.getAdapter().getCount());
        View first = menu.getAdapter().getView(0, null, menu);
        View second = menu.getAdapter().getView(1, null, menu);
        assertTrue(first.getLayoutParams().height > second.getLayoutParams().height);

        shadowOf(menu).performItemClick(0);
        idle();
        // Tile 0 moves the pager to page 1, the same page tab_order shows.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());

        shadowOf(menu).performItemClick(1);
        Intent gallery = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryItemViewer.class.getName(), gallery.getComponent().getClassName());
        GalleryItemViewer viewer = open(GalleryItemViewer.class, gallery);
        ImageView image = viewer.findViewById(R.id.ivGallery);
        // The image arrives asynchronously, so the test waits for the drawable, then taps the
        // first child of the image's parent, which must finish the viewer.
        waitFor(() -> image.getDrawable() != null);
        click(((ViewGroup) image.getParent()).getChildAt(0));
        assertTrue(viewer.isFinishing());

        shadowOf(menu).performItemClick(2);
        Intent web = shadowOf(home).getNextStartedActivity();
        WebviewActivity site = open(WebviewActivity.class, web);
        // WebviewActivity starts a VIEW intent for the site as soon as it opens, so the page is
        // handed to another app.
        Intent view = shadowOf(site).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://www.brand.example"), view.getData());
        click(site.findViewById(R.id.btn_back));
        assertTrue(site.isFinishing());
    }
}
