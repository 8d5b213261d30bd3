package tortato.irpinia.model;

import org.json.JSONObject;

/**
 * One company of the portal, read from its JSON object. Each field keeps the portal's own key
 * name; a key that is absent reads as "".
 */
public class Company implements java.io.Serializable {

    /**
     * Values are stored as the portal sends them, HTML entities included. For example, the email
     * subject shows "Forno &amp; Co" undecoded.
     */
    private String id, nome, estensione, comune, provincia, descrizione, lat, lon, mail, tel1;

    public Company(JSONObject json) {
        // A number comes back as its text, e.g. 41.1 gives "41.1".
        id = json.optString("id");
        nome = json.optString("nome");
        estensione = json.optString("estensione");
        comune = json.optString("comune");
        provincia = json.optString("provincia");
        descrizione = json.optString("descrizione");
        lat = json.optString("lat");
        lon = json.optString("lon");
        mail = json.optString("mail");
        tel1 = json.optString("tel1");
    }

    public String getId() { return id; }
    public String getNome() { return nome; }
    public String getEstensione() { return estensione; }
    public String getComune() { return comune; }
    public String getProvincia() { return provincia; }
    public String getDescrizione() { return descrizione; }
    public String getLat() { return lat; }
    public String getLon() { return lon; }
    public String getMail() { return mail; }
    public String getTel1() { return tel1; }
}
