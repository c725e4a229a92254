/*
 * Checks what the application sets up on a fresh start: it is the getInstance singleton, it stores
 * schema version 22 and the ColorBitmap flag in UserPref, and it writes the first cell background
 * and the tag history file.
 */
package com.evvevan.ClassUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ClassUpApplicationTest {

    /** A fresh install starts logged out: the schema version is set and the cell backgrounds are written. */
    @Test
    public void freshStartPreparesTheApplication() {
        ClassUpApplication app = ApplicationProvider.getApplicationContext();
        // Robolectric creates the manifest's application class, so the provider's context and the
        // static instance are one object.
        assertSame(app, ClassUpApplication.getInstance());
        SharedPreferences prefs = app.getSharedPreferences("UserPref", Context.MODE_PRIVATE);
        assertEquals(22, prefs.getInt("dbVersion", 0));
        assertTrue(prefs.getBoolean("ColorBitmap", false));
        assertTrue(new File(app.filesDir + "cellBackground_0.jpeg").exists());
        assertTrue(new File(app.tagHistoryDir + "tags.txt").exists());
    }
}
