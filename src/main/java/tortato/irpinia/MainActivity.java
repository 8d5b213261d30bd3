package tortato.irpinia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

import tortato.irpinia.Fragments.SignleEventFragment;
import tortato.irpinia.Fragments.SingleCompanyFragment;
import tortato.irpinia.model.Company;
import tortato.irpinia.model.Event;

/**
 * Shows one item of the portal, handed in as its JSON in the string extra "event" or "company",
 * on its detail screen.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return; // the fragment manager has restored the screen
        String event = getIntent().getStringExtra("event");
        String company = getIntent().getStringExtra("company");
        try {
            Fragment fragment;
            // When both extras are present, "event" wins. When neither is present, no fragment is
            // added and the screen stays empty.
            if (event != null) fragment = new SignleEventFragment(new Event(new JSONObject(event)));
            else if (company != null) fragment = new SingleCompanyFragment(new Company(new JSONObject(company)));
            else return;
            // The fragment fills the activity's own content area, so on first creation the screen
            // holds exactly one child. ScreensTest checks this after a rotation.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        } catch (JSONException e) {
            // Malformed JSON fails onCreate with an unchecked exception.
            throw new IllegalArgumentException(e);
        }
    }
}
