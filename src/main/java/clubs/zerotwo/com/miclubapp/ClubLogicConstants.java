/*
 * Holds two string constants: the club service endpoint and the club identifier.
 */
package clubs.zerotwo.com.miclubapp;

public class ClubLogicConstants {
    
    public static final String ROOT_URL = "https://app.clubservice.example/services/club.php";
    public static final String ID_CLUB = "124";
}
