/*
 * A reservation date from the service, plus a time-left label computed locally.
 */
package clubs.zerotwo.com.miclubapp.wrappers.reservations;

public class ClubResDate {
    public String date;
    public String reservationDate;
    public String reservationHour;
    public String GMT;
    public String available;
    /**
     * Marked transient, so Gson neither reads nor writes it.
     */
    public transient String leftTime;

    public boolean isListableAvailable() {
        // Null or any value other than exactly "S" reads as closed.
        return "S".equals(available);
    }

    public void setLeftTime(String leftTime) {
        this.leftTime = leftTime;
    }
}
