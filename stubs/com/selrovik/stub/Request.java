// Part of the API stand-in server: one request's fields (query, form or multipart) and files.
package com.selrovik.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Request {
    /** Key of a handler result that is sent as raw bytes instead of the JSON envelope. */
    public static final String RAW_BYTES = "__raw_bytes";
    /** Key of the content type of raw bytes (image/png when absent). */
    public static final String RAW_TYPE = "__raw_type";

    public final Map<String, String> fields = new HashMap<String, String>();
    public final Map<String, List<byte[]>> files = new HashMap<String, List<byte[]>>();

    public String get(String key) {
        return fields.get(key);
    }

    public String get(String key, String fallback) {
        String value = fields.get(key);
        return value == null ? fallback : value;
    }

    public int getInt(String key, int fallback) {
        try {
            return Integer.parseInt(fields.get(key));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The field, or an error answer when it is missing or empty. */
    public String require(String key) {
        String value = fields.get(key);
        if (value == null || value.isEmpty()) {
            throw new ApiServer.ApiError(400, "missing " + key);
        }
        return value;
    }

    static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            request.parseForm(query);
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            // The boundary is all the text after "boundary=", taken without removing quotes or
            // stopping at a later parameter, though a multipart Content-Type may quote the
            // boundary or add parameters after it.
            request.parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
        } else if (body.length > 0) {
            request.parseForm(new String(body, StandardCharsets.UTF_8));
        }
        return request;
    }

    private void parseForm(String form) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            // A pair without "=" is skipped here, while the URL-encoded form format reads it as a
            // name with an empty value; a repeated name keeps only its last value.
            if (eq < 0) {
                continue;
            }
            fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            String name = between(headers, "name=\"", "\"");
            if (headers.contains("filename=\"")) {
                List<byte[]> list = files.get(name);
                if (list == null) {
                    list = new ArrayList<byte[]>();
                    files.put(name, list);
                }
                list.add(content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String between(String text, String start, String end) {
        int i = text.indexOf(start) + start.length();
        return text.substring(i, text.indexOf(end, i));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
