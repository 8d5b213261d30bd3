/*
 * Shows the details of one event passed in through the fragment arguments. The constructor stores
 * the event as a serializable argument, and onCreateView reads it back from there. It then fills
 * the action bar title and the layout's text views from the event's fields, loads the cover image,
 * and wires contact buttons whose listeners build intents from the same event. The maps, email and
 * phone buttons get a listener only when the matching field has data; otherwise they are disabled
 * and faded. Share is always active, and the four social buttons are only faded.
 */
package tortato.irpinia.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import tortato.irpinia.R;
import tortato.irpinia.model.Event;
import tortato.irpinia.tools.ImageDownloader;

import org.apache.commons.lang3.StringEscapeUtils;

public class SignleEventFragment extends Fragment {

    private Event event;
    private static String[] mesi={"","gennaio","febbraio","marzo","aprile","maggio","giugno","luglio","agosto","settembre","ottobre","novembre","dicembre"};
    private static String[] giorni={"domenica","lunedì","martedì","mercoledì","giovedì","venerdì","sabato"};

    Button shareButton;

    /**
     * The no-argument constructor lets the framework recreate the fragment; state then comes only
     * from the arguments bundle.
     */
    public SignleEventFragment() {
    }

    /**
     * The event goes into the arguments, not only the field, because onCreateView reads it from
     * there, so it is still available after the system rebuilds the fragment.
     */
    public SignleEventFragment(Event event) {
        this.event = event;
        Bundle args = new Bundle();
        args.putSerializable("event", event);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The event always comes from the arguments bundle filled by the constructor, not from the
        // field.
        event = (Event) getArguments().getSerializable("event");
        // Names may hold HTML entities; unescapeHtml4 turns them into characters before they reach
        // the title and the name view.
        getActivity().getActionBar().setTitle(StringEscapeUtils.unescapeHtml4(event.getNome()));
        ImageDownloader imageDownloader = new ImageDownloader();
        imageDownloader.setMode(ImageDownloader.Mode.NO_DOWNLOADED_DRAWABLE);
        View rootView = inflater.inflate(R.layout.evento_fragment, container, false);

        // The start is split on '-' as year-month-day. Index 2 goes to the day view. Index 1 is
        // parsed and used directly as an index into mesi, whose empty slot 0 lets months 1 to 12
        // map without an offset: month "03" gives 3 and "marzo", followed by the year at index 0.
        String[] inizio=event.getInizio().split("-");
        TextView da=(TextView)rootView.findViewById(R.id.data_da);
        da.setText(inizio[2]);
        TextView meseAnnoDa=(TextView)rootView.findViewById(R.id.mese_anno_da);
        meseAnnoDa.setText(mesi[Integer.parseInt(inizio[1])]+" "+inizio[0]);
        // The end date has the same layout of parts and is shown on one line as day, month name
        // and year.
        String[] fine=event.getFine().split("-");
        TextView finoAl=(TextView)rootView.findViewById(R.id.data_a);
        finoAl.setText("fino al "+fine[2]+" "+mesi[Integer.parseInt(fine[1])]+" "+fine[0]);
        // Only the first five characters of each time are kept, so "20:30:00" shows as "20:30",
        // and the line reads like "Orario: 20:30-23:00".
        String inizio_evento="Orario: "+((event.getOra_inizio().substring(0,5)));
        String fine_evento=((event.getOra_fine().substring(0,5)));
        String orario="";
        if(inizio_evento!=null && !inizio_evento.isEmpty() )orario+=inizio_evento;
        if(fine_evento!=null && !fine_evento.isEmpty()) orario+="-"+fine_evento;
        // When the start and end times match as whole strings, ignoring case, the range is
        // replaced by a single start time, e.g. "Inizia alle ore 20:30".
        if(event.getOra_inizio().equalsIgnoreCase(event.getOra_fine())) orario="Inizia alle ore "+ ((event.getOra_inizio().substring(0,5)));
        TextView oraEvento=(TextView)rootView.findViewById(R.id.ora_evento);
        oraEvento.setText(orario);


        TextView nomeTextView=(TextView)rootView.findViewById(R.id.nome_evento);
        nomeTextView.setText(StringEscapeUtils.unescapeHtml4(event.getNome()));
        ImageView imageEvent=(ImageView)rootView.findViewById(R.id.img_evento);
        // The cover image is fetched by appending the event's cover file name to the portal's
        // event logo path.
        imageDownloader.download("http://portal.example/frontend/img/logo_evento/"+event.getCopertina(), imageEvent);
        TextView descEventTextView=(TextView)rootView.findViewById(R.id.desc_evento);
        // The description is unescaped with HTML 3 entities, while the name uses HTML 4.
        descEventTextView.setText(StringEscapeUtils.unescapeHtml3(event.getDescrizione()));

        Button mapsButton=(Button)rootView.findViewById(R.id.mapsBtn);
        // Coordinates count as present only when both are non-empty and neither is exactly the
        // string "0"; a value like "0.0" still passes.
        if(!event.getLat().isEmpty() && !event.getLon().isEmpty() && !event.getLat().equalsIgnoreCase("0") && !event.getLon().equalsIgnoreCase("0"))
            mapsButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The daddr parameter sets the event position as the destination, and the
                    // explicit class name sends the intent to the Maps app.
                    String uri = "http://maps.google.com/maps?daddr="+event.getLat()+","+event.getLon();
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    startActivity(intent);
                }
            });
        else {
            // Disabled buttons get a background alpha of 80 out of 255 so they look faded; the
            // social buttons below reuse this value.
            mapsButton.setEnabled(false);
            mapsButton.getBackground().setAlpha(80);

        }
        Button emailButton=(Button)rootView.findViewById(R.id.sendMsgBtn);
        if(!event.getMail().isEmpty())
        emailButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The body is converted from HTML so the description keeps its formatting and ends
                // with a link to the event page built from its id. The chooser lets the user pick
                // a mail app.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/html");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[]{event.getMail()});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Portal.example - "+event.getNome());
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(event.getDescrizione()+"<br><br>Per maggiori informazioni visita <a href=\"http://portal.example/eventi/single/?id="+event.getId()+"\">Portal.example</a>") );
                startActivity(Intent.createChooser(emailIntent, "Send Email"));
            }
        });
        else {
            emailButton.setEnabled(false);
            emailButton.getBackground().setAlpha(80);
        }
        Button phoneButton=(Button)rootView.findViewById(R.id.callBtn);
        if(!event.getTel1().isEmpty())
        phoneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ACTION_CALL starts a call to the first phone number directly, without the dialer
                // screen, which Android allows only when the call permission is granted.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:"+event.getTel1()));
                startActivity(callIntent);

            }
        });
        else{
            phoneButton.setEnabled(false);
            phoneButton.getBackground().setAlpha(80);
        }
        Button shareButton=(Button)rootView.findViewById(R.id.shareBtn);
        // Share needs only the event id, so it is always enabled and sends the event page address
        // as plain text.
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "http://portal.example/eventi/single/?id="+event.getId());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        // The social buttons get no listener and stay enabled; only their background is faded.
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
