/*
 * One test walks through first launch. Host.start shows the splash screen, and the bundled
 * database is copied so speed dials exist. Accepting the terms opens home, and a second start
 * skips the terms. Both copy methods fail with IOException when the database path is a directory.
 */
package com.ixvelor.downloader.app;

import android.app.Activity;

import com.ixvelor.downloader.app.database.DBHandler;
import com.ixvelor.downloader.app.model.SpeedDial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startCopiesTheDatabaseAndAcceptingTheTermsOpensTheBrowser() throws Exception {
        Activity terms = Host.start();
        assertTrue(terms instanceof SplashActivity);
        List<SpeedDial> dials = BrowserApp.getDatabaseInstance().getAllSpeedDials();
        // The copied database's first speed dial is titled "Add".
        assertEquals("Add", dials.get(0).getTitle());

        Host.viewWithText(terms.getWindow().getDecorView(), "Accept and Enter").performClick();
        Activity home = Host.follow(terms);
        assertTrue(home instanceof HomeActivity);
        assertTrue(Host.screenText(home).contains("Add"));
        // a second start goes straight to the browser
        assertTrue(Host.start() instanceof HomeActivity);
        // a copy that cannot write the database file fails
        File file = home.getDatabasePath(DBHandler.DATABASE_NAME);
        // Replacing the database file with a directory makes both copy methods fail to write it.
        assertTrue(file.delete() && file.mkdir());
        assertThrows(IOException.class, BrowserApp.getDatabaseInstance()::copyDataBase);
        assertThrows(IOException.class, BrowserApp.getDatabaseInstance()::copyDataBaseFromAsset);
    }
}
