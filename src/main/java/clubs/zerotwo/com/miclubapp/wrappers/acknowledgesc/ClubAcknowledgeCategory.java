/*
 * Acknowledgement category as decoded by Gson: id, banner image, selectable fields and the
 * selected ones.
 */
package clubs.zerotwo.com.miclubapp.wrappers.acknowledgesc;

import java.util.List;

public class ClubAcknowledgeCategory {
    public String id;
    public String imageDetailBanner;
    public List<ClubAcknowledgeField> fields;
    public List<ClubAcknowledgeField> valueSelected;
}
