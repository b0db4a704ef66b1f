/*
 * Reservation service data shared across the flow; dateSelected holds the chosen day.
 */
package clubs.zerotwo.com.miclubapp.wrappers.reservations;

public class ClubReservation {
    public String id;
    public String logoReservation;
    public boolean isAllowButtonSearchDate;
    public String dateSelected;
}
