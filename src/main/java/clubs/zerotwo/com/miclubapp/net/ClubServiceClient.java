/*
 * Posts form-encoded actions to the club web service and decodes the JSON envelope it returns.
 * Each public getter builds its parameters with form. getList sends them through sendPostAction,
 * rejects a false status and converts the payload to a typed list with Gson. Network failures
 * surface as IOException and timeouts as TimeOutException. An unreadable or empty answer, like a
 * false status, becomes a ServerDataException carrying a message meant for display.
 */
package clubs.zerotwo.com.miclubapp.net;

import android.content.Context;

import clubs.zerotwo.com.miclubapp.ClubLogicConstants;
import clubs.zerotwo.com.miclubapp.R;
import clubs.zerotwo.com.miclubapp.wrappers.ClubMember;
import clubs.zerotwo.com.miclubapp.wrappers.ClubServerResponse;
import clubs.zerotwo.com.miclubapp.wrappers.acknowledgesc.ClubAcknowledgeGroup;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.ClubResDate;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.StringRes;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EBean
public class ClubServiceClient {

    /**
     * Thrown when connecting or reading exceeds its timeout.
     */
    public static class TimeOutException extends Exception {
    }

    /**
     * Carries either the server's own message or the server-not-found text.
     */
    public static class ServerDataException extends Exception {
        public ServerDataException(String message) {
            super(message);
        }
    }

    /**
     * Action names and the fallback error text are string resources injected into this bean.
     */
    @StringRes(R.string.action_get_dates)
    String actionGetDates;
    @StringRes(R.string.action_get_acknowledge_groups)
    String actionGetAcknowledgeGroups;
    @StringRes(R.string.action_search_members)
    String actionSearchMembers;
    @StringRes(R.string.server_not_found)
    String serverNotFound;

    /**
     * One instance decodes both the envelope and the typed payload.
     */
    private final Gson gson = new Gson();

    public List<ClubResDate> getDates(Context context, String serviceId, String date, String elementId, String memberId)
            throws IOException, TimeOutException, ServerDataException {
        return getList(form("action", actionGetDates, "IDServicio", serviceId, "Fecha", date, "IDElemento", elementId,
                "IDSocio", memberId), new TypeToken<List<ClubResDate>>() {}.getType());
    }

    public List<ClubAcknowledgeGroup> getAcknowledgeGroups(String memberId) throws IOException, TimeOutException, ServerDataException {
        return getList(form("action", actionGetAcknowledgeGroups, "IDSocio", memberId),
                new TypeToken<List<ClubAcknowledgeGroup>>() {}.getType());
    }

    public List<ClubMember> searchMembers(String text) throws IOException, TimeOutException, ServerDataException {
        // "Tag" carries the search text exactly as typed, for example "lu".
        return getList(form("action", actionSearchMembers, "Tag", text), new TypeToken<List<ClubMember>>() {}.getType());
    }

    /**
     * Arguments are read as alternating key and value, so form("action", "x", "Tag", "lu") gives
     * action=x and Tag=lu, kept in insertion order.
     */
    private static MultiValueMap<String, String> form(String... pairs) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        for (int index = 0; index < pairs.length; index += 2)
            params.add(pairs[index], pairs[index + 1]);
        return params;
    }

    private <T> List<T> getList(MultiValueMap<String, String> params, Type type) throws IOException, TimeOutException, ServerDataException {
        ClubServerResponse answer = sendPostAction(null, params);
        // A false status becomes an exception carrying the server's message, even if a payload was
        // also sent.
        if (!answer.status)
            throw new ServerDataException(answer.message);
        // A missing or JSON-null payload yields null, not an empty list; the member search shows
        // the not-found message for it.
        return answer.response == null || answer.response.isJsonNull() ? null : gson.fromJson(answer.response, type);
    }

    public ClubServerResponse sendPostAction(Context context, MultiValueMap<String, String> params)
            throws IOException, TimeOutException, ServerDataException {
        // The club id always comes first. Every pair then follows as &key=value, with the value
        // UTF-8 URL-encoded and null sent as empty, so Tag "a b" becomes Tag=a+b.
        StringBuilder body = new StringBuilder("IDClub=" + ClubLogicConstants.ID_CLUB);
        for (Map.Entry<String, List<String>> entry : params.entrySet())
            for (String value : entry.getValue())
                body.append('&').append(entry.getKey()).append('=').append(URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8));
        try {
            // The clubservice.url system property, when set, replaces ROOT_URL; it is read on
            // every request.
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("clubservice.url", ClubLogicConstants.ROOT_URL)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Enabling output makes HttpURLConnection send the body as a POST.
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            ClubServerResponse answer;
            // An HTTP error status makes getInputStream throw an IOException, which propagates
            // like a network failure.
            try (InputStream in = connection.getInputStream()) {
                answer = gson.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), ClubServerResponse.class);
            }
            // Gson returns null for an empty body, which is reported the same way as an
            // unreachable server.
            if (answer == null)
                throw new ServerDataException(serverNotFound);
            return answer;
        } catch (SocketTimeoutException e) {
            throw new TimeOutException();
        } catch (JsonParseException e) {
            throw new ServerDataException(serverNotFound);
        }
    }
}
