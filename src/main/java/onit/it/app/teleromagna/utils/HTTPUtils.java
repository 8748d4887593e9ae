/*
 * Every request passes through open, which sets the timeouts, and then read, which checks the
 * status, drains the body as UTF-8 and disconnects even on failure. getResponse and sendPost
 * differ only in the method and the request body. Each call blocks until the answer is read, so it
 * must run off the main thread, where Android throws NetworkOnMainThreadException.
 */
package onit.it.app.teleromagna.utils;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP calls for the background tasks. Any answer other than 2xx is an IOException.
 */
public class HTTPUtils {

    /**
     * In milliseconds (10 s), applied separately to connecting and to each wait for data, so a
     * slowly arriving body can take longer than 10 s in total.
     */
    private static final int TIMEOUT = 10000;
    private static Gson gson;

    public static String getResponse(String url) throws IOException {
        HttpURLConnection connection = open(url);
        connection.setRequestMethod("GET");
        return read(connection);
    }

    public static String sendPost(String url, String json) throws IOException {
        HttpURLConnection connection = open(url);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        connection.setDoOutput(true);
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        // The length is the byte count, not the character count: "è" is one char but two UTF-8
        // bytes.
        connection.setFixedLengthStreamingMode(body.length);
        OutputStream outputStream = connection.getOutputStream();
        outputStream.write(body);
        outputStream.close();
        return read(connection);
    }

    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        try {
            // Sends the request if it has not been sent yet. A 404 becomes the IOException "HTTP
            // 404 from " plus the URL, while a 204 passes and yields an empty string.
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " from " + connection.getURL());
            }
            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int read;
            while ((read = inputStream.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            inputStream.close();
            // Decoding the whole buffer at once keeps a multi-byte character that is split across
            // two 8192-byte chunks intact.
            return buffer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
