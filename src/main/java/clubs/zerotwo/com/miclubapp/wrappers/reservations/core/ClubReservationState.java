/*
 * Reservation flow steps; ClubReservationStrategy keeps its state as a plain String.
 */
package clubs.zerotwo.com.miclubapp.wrappers.reservations.core;

public enum ClubReservationState {
    ELEMENT_DATE_SELECTION,
    NAVIGATION_FOR_ELEMENT_SELECTION
}
