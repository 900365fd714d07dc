/*
 * Checks that ApiClient.translate handles texts built from parts: a label with a value, a prefix,
 * rows joined by " · " with their numbers kept, and text split into lines. The first argument of
 * each assertion names the case.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TranslateTest {
    @Test
    public void compositeTextsAreTranslatedPartByPart() {
        assertEquals("{n} row","Συσκευή: AB12-CD34",ApiClient.translate("el","Device: AB12-CD34"));
        assertEquals("prefix and join","Repli M3U Préparation TV en direct · 100 / 2400",ApiClient.translate("fr","M3U fallback Preparing Live TV · 100 / 2400"));
        assertEquals("join of a number row","تجربة مجانية · الأيام المتبقية: 3",ApiClient.translate("ar","Free trial · 3 days remaining"));
        assertEquals("lines","Η αναπαραγωγή απέτυχε. Δοκιμάστε άλλο κανάλι και στείλτε μας αυτόν τον κωδικό σφάλματος.\nΚωδικός: ERROR_CODE_UNSPECIFIED",
                ApiClient.translate("el","Playback failed. Try another channel and send us this error code.\nCode: ERROR_CODE_UNSPECIFIED"));
    }
}
