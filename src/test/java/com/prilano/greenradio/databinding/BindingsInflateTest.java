/*
 * Finds every generated view binding class by listing the directory that holds the compiled
 * ApplicationActivityBinding, then calls each class's static inflate reflectively into a themed
 * FrameLayout. Any exception is collected rather than thrown at once, so a single run reports
 * every broken layout together with its binding name.
 */
package com.prilano.greenradio.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every binding class inflates its layout and binds: a layout that lacks a view its binding needs,
 * or holds it under another class, fails here.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingsInflateTest {

    @Test
    public void everyLayoutInflatesThroughItsBinding() throws Exception {
        // The AppTheme wrapper lets theme attributes in the layouts resolve during inflation.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        int count = 0;
        // The scan works only while the classes sit as files on disk; a class resource inside a
        // jar would not convert into a File directory.
        File dir = new File(BindingsInflateTest.class.getResource("ApplicationActivityBinding.class").toURI()).getParentFile();
        for (String file : dir.list()) {
            if (!file.endsWith("Binding.class")) {
                continue;
            }
            // The class name is derived from the file name, so nested classes whose names end in
            // Binding.class would be loaded as well.
            Class<?> bindingClass = Class.forName("com.prilano.greenradio.databinding." + file.replace(".class", ""));
            ViewGroup parent = new FrameLayout(context);
            try {
                ViewBinding binding;
                try {
                    Method inflate = bindingClass.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
                    binding = (ViewBinding) inflate.invoke(null, inflater, parent, false);
                } catch (NoSuchMethodException mergeLayout) {
                    binding = (ViewBinding) bindingClass.getMethod("inflate", LayoutInflater.class, ViewGroup.class).invoke(null, inflater, parent);
                }
                assertNotNull(binding.getRoot());
            } catch (Exception e) {
                // Reflection wraps the real error in an InvocationTargetException, so its cause is
                // what gets reported.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                failures.add(bindingClass.getSimpleName() + ": " + cause);
            }
            count++;
        }
        // Comparing with an empty list puts every failure into the assertion message.
        assertEquals(new ArrayList<String>(), failures);
        // The lower bound catches a scan that silently found too few classes.
        assertTrue(count >= 62);
    }
}
