/*
 * Tests the language screen. @Before stores English as "Lang" and "Lang_Country" so every test
 * starts from a known locale. Choosing a language by button or by list row stores both codes and
 * restarts the screen. follow(Language.class) returns the rebuilt activity, whose configuration
 * locale is then checked.
 */
package com.pritatra;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.pritatra.util.SessionSave;

import org.junit.Before;
import org.junit.Test;

public class LanguageTest extends AppTest {

    @Before
    public void inEnglish() {
        SessionSave.saveSession("Lang", "en", app());
        SessionSave.saveSession("Lang_Country", "en_US", app());
    }

    /**
     * performItemClick needs a row view, so one is built from the adapter; the position also
     * serves as the row id.
     */
    private static Language clickRow(int position) {
        Language lang = start(Language.class);
        ListView list = (ListView) lang.findViewById(R.id.language_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return lang;
    }

    /**
     * The first locale of the activity's resource configuration shows which language the rebuild
     * actually applied.
     */
    private static String language(Activity act) {
        return act.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    @Test
    public void aLanguageButtonStoresItReloadsTheConfigAndRebuildsTheScreen() {
        // "About" is emptied first, so finding its text again afterwards proves the language
        // button fetched it anew.
        SessionSave.saveSession("About", "", app());
        Language lang = start(Language.class);
        lang.findViewById(R.id.btn_lanuage_vt).performClick();
        Language rebuilt = follow(Language.class);
        assertEquals("vi", SessionSave.getSession("Lang", lang));
        assertEquals("vi_VN", SessionSave.getSession("Lang_Country", lang));
        assertEquals("Book a taxi, send a parcel or get help at home, all from one app.", SessionSave.getSession("About", lang));
        assertEquals("vi", language(rebuilt));
    }

    @Test
    public void theDeutschRowStoresGerman() {
        Language lang = clickRow(1);
        // Ties list position 1 to the Deutsch entry, so the stored "de" is known to come from that
        // row.
        assertEquals("Deutsch", lang.langList.get(1));
        assertEquals("de", SessionSave.getSession("Lang", lang));
        assertEquals("de_DE", SessionSave.getSession("Lang_Country", lang));
        assertEquals("de", language(follow(Language.class)));
    }

    @Test
    public void theEnglishRowKeepsTheStoredEnglish() {
        Language lang = clickRow(0);
        // The English row leaves "en_US" as stored, yet the screen still shows the toast and
        // restarts.
        assertEquals("en_US", SessionSave.getSession("Lang_Country", lang));
        assertEquals("Language changed.", latestToast());
        follow(Language.class);
    }
}
