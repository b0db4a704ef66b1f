/*
 * Runs an HTTP server on a free loopback port that parses each URL-encoded form post and answers
 * four actions from the JSON passed to the constructor. Each answer is a JSON object with a status
 * flag: true with the result under response, or false with a message when a required field is
 * missing or the action is unknown. Every accepted setReconocimiento form is recorded in
 * acknowledges.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the club service at ClubLogicConstants.ROOT_URL, which can't be had here: answers on
 * 127.0.0.1 from the caller's {"dates":[{"service",..}],"groups":{member:[..]},"members":[..]}.
 */
public class ClubServiceStub {

    public final List<Map<String, String>> acknowledges = new ArrayList<>();
    private final JsonObject data;
    private final HttpServer server;

    public ClubServiceStub(String json) throws IOException {
        data = JsonParser.parseString(json).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] parts = pair.split("=", 2);
            form.put(parts[0], URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
        }
        JsonObject answer = new JsonObject();
        try {
            answer.add("response", answer(form, answer));
            answer.addProperty("status", true);
        } catch (IllegalArgumentException e) {
            answer.addProperty("status", false);
            answer.addProperty("message", e.getMessage());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JsonElement answer(Map<String, String> form, JsonObject reply) {
        require(form, "IDClub");
        JsonArray found = new JsonArray();
        switch (require(form, "action")) {
            case "getFechasServicio":
                String service = require(form, "IDServicio"), day = form.getOrDefault("Fecha", "");
                require(form, "IDSocio");
                if (!data.has("dates"))
                    return null;
                for (JsonElement date : data.getAsJsonArray("dates"))
                    if (service.equals(field(date, "service")) && (day.isEmpty() || day.equals(field(date, "date"))))
                        found.add(date);
                return found;
            case "getGruposReconocimiento":
                JsonElement groups = data.getAsJsonObject("groups").get(require(form, "IDSocio"));
                return groups != null ? groups : found;
            case "buscarSocios":
                for (JsonElement member : data.getAsJsonArray("members"))
                    if (field(member, "memberName").toLowerCase().contains(form.getOrDefault("Tag", "").toLowerCase()))
                        found.add(member);
                return found;
            case "setReconocimiento":
                for (String name : new String[]{"IDSocio", "Opciones", "IDCategoriaReconocimiento", "Comentario"})
                    require(form, name);
                acknowledges.add(form);
                reply.addProperty("message", "Reconocimiento enviado");
                return null;
            default:
                throw new IllegalArgumentException("Acción desconocida: " + form.get("action"));
        }
    }

    private static String field(JsonElement item, String name) {
        return item.getAsJsonObject().get(name).getAsString();
    }

    private static String require(Map<String, String> form, String name) {
        String value = form.get(name);
        if (value == null || value.isEmpty())
            throw new IllegalArgumentException("Falta el campo " + name);
        return value;
    }
}
