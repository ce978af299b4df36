/*
 * Builds a three-page ViewPager with titled blank pages, attaches a ViewPagerHorizontalTabBar
 * configured through an attribute set, and records every callback in one list so their order can
 * be checked. The bar is expected to add one tab view per page, in page order, when the pager is
 * set. On a tab click and on a direct pager change, it is expected to report the tab selection
 * before the pager's own page listener runs.
 */
package com.prilano.library.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prilano.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** One tab per page, titled by the adapter; a tapped tab turns the pager to its page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewPagerHorizontalTabBarTest {

    private static final String[] TITLES = {"News", "Weather", "Traffic"};

    @Test
    public void tabsFollowThePagerBothWays() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ViewPager pager = new ViewPager(activity);
        // Minimal adapter: each page is a bare View added to the container, and isViewFromObject
        // compares identity because instantiateItem returns the view itself.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                final View page = new View(activity);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        // The tab layout is the platform's one-line list item, whose root is a TextView; the
        // callbacks below cast each tab view to TextView on that basis.
        final AttributeSet attributes = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tabbar_tabViewLayoutId, "@android:layout/simple_list_item_1")
                .addAttribute(R.attr.tabbar_underlineColor, "#ff0000")
                .build();
        final ViewPagerHorizontalTabBar tabBar = new ViewPagerHorizontalTabBar(activity, attributes);
        final List<String> calls = new ArrayList<>();

        tabBar.setViewPager(pager, new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                calls.add("page " + position);
            }
        }, new ViewPagerHorizontalTabBar.OnTabViewCallbacks() {
            @Override
            public void onTabViewAdded(View view, int position) {
                calls.add("added " + ((TextView) view).getText());
            }

            @Override
            public void onTabViewSelected(View view, int position, View lastView, int lastPosition) {
                calls.add("selected " + ((TextView) view).getText() + " after " + ((TextView) lastView).getText());
            }
        });
        // The attribute's "#ff0000" has no alpha digits, so it is read as opaque red, 0xffff0000.
        assertEquals(0xffff0000, tabBar.getUnderlineColor());
        assertEquals(List.of("added News", "added Weather", "added Traffic"), calls);

        calls.clear();
        // The tab views sit in a ViewGroup that is the bar's first child, not directly in the bar.
        final ViewGroup tabs = (ViewGroup) tabBar.getChildAt(0);
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        // Each selection reports the new tab together with the previous one before onPageSelected.
        // Clicking tab 2 from page 0 gives "Traffic after News" then "page 2". setCurrentItem(1)
        // then gives "Weather after Traffic" then "page 1".
        assertEquals(List.of("selected Traffic after News", "page 2", "selected Weather after Traffic", "page 1"), calls);
    }
}
