/*
 * Changes the app language from the Language menu, then checks that the activity is recreated and
 * its screens, including the settings page, show Greek and then Arabic text.
 */
package com.garudaplayer.pro;

import static com.garudaplayer.pro.AppDriver.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers="w960dp-h540dp-land")
public class LanguageTest {
    @Test
    public void choosingALanguageRecreatesTheScreensInIt() {
        MainActivity english=start();
        click("Language");
        choose("Ελληνικά");
        // AppDriver.run swaps in the recreated activity, so a different instance shows that the
        // change rebuilt it.
        assertNotSame(english,activity);
        assertTrue(screenText(),shows("Προσθέστε μια λίστα αναπαραγωγής για να ξεκινήσετε.") && shows("Γλώσσα"));
        click("Ρυθμίσεις");
        assertTrue(screenText(),shows("Προσθήκη άλλης λίστας") && shows("Συσκευή: ") && shows("Δωρεάν δοκιμή · Απομένουν"));
        activity.onBackPressed();
        click("Γλώσσα");
        choose("العربية");
        assertTrue(screenText(),shows("أضف قائمة تشغيل لبدء المشاهدة."));
    }
}
