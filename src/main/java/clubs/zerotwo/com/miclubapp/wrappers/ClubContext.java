/*
 * Process-wide holder, created lazily on the first getInstance, for the signed-in member and the
 * reservation flow in progress. Screens share both through it rather than through intents. Each
 * value stays null until its setter is called.
 */
package clubs.zerotwo.com.miclubapp.wrappers;

import android.content.Context;

import clubs.zerotwo.com.miclubapp.wrappers.reservations.core.ClubReservationStrategy;

public class ClubContext {

    private static ClubContext instance;
    private ClubMember member;
    private ClubReservationStrategy currentReservation;

    public static ClubContext getInstance() {
        if (instance == null)
            instance = new ClubContext();
        return instance;
    }

    public ClubMember getMemberInfo(Context context) {
        return member;
    }

    public void setMemberInfo(ClubMember member) {
        this.member = member;
    }

    public ClubReservationStrategy getCurrentReservation() {
        return currentReservation;
    }

    public void setCurrentReservation(ClubReservationStrategy currentReservation) {
        this.currentReservation = currentReservation;
    }

    /**
     * The form key for the member id, the same key ClubServiceClient sends.
     */
    public String getKeyParamWSUserId() {
        return "IDSocio";
    }
}
