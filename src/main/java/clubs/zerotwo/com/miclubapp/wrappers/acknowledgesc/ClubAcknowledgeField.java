/*
 * Selectable acknowledgement option; the value posted is its id, not its text.
 */
package clubs.zerotwo.com.miclubapp.wrappers.acknowledgesc;

public class ClubAcknowledgeField {
    public String id;
    public String text;

    public String getDataPost() {
        return id;
    }
}
