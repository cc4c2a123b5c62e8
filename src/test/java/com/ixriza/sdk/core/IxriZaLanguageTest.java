/*
 * Checks IxriZaLanguage.getLanguageByIndex. An index inside the enum gives that constant, whose
 * language string IxriZaCore then reports; -1 or one past the end gives null.
 */
package com.ixriza.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IxriZaLanguageTest {

    @Test
    public void goodIndexGivesItsLanguageAndCode() {
        IxriZaLanguage language = IxriZaLanguage.getLanguageByIndex(1);
        assertEquals(IxriZaLanguage.values()[1], language);
        IxriZaCore.setGameLanguage(language);
        assertEquals(language.getLanguage(), IxriZaCore.getGameLanguageStr());
    }

    @Test
    public void badIndexGivesNull() {
        assertNull(IxriZaLanguage.getLanguageByIndex(-1));
        // values().length is the first index past the end, the upper edge of the range.
        assertNull(IxriZaLanguage.getLanguageByIndex(IxriZaLanguage.values().length));
    }
}
