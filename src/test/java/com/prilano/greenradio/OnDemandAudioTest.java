/*
 * Checks the Audio tab end to end. It prepares the audio service and a playable episode URL, opens
 * the tab and checks the three podcast rows in order. It then opens one show and its three
 * episodes, taps an episode, and waits for the service to play that URL and for the row to switch
 * to the pause icon. Rows are read from the visible children of a RecyclerView, so only laid-out
 * rows are seen. The list helper prefers the show fragment's own list, when there is one, over the
 * podcasts underneath it.
 */
package com.prilano.greenradio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilano.greenradio.controller.OnDemandShowFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import content.ContentServer;

/**
 * The Audio tab: the config's podcasts, a show's episodes and playing one.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OnDemandAudioTest {

    /**
     * This URL is both made playable and compared with what the service plays, so it must match
     * the episode's media URL on the fixed-port server.
     */
    private static final String EPISODE = "http://127.0.0.1:" + ContentServer.PORT + "/media/newsmakers-2.mp3";

    @Test
    public void audioTabListsThePodcastsAndPlaysAnEpisode() throws Exception {
        ContentServer server = ContentServer.start();
        AudioSetup.grantPermissions();
        CityNewsAudioService service = AudioSetup.bindableService();
        AudioSetup.playable(EPISODE);
        try (Launcher launcher = Launcher.start(server)) {
            CityNewsActivity activity = launcher.activity;
            TrafficTest.bottomItem(activity, "Audio").performClick();
            // Waiting for all three rows first avoids comparing against a partly filled list.
            launcher.waitFor("the podcasts", () -> rows(activity).size() == 3);
            assertEquals(List.of("Traffic and Weather", "Weekend Forecast", "Newsmakers"), rows(activity));

            row(activity, "Newsmakers").performClick();
            // The show fragment can exist before its episodes are bound, so an episode title must
            // appear as well.
            launcher.waitFor("the show", () -> activity.getSupportFragmentManager().findFragmentByTag(OnDemandShowFragment.NAME) != null
                    && rows(activity).contains("Inside the harbour clean-up"));
            assertEquals(List.of("The mayor on the new transit line", "Inside the harbour clean-up", "Port Alder's new library"), rows(activity));

            View episode = row(activity, "Inside the harbour clean-up");
            episode.performClick();
            launcher.waitFor("the episode to play", service::isPlaying);
            assertEquals(EPISODE, service.getDataInfo().getUrl());
            // The row is looked up again on each poll, because a rebind can move the title to a
            // different view.
            launcher.waitFor("the pause icon", () -> shadowOf(((ImageView) row(activity, "Inside the harbour clean-up")
                    .findViewById(R.id.icon)).getDrawable()).getCreatedFromResId() == R.drawable.radio_pause);
        }
    }

    /** The shown audio list, the top one when a show covers the podcasts. */
    private static RecyclerView list(CityNewsActivity activity) {
        OnDemandShowFragment show = (OnDemandShowFragment) activity.getSupportFragmentManager().findFragmentByTag(OnDemandShowFragment.NAME);
        // Without a visible show, the first RecyclerView that Launcher.find returns from the
        // window is read.
        return show != null && show.getView() != null ? show.getView().findViewById(R.id.recycler) : Launcher.find(activity.getWindow().getDecorView(), RecyclerView.class);
    }

    private static List<String> rows(CityNewsActivity activity) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = list(activity);
        // A null list yields no rows, so waits can poll before the tab's list exists.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return titles;
    }

    private static View row(CityNewsActivity activity, String title) {
        RecyclerView list = list(activity);
        // Unlike rows, this expects the list to exist and searches only the children that are laid
        // out.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }
}
