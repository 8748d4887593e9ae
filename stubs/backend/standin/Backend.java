/*
 * Stand-in for the broadcaster's server (app.tv-network.example), the push subscription server
 * (app.example) and the Vimeo API (api.vimeo.com), none of which can be reached here. The hosts
 * file and trust store that the test JVM is given point those names at this server on 127.0.0.1,
 * ports 80 and 443. Every answer is computed from the data files in stubs/data and from what was
 * sent; registrations, votes and banner reports are kept in memory for the life of the JVM.
 */
package standin;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

    private static final String DATA = "stubs/data/";
    private static final String HOST = "https://app.tv-network.example";
    private static final String[] LIST_FIELDS = {"id", "title", "publishDateString", "publishTimeString",
            "thumbnailUrl", "videoType", "videoUrl", "url", "categoryName", "categoryColor", "sticky", "views", "bannerPreRoll"};
    private static final String[] DAYS = {"Domenica", "Lunedi", "Martedi", "Mercoledi", "Giovedi", "Venerdi", "Sabato"};

    private static Backend running;

    /** Requests received, as "METHOD path?query body", for the tests to read. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private final JsonArray news = read("news.json").getAsJsonArray();
    private final JsonArray programs = read("programs.json").getAsJsonArray();
    private final JsonArray channels = read("channels.json").getAsJsonArray();
    private final JsonObject schedule = read("schedule.json").getAsJsonObject();
    private final JsonArray banners = read("banners.json").getAsJsonArray();
    private final JsonObject surveys = read("surveys.json").getAsJsonObject();
    private int nextCompetitor = 1000;

    /** Starts the server once per JVM; later calls, from any class loader, find it running. */
    public static synchronized Backend start() throws Exception {
        if (running != null) return running;
        Backend backend = new Backend();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", backend::handle);
            http.start();
        } catch (BindException alreadyRunning) {
            return running = backend;
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/tls/server.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", backend::handle);
        https.start();
        return running = backend;
    }

    private static JsonElement read(String file) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA + file)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
        JsonObject post = body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        Object answer;
        synchronized (this) {
            answer = answer(path, query, post);
        }
        if (answer == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else if (answer instanceof byte[]) {
            send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/vnd.apple.mpegurl", (byte[]) answer);
        } else if (answer instanceof String) {
            send(exchange, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json; charset=utf-8", new GsonBuilder().serializeNulls().create().toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String path, Map<String, String> query, JsonObject post) {
        switch (path) {
            case "/news24/list_json": return newsList(query);
            case "/news24/item_json": return newsItem(query.get("id"));
            case "/programma/list_json": return programList();
            case "/programma/item_json": return find(programs, "id", query.get("id"));
            case "/canali/list_json": return channelList();
            case "/Palinsesto/DellaGiornataOdierna_Json": return scheduleOf(Calendar.getInstance());
            case "/Palinsesto/DellaGiornata_Json": return scheduleOf(day(query.get("data")));
            case "/banner/list_json": return bannerList(query);
            case "/banner/report_json": return done(true);
            case "/sondaggi/registrazione_json": return register(post);
            case "/sondaggi/aggiornamento_json": return done(competitor(text(post, "competitorID")) != null && !text(post, "name").isEmpty());
            case "/sondaggi/stato_json": return status(post);
            case "/sondaggi/voto_json": return vote(post);
            case "/sondaggi/regolamento": return "<html><body><h1>Regolamento</h1></body></html>";
            case "/iscrizioni/list_json": return subscriptions(query.get("token"));
        }
        if (path.startsWith("/videos/")) return vimeoVideo(path.substring("/videos/".length()));
        if (path.endsWith(".m3u8")) return playlist(path);
        if (path.startsWith("/img/") && path.endsWith(".png")) return png(path);
        return null;
    }

    private JsonArray newsList(Map<String, String> query) {
        String category = query.getOrDefault("categoryID", "");
        String province = query.getOrDefault("provinceID", "");
        String text = query.getOrDefault("query", "").toLowerCase(Locale.ITALY);
        JsonArray list = new JsonArray();
        for (JsonElement element : news) {
            JsonObject item = element.getAsJsonObject();
            if (!category.isEmpty() && !category.equals("0") && !category.equals(text(item, "categoryID"))) continue;
            if (!province.isEmpty() && !province.equals(text(item, "provinceID"))) continue;
            if (!text.isEmpty() && !(text(item, "title") + " " + text(item, "text")).toLowerCase(Locale.ITALY).contains(text)) continue;
            list.add(listFields(item));
        }
        return list;
    }

    private JsonObject listFields(JsonObject item) {
        JsonObject fields = new JsonObject();
        for (String field : LIST_FIELDS) {
            if (item.has(field)) fields.add(field, item.get(field));
        }
        return fields;
    }

    private JsonObject newsItem(String id) {
        JsonObject item = find(news, "id", id);
        if (item == null) return null;
        JsonObject detail = item.deepCopy();
        JsonArray images = new JsonArray();
        for (JsonElement name : item.getAsJsonArray("images")) {
            JsonObject image = new JsonObject();
            image.addProperty("imageUrl", HOST + "/img/" + name.getAsString() + ".png");
            image.addProperty("previewImageUrl", HOST + "/img/" + name.getAsString() + "_preview.png");
            images.add(image);
        }
        detail.add("images", images);
        JsonArray related = new JsonArray();
        for (JsonElement element : news) {
            JsonObject other = element.getAsJsonObject();
            if (!text(other, "id").equals(id) && text(other, "categoryID").equals(text(item, "categoryID"))) {
                related.add(listFields(other));
            }
        }
        detail.add("related", related);
        return detail;
    }

    private JsonArray programList() {
        JsonArray list = new JsonArray();
        for (JsonElement element : programs) {
            JsonObject program = new JsonObject();
            for (String field : new String[]{"id", "title", "thumbnailUrl"}) {
                program.add(field, element.getAsJsonObject().get(field));
            }
            list.add(program);
        }
        return list;
    }

    /** Tag times are kept as minutes from now, so one tag always spans the present. */
    private JsonArray channelList() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ITALY);
        JsonArray list = new JsonArray();
        for (JsonElement element : channels) {
            JsonObject channel = element.getAsJsonObject().deepCopy();
            JsonArray tags = new JsonArray();
            for (JsonElement tagElement : channel.getAsJsonArray("tags")) {
                JsonObject source = tagElement.getAsJsonObject();
                JsonObject tag = new JsonObject();
                tag.addProperty("name", text(source, "name"));
                tag.addProperty("startDate", format.format(minutesFromNow(source.get("startMinutes").getAsInt())));
                tag.addProperty("endDate", format.format(minutesFromNow(source.get("endMinutes").getAsInt())));
                tags.add(tag);
            }
            channel.add("tags", tags);
            list.add(channel);
        }
        return list;
    }

    private static java.util.Date minutesFromNow(int minutes) {
        return new java.util.Date(System.currentTimeMillis() + minutes * 60000L);
    }

    private static Calendar day(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ITALY).parse(date));
        } catch (Exception e) {
            return null;
        }
        return calendar;
    }

    /** Each channel's programmes run from 07:00 every two hours, in an order that turns each day. */
    private JsonObject scheduleOf(Calendar calendar) {
        if (calendar == null) return null;
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd", Locale.ITALY);
        JsonObject answer = new JsonObject();
        answer.addProperty("Data", iso.format(calendar.getTime()));
        answer.addProperty("DataStringa", DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1] + " "
                + new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY).format(calendar.getTime()));
        Calendar other = (Calendar) calendar.clone();
        other.add(Calendar.DATE, -1);
        answer.addProperty("Url_GiornataPrecedente", HOST + "/Palinsesto/DellaGiornata_Json?data=" + iso.format(other.getTime()));
        other.add(Calendar.DATE, 2);
        answer.addProperty("Url_GiornataSuccessiva", HOST + "/Palinsesto/DellaGiornata_Json?data=" + iso.format(other.getTime()));
        int turn = calendar.get(Calendar.DAY_OF_YEAR);
        JsonArray perChannel = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : schedule.entrySet()) {
            JsonArray names = entry.getValue().getAsJsonArray();
            JsonArray items = new JsonArray();
            for (int slot = 0; slot < names.size(); slot++) {
                JsonObject item = new JsonObject();
                item.addProperty("Id", entry.getKey() + "-" + turn + "-" + slot);
                item.addProperty("Nome", names.get((slot + turn) % names.size()).getAsString());
                item.addProperty("Orario", String.format(Locale.ITALY, "%02d:00", 7 + slot * 2));
                item.addProperty("Url_Dettaglio", HOST + "/Palinsesto/dettaglio?id=" + entry.getKey() + "-" + slot);
                items.add(item);
            }
            JsonObject channel = new JsonObject();
            channel.addProperty("Canale_Id", entry.getKey());
            channel.add("Dettagli", items);
            perChannel.add(channel);
        }
        answer.add("Palinsesti", perChannel);
        return answer;
    }

    /** For each banner name, the banner of the asked category when there is one, otherwise the general one. */
    private JsonArray bannerList(Map<String, String> query) {
        String category = query.getOrDefault("categoryID", "");
        Map<String, JsonObject> byName = new HashMap<>();
        for (JsonElement element : banners) {
            JsonObject banner = element.getAsJsonObject();
            String name = text(banner, "name");
            if (!banner.has("categoryID")) {
                byName.putIfAbsent(name, banner);
            } else if (text(banner, "categoryID").equals(category)) {
                byName.put(name, banner);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject banner : byName.values()) {
            JsonObject copy = banner.deepCopy();
            copy.remove("categoryID");
            list.add(copy);
        }
        return list;
    }

    private JsonObject register(JsonObject post) {
        JsonObject answer = new JsonObject();
        if (text(post, "name").isEmpty() || text(post, "email").isEmpty()) {
            answer.addProperty("done", false);
            answer.addProperty("competitorID", "");
            return answer;
        }
        JsonObject competitor = new JsonObject();
        competitor.addProperty("competitorID", String.valueOf(nextCompetitor++));
        competitor.addProperty("name", text(post, "name"));
        competitor.addProperty("email", text(post, "email"));
        surveys.getAsJsonArray("competitors").add(competitor);
        answer.addProperty("done", true);
        answer.add("competitorID", competitor.get("competitorID"));
        return answer;
    }

    private JsonObject status(JsonObject post) {
        JsonObject answer = new JsonObject();
        answer.addProperty("isVoted", votedAnswer(text(post, "competitorID"), text(post, "surveyID")) != null);
        return answer;
    }

    /** ERR0 unknown competitor, ERR1 unknown survey, ERR3 already voted, "" when accepted. */
    private JsonObject vote(JsonObject post) {
        String competitorID = text(post, "competitorID");
        String surveyID = text(post, "surveyID");
        String code = "";
        if (competitor(competitorID) == null) {
            code = "ERR0";
        } else if (survey(surveyID) == null) {
            code = "ERR1";
        } else if (votedAnswer(competitorID, surveyID) != null) {
            code = "ERR3";
        } else {
            JsonObject vote = new JsonObject();
            vote.addProperty("competitorID", competitorID);
            vote.addProperty("surveyID", surveyID);
            vote.addProperty("answerID", text(post, "answerID"));
            surveys.getAsJsonArray("votes").add(vote);
        }
        JsonObject answer = done(code.isEmpty());
        answer.addProperty("errorCode", code);
        return answer;
    }

    private JsonObject competitor(String id) {
        return find(surveys.getAsJsonArray("competitors"), "competitorID", id);
    }

    private JsonObject survey(String id) {
        for (JsonElement channel : channels) {
            JsonElement survey = channel.getAsJsonObject().get("survey");
            if (survey != null && !survey.isJsonNull() && text(survey.getAsJsonObject(), "id").equals(id)) {
                return survey.getAsJsonObject();
            }
        }
        return null;
    }

    /** The answer id this competitor gave in this survey, or null. */
    public synchronized String votedAnswer(String competitorID, String surveyID) {
        for (JsonElement element : surveys.getAsJsonArray("votes")) {
            JsonObject vote = element.getAsJsonObject();
            if (text(vote, "competitorID").equals(competitorID) && text(vote, "surveyID").equals(surveyID)) {
                return text(vote, "answerID");
            }
        }
        return null;
    }

    private JsonArray subscriptions(String token) {
        JsonArray list = new JsonArray();
        JsonElement ids = surveys.getAsJsonObject("subscriptions").get(token == null ? "" : token);
        if (ids != null) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject subscription = new JsonObject();
                subscription.add("id", id);
                list.add(subscription);
            }
        }
        return list;
    }

    /**
     * Any video id gets an answer here, with a name built from the id and one sd and one hls file
     * link, and no access token is checked. The real Vimeo API requires an authenticated request
     * and answers 404 for a video that does not exist.
     */
    private JsonObject vimeoVideo(String id) {
        JsonObject video = new JsonObject();
        video.addProperty("uri", "/videos/" + id);
        video.addProperty("name", "Video " + id);
        JsonArray files = new JsonArray();
        for (String quality : new String[]{"sd", "hls"}) {
            JsonObject file = new JsonObject();
            file.addProperty("quality", quality);
            file.addProperty("link", "https://api.vimeo.com/" + quality + "/" + id + (quality.equals("hls") ? ".m3u8" : ".mp4"));
            files.add(file);
        }
        video.add("files", files);
        return video;
    }

    private static byte[] playlist(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1, path.length() - ".m3u8".length());
        return ("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\n" + name + "0.ts\n#EXTINF:10.0,\n" + name + "1.ts\n#EXT-X-ENDLIST\n")
                .getBytes(StandardCharsets.UTF_8);
    }

    /** A plain 64x36 picture in a colour made from the image's name. */
    private static byte[] png(String path) {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        int colour = path.hashCode();
        for (int y = 0; y < 36; y++) {
            for (int x = 0; x < 64; x++) image.setRGB(x, y, colour);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    private static JsonObject done(boolean done) {
        JsonObject answer = new JsonObject();
        answer.addProperty("done", done);
        return answer;
    }

    private static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement element : array) {
            if (text(element.getAsJsonObject(), field).equals(value)) return element.getAsJsonObject();
        }
        return null;
    }

    private static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value instanceof JsonNull ? "" : value.getAsString();
    }

    private static Map<String, String> parameters(String rawQuery) throws IOException {
        Map<String, String> parameters = new HashMap<>();
        if (rawQuery == null) return parameters;
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            parameters.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return parameters;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
