/*
 * Shows the details of one company passed in through the fragment arguments. The constructor
 * stores the company as a serializable argument, and onCreateView reads it back. It then sets the
 * action bar title, fills the name, town, province and description views, loads the logo, and
 * wires contact buttons from the company's fields. The maps, email and phone buttons are enabled
 * only when their data is present; otherwise they are disabled and faded. Share is always active,
 * and the social buttons are only faded.
 */
package tortato.irpinia.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import tortato.irpinia.R;
import tortato.irpinia.model.Company;
import tortato.irpinia.tools.ImageDownloader;

import org.apache.commons.lang3.StringEscapeUtils;

public class SingleCompanyFragment extends Fragment {

    private Company company;

    public SingleCompanyFragment() {
    }

    /**
     * The company goes into the arguments bundle because onCreateView reads it from there, so it
     * also survives the fragment being recreated through the empty constructor.
     */
    public SingleCompanyFragment(Company company) {
        this.company = company;
        Bundle args = new Bundle();
        args.putSerializable("company", company);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The company always comes from the arguments bundle set in the constructor, not from the
        // field.
        company = (Company) getArguments().getSerializable("company");
        getActivity().getActionBar().setTitle(StringEscapeUtils.unescapeHtml4(company.getNome()));
        ImageDownloader imageDownloader = new ImageDownloader();
        imageDownloader.setMode(ImageDownloader.Mode.NO_DOWNLOADED_DRAWABLE);
        View rootView = inflater.inflate(R.layout.negozio_fragment, container, false);
        TextView nomeTextView=(TextView)rootView.findViewById(R.id.nome_company);
        nomeTextView.setText(StringEscapeUtils.unescapeHtml4(company.getNome()));
            ImageView imageCompany=(ImageView)rootView.findViewById(R.id.img_company);
        // The logo path is built from the id and the extension: id 12 and extension "png" give the
        // file "12_logo.png" under the company logo folder.
        imageDownloader.download("http://portal.example/frontend/img/logo_azienda/"+company.getId()+"_logo."+company.getEstensione(), imageCompany);
        TextView comuneTextView=(TextView)rootView.findViewById(R.id.comune_company);
        // The town, province and description are unescaped with HTML 3 entities, the name with
        // HTML 4.
        comuneTextView.setText(StringEscapeUtils.unescapeHtml3(company.getComune()));
        TextView provinciaTextView=(TextView)rootView.findViewById(R.id.prov_company);
        provinciaTextView.setText(StringEscapeUtils.unescapeHtml3(company.getProvincia()));
        TextView descCompanyTextView=(TextView)rootView.findViewById(R.id.desc_company);
        descCompanyTextView.setText(StringEscapeUtils.unescapeHtml3(company.getDescrizione()));
        // Logs the raw description under the tag "descrizione" before any button uses it.
        Log.i("descrizione",company.getDescrizione() );
        Button mapsButton=(Button)rootView.findViewById(R.id.mapsBtn);
        // This uses the same coordinate test as for events: both values must be non-empty and not
        // exactly "0", otherwise the button is disabled and faded.
        if(!company.getLat().isEmpty() && !company.getLon().isEmpty() && !company.getLat().equalsIgnoreCase("0") && !company.getLon().equalsIgnoreCase("0"))
            mapsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the Maps app with the company position as the destination.
                String uri = "http://maps.google.com/maps?daddr="+company.getLat()+","+company.getLon();
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                startActivity(intent);
            }
        });
        else {
            mapsButton.setEnabled(false);
            mapsButton.getBackground().setAlpha(80);

        }
        Button emailButton=(Button)rootView.findViewById(R.id.sendMsgBtn);
        // Email is offered only for a non-empty address. The HTML body appends a link to the
        // company page built from its id, and a chooser picks the mail app.
        if(!company.getMail().isEmpty())
        emailButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/html");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[]{company.getMail()});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Portal.example - "+company.getNome());
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(company.getDescrizione()+"<br><br>Per maggiori informazioni visita <a href=\"http://portal.example/companies/single/?id="+company.getId()+"\">Portal.example</a>") );
                startActivity(Intent.createChooser(emailIntent, "Send Email"));
            }
        });
        else {
            emailButton.setEnabled(false);
            emailButton.getBackground().setAlpha(80);
        }
        Button phoneButton=(Button)rootView.findViewById(R.id.callBtn);
        // Calling uses the first phone number with ACTION_CALL, so the call starts at once instead
        // of opening the dialer.
        if(!company.getTel1().isEmpty())
        phoneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:"+company.getTel1()));
                startActivity(callIntent);

            }
        });
        else{
            phoneButton.setEnabled(false);
            phoneButton.getBackground().setAlpha(80);
        }
        Button shareButton=(Button)rootView.findViewById(R.id.shareBtn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);


                // Unlike the event share, the text here is the description plus the page link,
                // converted from HTML to styled text while the type stays plain text.
                sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(company.getDescrizione()+"<br><br>Per maggiori informazioni visita <a href=\"http://portal.example/companies/single/?id="+company.getId()+"\">Portal.example</a>") );
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        // These four buttons have no listener and are not disabled; alpha 80 only fades them.
        Button facebookButton=(Button)rootView.findViewById(R.id.facebookBtn);
        facebookButton.getBackground().setAlpha(80);

        Button twitterButton=(Button)rootView.findViewById(R.id.twitterBtn);
        twitterButton.getBackground().setAlpha(80);
        Button plusButton=(Button)rootView.findViewById(R.id.plusBtn);
        plusButton.getBackground().setAlpha(80);
        Button instaButton=(Button)rootView.findViewById(R.id.instaBtn);
        instaButton.getBackground().setAlpha(80);

        return rootView;
    }
}
