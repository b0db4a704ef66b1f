/*
 * Pairs a fixed reservation service with a mutable step name. The state stays null until setState
 * is first called, for example by nextStep.
 */
package clubs.zerotwo.com.miclubapp.wrappers.reservations.core;

import clubs.zerotwo.com.miclubapp.wrappers.reservations.ClubReservation;

public class ClubReservationStrategy {

    private final ClubReservation service;
    private String state;

    public ClubReservationStrategy(ClubReservation service) {
        this.service = service;
    }

    public ClubReservation getService() {
        return service;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
