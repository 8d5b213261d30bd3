/*
 * Drives MainActivity under Robolectric with an event or a company JSON extra and checks the texts
 * shown, the button states and the intents the buttons start. Item texts contain HTML entities,
 * which are decoded differently depending on where the text ends up: the title and name decode
 * them, while the email subject keeps them raw. The shared helpers launch, click and
 * assertContacts are reused by ImagesTest and by both item types.
 */
package tortato.irpinia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The event and company screens as MainActivity shows them, and what their buttons start. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Single-quoted JSON, which org.json's tokenizer accepts. The entities in nome and descrizione
     * exercise decoding.
     */
    static final String EVENT = "{'id':'3','nome':'Fiera &amp; &euro;','inizio':'2016-03-05','fine':'2016-12-09','ora_inizio':'09:00:00',"
            + "'ora_fine':'18:15:00','descrizione':'Tipici &egrave; &euro;','lat':'40.1','lon':'15.2','mail':'f@example.org','tel1':'0825111'}";
    static final String COMPANY = "{'id':'9','nome':'Forno &amp; Co','comune':'Ariano','provincia':'AV','descrizione':'Pane &egrave; dolci',"
            + "'lat':'41.1','lon':'15.1','mail':'p@example.org','tel1':'0825222'}";
    /**
     * Social buttons, which are expected dimmed yet enabled.
     */
    static final int[] SOCIAL = {R.id.facebookBtn, R.id.twitterBtn, R.id.plusBtn, R.id.instaBtn};

    /**
     * setup() drives the activity through create, start and resume, so the fragment's views exist
     * on return.
     */
    static Activity launch(String extra, String json) {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(extra, json)).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the intent that the click started, taking it off Robolectric's queue, or null when
     * the click started nothing.
     */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Each id must have background alpha 80 and the given enabled state.
     */
    static void assertDimmed(Activity activity, boolean enabled, int... ids) {
        for (int id : ids) {
            assertEquals(80, activity.findViewById(id).getBackground().getAlpha());
            assertEquals(enabled, activity.findViewById(id).isEnabled());
        }
    }

    /** After a rotation the restored screen stands alone and still shows its item. */
    static void assertTurns(String extra, String json, int id, String text) {
        // recreate() passes a saved Bundle to onCreate, so MainActivity adds no second fragment. A
        // single child of the content view proves that.
        Activity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(extra, json)).setup().recreate().get();
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        assertEquals(text, text(activity, id));
    }

    /**
     * Expects the text, a blank line and the closing sentence, and the first URLSpan's URL must be
     * the item's page.
     */
    static void assertLinked(String text, String link, CharSequence actual) {
        assertEquals(text + "\n\nPer maggiori informazioni visita Portal.example", actual.toString().trim());
        assertEquals(link, ((Spanned) actual).getSpans(0, actual.length(), URLSpan.class)[0].getURL());
    }

    @Test
    public void eventScreenShowsTheEvent() {
        Activity activity = launch("event", EVENT);
        assertEquals("Fiera & €", activity.getActionBar().getTitle());
        assertEquals("Fiera & €", text(activity, R.id.nome_evento));
        assertEquals("05", text(activity, R.id.data_da));
        // "2016-03-05" is split into the day "05" and the Italian month and year.
        assertEquals("marzo 2016", text(activity, R.id.mese_anno_da));
        assertEquals("fino al 09 dicembre 2016", text(activity, R.id.data_a));
        // Seconds are dropped: 09:00:00 and 18:15:00 become 09:00-18:15.
        assertEquals("Orario: 09:00-18:15", text(activity, R.id.ora_evento));
        assertEquals("Tipici è &euro;", text(activity, R.id.desc_evento)); // HTML 3 has no &euro;
        assertDimmed(activity, true, SOCIAL);
        assertTurns("event", EVENT, R.id.nome_evento, "Fiera & €");
    }

    @Test
    public void eventWithEqualTimesSaysWhenItStarts() {
        // Making ora_fine equal to ora_inizio switches to the "starts at" wording.
        assertEquals("Inizia alle ore 09:00", text(launch("event", EVENT.replace("18:15", "09:00")), R.id.ora_evento));
    }

    @Test
    public void companyScreenShowsTheCompany() {
        Activity activity = launch("company", COMPANY);
        assertEquals("Forno & Co", activity.getActionBar().getTitle());
        assertEquals("Forno & Co", text(activity, R.id.nome_company));
        assertEquals("Ariano", text(activity, R.id.comune_company));
        assertEquals("AV", text(activity, R.id.prov_company));
        assertEquals("Pane è dolci", text(activity, R.id.desc_company));
        assertDimmed(activity, true, SOCIAL);
        assertTurns("company", COMPANY, R.id.nome_company, "Forno & Co");
    }

    static void assertContacts(Activity activity, String latLon, String mail, String tel, String nome, String text, String page) {
        // Directions open the Maps app explicitly, with lat and lon joined by a comma as daddr.
        Intent maps = click(activity, R.id.mapsBtn);
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("http://maps.google.com/maps?daddr=" + latLon, maps.getDataString());
        assertEquals("com.google.android.apps.maps/com.google.android.maps.MapsActivity", maps.getComponent().flattenToString());

        // The email intent arrives wrapped in a chooser under EXTRA_INTENT.
        Intent chooser = click(activity, R.id.sendMsgBtn), email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Send Email", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertArrayEquals(new String[] {mail}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject uses the raw nome, entities included, unlike the screen title.
        assertEquals("Portal.example - " + nome, email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertLinked(text, page, email.getCharSequenceExtra(Intent.EXTRA_TEXT));

        Intent call = click(activity, R.id.callBtn);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + tel, call.getDataString());
    }

    @Test
    public void eventButtonsStartDirectionsEmailCallAndShare() {
        Activity activity = launch("event", EVENT);
        // The page URL is built from the item's id, here 3.
        String page = "http://portal.example/eventi/single/?id=3";
        // The email body decodes &euro; to €, whereas the screen description keeps it literal.
        assertContacts(activity, "40.1,15.2", "f@example.org", "0825111", "Fiera &amp; &euro;", "Tipici è €", page);
        Intent share = click(activity, R.id.shareBtn);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // An event shares only the plain page URL. A company, below, shares its description with a
        // link.
        assertEquals(page, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void companyButtonsStartDirectionsEmailCallAndShare() {
        Activity activity = launch("company", COMPANY);
        String page = "http://portal.example/companies/single/?id=9";
        assertContacts(activity, "41.1,15.1", "p@example.org", "0825222", "Forno &amp; Co", "Pane è dolci", page);
        Intent share = click(activity, R.id.shareBtn);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertLinked("Pane è dolci", page, share.getCharSequenceExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void unusableContactsDisableAndDimTheirButtons() {
        // The event gets lat 0 and the company lon 0. Either zero disables directions, and an
        // empty mail or phone disables its button.
        for (Activity activity : new Activity[] {
                launch("event", EVENT.replace("40.1", "0").replace("f@example.org", "").replace("0825111", "")),
                launch("company", COMPANY.replace("15.1", "0").replace("p@example.org", "").replace("0825222", ""))}) {
            assertDimmed(activity, false, R.id.mapsBtn, R.id.sendMsgBtn, R.id.callBtn);
            // A disabled button's click starts nothing, so click returns null.
            for (int id : new int[] {R.id.mapsBtn, R.id.sendMsgBtn, R.id.callBtn}) assertNull(click(activity, id));
        }
    }
}
