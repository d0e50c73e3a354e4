// Replacement for the app's backend, which can't be had here (see README and BACKEND.md): one
// HTTPS server on 127.0.0.1:443 that serves all five of the app's host names, keeps its data in
// memory, loaded at start from a seed JSON file, and answers from that data and what the app sends.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

    private static final String NO_DATE = "0000-00-00";

    private final List<JSONObject> schools = new ArrayList<>();
    private final List<JSONObject> users = new ArrayList<>();
    private final List<JSONObject> children = new ArrayList<>();
    private final List<JSONObject> meals = new ArrayList<>();
    private final List<JSONObject> settings = new ArrayList<>();
    private int lastUserId, lastChildId;

    BackendServer(JSONObject seed) throws JSONException {
        addAll(schools, seed.getJSONArray("schools"));
        addAll(users, seed.optJSONArray("users"));
        addAll(children, seed.optJSONArray("children"));
        addAll(meals, seed.optJSONArray("meals"));
        addAll(settings, seed.optJSONArray("settings"));
        for (JSONObject user : users) {
            lastUserId = Math.max(lastUserId, user.getInt("id"));
        }
        for (JSONObject child : children) {
            lastChildId = Math.max(lastChildId, child.getInt("id"));
            complete(child, find(schools, "school_id", child.getString("school_id")));
        }
        for (JSONObject meal : meals) {
            // a seed may date a meal by how many days ago it was eaten, so that it stays recent
            if (meal.has("days_ago")) {
                meal.put("meal_date", LocalDate.now().minusDays(meal.getInt("days_ago")).toString());
            }
            JSONObject child = find(children, "id", meal.getString("child_id"));
            meal.put("child_name", child.getString("firstname") + " " + child.getString("lastname"));
            meal.put("user_id", child.getInt("user_id"));
        }
    }

    /**
     * Starts the server once per JVM, whatever class loader asks: Robolectric loads this class
     * again for every sandbox. The seed and the key store come from system properties.
     */
    public static void startOnce() throws Exception {
        synchronized (System.class) {
            if (System.getProperty("stub.backend.started") != null) {
                return;
            }
            String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.seed", "stubs/backend/seed.json"))), StandardCharsets.UTF_8);
            BackendServer backend = new BackendServer(new JSONObject(seed));
            char[] password = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/certs/server.p12"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", backend::handle);
            server.start();
            System.setProperty("stub.backend.started", "true");
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        readForm(exchange.getRequestURI().getRawQuery(), params);
        readForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        JSONObject reply;
        try {
            reply = answer(exchange.getRequestURI().getPath(), params);
        } catch (JSONException | NumberFormatException e) {
            reply = refuse("Richiesta non valida");
        }
        byte[] body = (reply == null ? "{\"status\":404,\"message\":\"Pagina non trovata\"}" : reply.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "/app/api/2.2/add-user.php":
                return addUser(p);
            case "/app/api/2.2/login.php":
                JSONObject user = find(users, "email", p.get("email"));
                if (user == null || !user.getString("password").equals(p.get("password"))) {
                    return refuse("Email o password errati");
                }
                return userReply(user, "Bentornato!");
            case "/buonoapranzo_scuole/api/2.2/get-schools.php":
                return getSchools(p.get("school"));
            case "/buonoapranzo_scuole/api/2.2/add-child.php":
                return addChild(p);
            case "/buonoapranzo_scuole/api/2.2/get-child.php":
                return getChildren(p.get("user_id"));
            case "/buonoapranzo_scuole/api/2.2/child-variation.php":
                return childVariation(p);
            case "/buonoapranzo_scuole/api/2.2/get-meals.php":
                return getMeals(p.get("user_id"));
            case "/lunch_service/api/2.2/get-credit.php":
                return getCredit(p.get("user_id"));
            case "/buonoapranzo_scuole/api/api_1.1.php":
                JSONArray data = new JSONArray();
                for (JSONObject entry : settings) {
                    if (entry.optString("language").equals(p.get("language")) && entry.optString("app_ID").equals(p.get("app_ID"))) {
                        data.put(entry);
                    }
                }
                return new JSONObject().put("data", data);
            default:
                return null;
        }
    }

    private JSONObject addUser(Map<String, String> p) throws JSONException {
        if (find(users, "email", p.get("email")) != null) {
            return refuse("Questa email è già registrata");
        }
        JSONObject user = new JSONObject().put("id", ++lastUserId).put("paid_in", "0");
        for (String key : new String[]{"email", "password", "firstname", "lastname", "cell", "address", "cf"}) {
            user.put(key, p.getOrDefault(key, ""));
        }
        users.add(user);
        return userReply(user, "Registrazione completata");
    }

    private JSONObject userReply(JSONObject user, String message) throws JSONException {
        JSONObject reply = ok(message);
        for (String key : new String[]{"id", "email", "firstname", "lastname", "cell", "address", "cf"}) {
            reply.put(key, user.get(key));
        }
        return reply;
    }

    private JSONObject getSchools(String name) throws JSONException {
        JSONArray data = new JSONArray();
        List<String> names = new ArrayList<>();
        for (JSONObject row : schools) {
            String company = row.getString("company_name");
            JSONObject entry;
            if (name != null) {
                if (!company.equals(name)) {
                    continue;
                }
                entry = new JSONObject().put("class", row.get("class")).put("school_id", row.get("school_id")).put("company_name", company);
            } else {
                if (names.contains(company)) {
                    continue;
                }
                names.add(company);
                entry = new JSONObject(row.toString());
                entry.remove("class");
            }
            data.put(new JSONObject().put("Schools", entry));
        }
        return new JSONObject().put("data", data);
    }

    private JSONObject addChild(Map<String, String> p) throws JSONException {
        JSONObject school = find(schools, "school_id", p.get("school_id"));
        if (find(users, "id", p.get("user_id")) == null || school == null) {
            return refuse("Utente o scuola sconosciuti");
        }
        children.add(complete(new JSONObject().put("id", ++lastChildId)
                .put("firstname", p.getOrDefault("firstname", "")).put("lastname", p.getOrDefault("lastname", ""))
                .put("user_id", Integer.parseInt(p.get("user_id"))).put("school_id", p.get("school_id"))
                .put("allergy", p.getOrDefault("allergy", "")), school));
        return ok("Bimbo registrato");
    }

    /** Gives a child its school's name and the fields that a new or seeded child may lack. */
    private static JSONObject complete(JSONObject child, JSONObject school) throws JSONException {
        child.put("company_name", school.getString("company_name"));
        child.put("birthdate", child.optString("birthdate", NO_DATE));
        child.put("allergy", child.optString("allergy"));
        child.put("allergy_verified", child.optInt("allergy_verified"));
        child.put("specialregime", child.optString("specialregime"));
        child.put("absence_new", child.optJSONArray("absence_new") == null ? new JSONArray() : child.getJSONArray("absence_new"));
        return child;
    }

    private JSONObject getChildren(String userId) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject child : children) {
            if (String.valueOf(child.getInt("user_id")).equals(userId)) {
                JSONObject entry = new JSONObject(child.toString());
                entry.remove("school_id");
                JSONArray absences = child.getJSONArray("absence_new");
                entry.put("absent", absences.length() > 0 ? absences.getJSONObject(0).getString("date_start") : NO_DATE);
                data.put(new JSONObject().put("Child", entry));
            }
        }
        return new JSONObject().put("data", data);
    }

    private JSONObject childVariation(Map<String, String> p) throws JSONException {
        JSONObject child = find(children, "id", p.get("child_id"));
        if (child == null) {
            return refuse("Bimbo sconosciuto");
        }
        String date = p.get("date");
        String end = p.getOrDefault("date_end", date);
        JSONArray absences = child.getJSONArray("absence_new");
        switch (String.valueOf(p.get("type"))) {
            case "1010":
                child.put("specialregime", date);
                return ok("Pasto in bianco richiesto");
            case "1050":
                child.put("specialregime", "");
                return ok("Pasto in bianco annullato");
            case "1030":
                children.remove(child);
                return ok("Bimbo cancellato");
            case "1020":
                for (int i = 0; i < absences.length(); i++) {
                    JSONObject absence = absences.getJSONObject(i);
                    if (absence.getString("date_start").compareTo(end) <= 0 && date.compareTo(absence.getString("date_end")) <= 0) {
                        return refuse("Assenza già impostata in queste date");
                    }
                }
                absences.put(new JSONObject().put("date_start", date).put("date_end", end));
                return ok("Assenza registrata");
            case "1060":
                for (int i = 0; i < absences.length(); i++) {
                    JSONObject absence = absences.getJSONObject(i);
                    if (absence.getString("date_start").equals(date) && absence.getString("date_end").equals(end)) {
                        absences.remove(i);
                        return ok("Assenza annullata");
                    }
                }
                return refuse("Nessuna assenza in queste date");
            default:
                return refuse("Tipo di variazione sconosciuto");
        }
    }

    private JSONObject getMeals(String userId) throws JSONException {
        String since = LocalDate.now().minusDays(30).toString();
        String today = LocalDate.now().toString();
        JSONArray data = new JSONArray();
        for (JSONObject meal : meals) {
            String day = meal.getString("meal_date");
            if (String.valueOf(meal.getInt("user_id")).equals(userId) && day.compareTo(since) >= 0 && day.compareTo(today) <= 0) {
                JSONObject entry = new JSONObject();
                for (String key : new String[]{"meal_id", "child_name", "user_id", "meal_date", "meal_type", "credit"}) {
                    entry.put(key, meal.get(key));
                }
                data.put(new JSONObject().put("Meal", entry));
            }
        }
        return new JSONObject().put("data", data);
    }

    private JSONObject getCredit(String userId) throws JSONException {
        JSONObject user = find(users, "id", userId);
        if (user == null) {
            return refuse("Utente sconosciuto");
        }
        double credit = Double.parseDouble(user.getString("paid_in"));
        int count = 0;
        for (JSONObject meal : meals) {
            if (String.valueOf(meal.getInt("user_id")).equals(userId)) {
                credit -= Double.parseDouble(meal.getString("credit"));
                count++;
            }
        }
        JSONObject entry = new JSONObject().put("credit", String.format(Locale.ROOT, "%.2f", credit)).put("meals", String.valueOf(count));
        return new JSONObject().put("data", new JSONArray().put(new JSONObject().put("Credit", entry)));
    }

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("status", 200).put("message", message);
    }

    private static JSONObject refuse(String message) {
        try {
            return new JSONObject().put("status", 400).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first object whose key, read as text, equals the value (emails ignore case). */
    private static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject item : list) {
            String text = item.optString(key);
            if (value != null && (key.equals("email") ? text.equalsIgnoreCase(value) : text.equals(value))) {
                return item;
            }
        }
        return null;
    }

    private static void addAll(List<JSONObject> list, JSONArray array) throws JSONException {
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
    }

    private static void readForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
