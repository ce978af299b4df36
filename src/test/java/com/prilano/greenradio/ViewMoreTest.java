/*
 * Opens the "view more" screen of three hub modules in turn and checks its paging. Each screen
 * shows its first page, and the given last item appears only after the user drags past the end and
 * the next page is appended. The loading bar then goes, and back returns to the hub. viewMore
 * finds the module's title by scrolling the hub row by row, and moreList returns the fragment's
 * list only while the fragment and its view exist, so null marks the screen closed.
 */
package com.prilano.greenradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prilano.greenradio.view.video.VideoModuleViewMoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ViewMoreTest {

    @Test
    public void viewMoreListsPopularLatestAndCategoryVideosPageByPage() throws Exception {
        try (Launcher launcher = VideoScreens.start()) {
            launcher.activity.getWindow().getDecorView().findViewWithTag("Video").performClick();
            VideoScreens.scrollTo(launcher, "Most Watched");
            RecyclerView hub = launcher.activity.findViewById(R.id.videoModuleRecyclerView);
            // 26 videos, 22 of them local; a page holds 20. Each list ends with its oldest or least watched.
            viewMore(launcher, hub, "Most Watched", "Community garden plots open for sign-up");
            // The same hub is reused: each call leaves it as it was by going back, so the next
            // module can be found.
            viewMore(launcher, hub, "Latest Videos", "Heat and humidity: what to expect this summer");
            viewMore(launcher, hub, "Local", "Community garden plots open for sign-up");
        }
    }

    /** Opens the module's "view more", scrolls to the end, sees the next page come, and goes back. */
    private static void viewMore(Launcher launcher, RecyclerView hub, String module, String lastOfNextPage) throws Exception {
        TextView title = null;
        // Stops at the first row where the title shows; if it never does, title stays null.
        for (int i = 0; title == null && i < hub.getAdapter().getItemCount(); i++) {
            hub.scrollToPosition(i);
            launcher.waitFor("the hub to settle", () -> !hub.isLayoutRequested());
            title = VideoScreens.text(hub, module);
        }
        ((View) title.getParent()).findViewById(R.id.textview_view_more).performClick();
        // Requiring children, not just the list, means the first page has been laid out.
        launcher.waitFor("the view-more list", () -> moreList(launcher) != null && moreList(launcher).getChildCount() > 0);
        View screen = launcher.activity.getSupportFragmentManager().findFragmentByTag(VideoModuleViewMoreFragment.NAME).requireView();
        assertEquals(module, ((TextView) screen.findViewById(R.id.text_view_module_title)).getText().toString());

        RecyclerView list = moreList(launcher);
        int firstPage = list.getAdapter().getItemCount();
        // The first page's last row is laid out and must not yet show the next page's last item,
        // which shows the items come in pages rather than all at once.
        list.scrollToPosition(firstPage - 1);
        launcher.waitFor("the first page's end", () -> !list.isLayoutRequested());
        assertFalse(module, shows(list, lastOfNextPage));
        // the user drags on at the bottom: the next page comes under the first
        list.scrollBy(0, 10_000);
        // Any growth counts; the size of the added page is not checked.
        launcher.waitFor("the next page", () -> list.getAdapter().getItemCount() > firstPage);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        launcher.waitFor(lastOfNextPage + " at the end", () -> shows(list, lastOfNextPage));
        launcher.waitFor("the loading bar to go", () -> !screen.findViewById(R.id.load_more_progress_bar).isShown());

        screen.findViewById(R.id.view_more_back_image_view).performClick();
        // moreList turns null once the fragment is gone or its view destroyed.
        launcher.waitFor("the hub again", () -> moreList(launcher) == null);
    }

    private static RecyclerView moreList(Launcher launcher) {
        Fragment more = launcher.activity.getSupportFragmentManager().findFragmentByTag(VideoModuleViewMoreFragment.NAME);
        return more == null || more.getView() == null ? null : more.getView().findViewById(R.id.view_more_module_recycler_view);
    }

    private static boolean shows(RecyclerView list, String text) {
        // A pending layout counts as not shown, so a list in the middle of updating is never taken
        // as a match.
        return !list.isLayoutRequested() && VideoScreens.text(list, text) != null;
    }
}
