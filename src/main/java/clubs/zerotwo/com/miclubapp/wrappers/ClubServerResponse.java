/*
 * Service reply envelope holding a status flag, a message and the still-undecoded payload.
 */
package clubs.zerotwo.com.miclubapp.wrappers;

import com.google.gson.JsonElement;

public class ClubServerResponse {
    public boolean status;
    public String message;
    public JsonElement response;
}
