/*
 * Lazily created process-wide holder for the acknowledgement category chosen on one screen and
 * read on the next; it stays null until set.
 */
package clubs.zerotwo.com.miclubapp.wrappers.acknowledgesc;

public class AcknowledgeContext {

    private static AcknowledgeContext instance;
    private ClubAcknowledgeCategory mCategory;

    public static AcknowledgeContext getInstance() {
        if (instance == null)
            instance = new AcknowledgeContext();
        return instance;
    }

    public ClubAcknowledgeCategory getmCategory() {
        return mCategory;
    }

    public void setmCategory(ClubAcknowledgeCategory mCategory) {
        this.mCategory = mCategory;
    }
}
