/*
 * Holds one event's fields as text read from a JSON object, so MainActivity can parse the "event"
 * extra once and hand the result to the event screen. Being Serializable, it can be put into an
 * Intent or a Bundle whole.
 */
package tortato.irpinia.model;

import org.json.JSONObject;

/**
 * One event of the portal, read from its JSON object. Each field keeps the portal's own key name;
 * a key that is absent reads as "".
 */
public class Event implements java.io.Serializable {

    /**
     * Every field is a String, coordinates and dates included, so values such as "2016-03-05" or
     * "09:00:00" are kept exactly as the portal sent them.
     */
    private String id, nome, inizio, fine, ora_inizio, ora_fine, copertina, descrizione, lat, lon, mail, tel1;

    /**
     * optString turns a value that is not a string into its text, so a numeric id of 3 reads as
     * "3".
     */
    public Event(JSONObject json) {
        id = json.optString("id");
        nome = json.optString("nome");
        inizio = json.optString("inizio");
        fine = json.optString("fine");
        ora_inizio = json.optString("ora_inizio");
        ora_fine = json.optString("ora_fine");
        copertina = json.optString("copertina");
        descrizione = json.optString("descrizione");
        lat = json.optString("lat");
        lon = json.optString("lon");
        mail = json.optString("mail");
        tel1 = json.optString("tel1");
    }

    public String getId() { return id; }
    public String getNome() { return nome; }
    public String getInizio() { return inizio; }
    public String getFine() { return fine; }
    public String getOra_inizio() { return ora_inizio; }
    public String getOra_fine() { return ora_fine; }
    public String getCopertina() { return copertina; }
    public String getDescrizione() { return descrizione; }
    public String getLat() { return lat; }
    public String getLon() { return lon; }
    public String getMail() { return mail; }
    public String getTel1() { return tel1; }
}
