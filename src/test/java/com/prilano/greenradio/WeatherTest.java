package com.prilano.greenradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSystemClock;

import content.ContentServer;

/**
 * The weather in the header and in its overlay, from the stand-in's weather feed (current 14°,
 * code 30, today 19/9, then five forecast days).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WeatherTest {

    /** The ad manager's clock is Robolectric's, so that the ad feed can come due for its refresh. */
    @Test
    @Config(instrumentedPackages = "com.prilano.advertising")
    public void headerAndOverlayShowTheFeed() throws Exception {
        // the first day's icon code is outside the app's icons 00..40
        Path data = Files.createTempDirectory("content");
        Files.writeString(data.resolve("weather.xml"), Files.readString(Paths.get("stubs", "content", "weather.xml"))
                .replace("<icon>12</icon>", "<icon>45</icon>"));
        try (Launcher launcher = Launcher.start(ContentServer.start(ContentServer.PORT, data))) {
            CityNewsActivity activity = launcher.activity;
            TextView temperature = activity.findViewById(R.id.weatherStatusText);
            ImageView icon = activity.findViewById(R.id.weatherStatusIcon);
            launcher.waitFor("the weather", temperature::isShown);
            if ("0°".equals(temperature.getText().toString())) {
                // the feed came before the temperature, which the header takes at the next refresh
                refresh(activity);
            }
            launcher.waitFor("the current temperature", () -> "14°".equals(temperature.getText().toString()));
            assertTrue("condition icon 30", ((BitmapDrawable) icon.getDrawable()).getBitmap()
                    .sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.weather_fragment_icon_30)));

            View overlay = activity.findViewById(R.id.weatherOverlay);
            assertFalse(overlay.isShown());
            // the overlay's ad comes with the ad feed's refresh
            ShadowSystemClock.advanceBy(Duration.ofSeconds(900));
            activity.findViewById(R.id.weatherStatusContainer).performClick();
            assertTrue(overlay.isShown());
            ViewGroup ad = activity.findViewById(R.id.weatherAd);
            launcher.waitFor("the weather ad", () -> ad.getChildCount() == 1);
            List<String> expected = new ArrayList<>(List.of("TODAY", "H 19°", "L 9°"));
            String[][] days = {{"16", "8"}, {"21", "10"}, {"23", "12"}, {"20", "13"}};
            for (int i = 0; i < days.length; i++) {
                expected.add(LocalDate.now().plusDays(i + 1).getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.US).toUpperCase());
                expected.add("H " + days[i][0] + "°");
                expected.add("L " + days[i][1] + "°");
            }
            assertEquals(expected, cells(activity));
            ViewGroup forecast = activity.findViewById(R.id.forecast);
            assertNull(((BitmapDrawable) ((ImageView) forecast.getChildAt(1).findViewById(R.id.icon)).getDrawable()).getBitmap());
        } finally {
            Files.delete(data.resolve("weather.xml"));
            Files.delete(data);
        }
    }

    @Test
    public void withoutNetworkOrFeedTheWeatherFallsBack() throws Exception {
        ContentServer server = ContentServer.start();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // no network when the weather is first asked for: the overlay shows the fallback text
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try (Launcher launcher = Launcher.start(server)) {
            CityNewsActivity activity = launcher.activity;
            View header = activity.findViewById(R.id.weatherStatusContainer);
            header.performClick();
            launcher.waitFor("the fallback text", () -> launcher.visibleTexts().contains(activity.getString(R.string.citynews_weather_fragment_default)));

            // the network is back: the next refresh shows the weather
            shadowOf(connectivity).setActiveNetworkInfo(network);
            refresh(activity);
            launcher.waitFor("the header", header::isShown);

            // the feed's server is gone: the header hides at the next refresh
            launcher.server.stop();
            refresh(activity);
            launcher.waitFor("the header to hide", () -> !header.isShown());
        }
    }

    /** Lets the weather's refresh period pass. */
    private static void refresh(CityNewsActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.getResources().getInteger(R.integer.weather_fragment_update)));
    }

    /** The texts of the forecast cells, day by day. */
    private static List<String> cells(CityNewsActivity activity) {
        List<String> texts = new ArrayList<>();
        ViewGroup forecast = activity.findViewById(R.id.forecast);
        for (int i = 0; forecast != null && i < forecast.getChildCount(); i++) {
            View cell = forecast.getChildAt(i);
            for (int id : new int[]{R.id.day, R.id.high, R.id.low}) {
                TextView text = cell.findViewById(id);
                if (text != null) {
                    texts.add(text.getText().toString());
                }
            }
        }
        return texts;
    }
}
