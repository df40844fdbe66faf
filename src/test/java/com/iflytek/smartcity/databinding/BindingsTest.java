/*
 * Loads every compiled class in the databinding package by name, inflates each through its static
 * inflate(LayoutInflater) with an activity's inflater, and checks that getRoot returns an instance
 * of its declared type and that every public field holds a non-null view after inflation. The
 * class list comes from the build output folder, so the run depends on the working directory being
 * the module root after compilation.
 */
package com.iflytek.smartcity.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    @Test
    public void everyBindingInflatesItsLayoutAndBindsEveryView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] classes = new File("target/classes/com/iflytek/smartcity/databinding").list();
        // list() counts every .class file in the folder, nested classes included, so adding or
        // removing any binding class changes this number.
        assertEquals(13, classes.length);
        for (String name : classes) {
            Class<?> type = Class.forName(getClass().getPackage().getName() + "." + name.replace(".class", ""));
            // inflate is static, so invoke is given a null receiver.
            Object binding = type.getMethod("inflate", LayoutInflater.class).invoke(null, LayoutInflater.from(activity));
            Object root = type.getMethod("getRoot").invoke(binding);
            assertTrue(name, type.getMethod("getRoot").getReturnType().isInstance(root));
            for (Field view : type.getFields()) {
                assertNotNull(name + "." + view.getName(), view.get(binding));
            }
        }
    }
}
