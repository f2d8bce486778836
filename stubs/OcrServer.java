// Stand-in for the remote text recognition service and its token endpoint; the recognition itself
// is handed on to Debian's tesseract-ocr.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

public class OcrServer {
    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", OcrServer::handle);
        server.start();
        System.out.println("recognition stand-in on http://127.0.0.1:" + args[0]);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String answer;
        try {
            Map<String, String> p = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery() + "&" + new String(ex.getRequestBody().readAllBytes(), UTF_8);
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                p.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
            }
            // Any request to this path gets a new token whatever its grant_type, client_id or
            // client_secret, whereas the service checks the credentials.
            if (ex.getRequestURI().getPath().equals("/oauth/2.0/token")) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                // The answer carries only access_token, where the service also gives expires_in;
                // tokens here never expire.
                answer = "{\"access_token\": \"" + token + "\"}";
            } else if (!tokens.contains(p.get("access_token"))) {
                answer = error(110, "Access token invalid or no longer valid");
            } else {
                answer = recognise(Base64.getDecoder().decode(p.get("image")));
            }
        } catch (Exception e) {
            answer = error(282000, "internal error: " + e);
        }
        byte[] body = answer.getBytes(UTF_8);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** One entry per text line of tesseract's word boxes, with the line's box in the picture's pixels. */
    private static String recognise(byte[] image) throws Exception {
        File file = File.createTempFile("ocr", ".img");
        Files.write(file.toPath(), image);
        Process tesseract = new ProcessBuilder("tesseract", file.getPath(), "-", "tsv")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        Map<String, int[]> boxes = new LinkedHashMap<>();
        Map<String, String> words = new HashMap<>();
        BufferedReader out = new BufferedReader(new InputStreamReader(tesseract.getInputStream(), UTF_8));
        for (String row; (row = out.readLine()) != null; ) {
            // level, page, block, paragraph, line, word, left, top, width, height, confidence, text
            String[] c = row.split("\t");
            if (c[0].equals("5") && c.length == 12 && !c[11].isBlank()) {
                String line = c[2] + "." + c[3] + "." + c[4];
                int l = Integer.parseInt(c[6]), t = Integer.parseInt(c[7]);
                int[] b = boxes.getOrDefault(line, new int[]{l, t, 0, 0});
                boxes.put(line, new int[]{Math.min(l, b[0]), Math.min(t, b[1]),
                        Math.max(l + Integer.parseInt(c[8]), b[2]), Math.max(t + Integer.parseInt(c[9]), b[3])});
                words.merge(line, c[11].trim(), (a, w) -> a + " " + w);
            }
        }
        file.delete();
        if (tesseract.waitFor() != 0) {
            return error(216201, "image format error");
        }
        StringJoiner result = new StringJoiner(", ", "{\"words_result_num\": " + boxes.size() + ", \"words_result\": [", "]}");
        for (String line : boxes.keySet()) {
            int[] b = boxes.get(line);
            result.add("{\"words\": " + quote(words.get(line)) + ", \"location\": {\"left\": " + b[0] + ", \"top\": "
                    + b[1] + ", \"width\": " + (b[2] - b[0]) + ", \"height\": " + (b[3] - b[1]) + "}}");
        }
        return result.toString();
    }

    private static String error(int code, String message) {
        return "{\"error_code\": " + code + ", \"error_msg\": " + quote(message) + "}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
