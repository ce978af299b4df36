package com.prilano.greenradio;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appResourceResolvesInTheAppContext() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.prilano.greenradio", context.getPackageName());
        assertEquals("CityNews", context.getString(R.string.app_name));
    }
}
