/*
 * Stand-in for the freedb CDDB service, which no longer exists and which these machines can't
 * reach. It answers the three commands FenroMex sends over HTTP GET (discid, cddb query,
 * cddb read) from xmcd files under <folder>/<category>/<discid>, computing each answer from the
 * request. Run: java stubs/CddbServer.java <port> <folder>
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class CddbServer {

    private final File folder;

    CddbServer(File folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws IOException {
        CddbServer cddb = new CddbServer(new File(args[1]));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", cddb::handle);
        server.start();
    }

    /**
     * Only the cmd parameter is read and hello and proto are ignored, whereas the real CDDB HTTP
     * interface takes them as required parameters.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String cmd = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("cmd=")) {
                cmd = URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
            }
        }
        byte[] body = answer(cmd.trim().split("\\s+")).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    String answer(String[] words) throws IOException {
        if (words.length >= 4 && words[0].equals("discid")) {
            return String.format("200 Disc ID is %s\n", discId(words, 1));
        }
        // The query answer depends only on the disc id; the offsets and seconds are merely
        // counted. So this stub never gives the 211 inexact-match reply that CDDB defines.
        if (words.length >= 6 && words[0].equals("cddb") && words[1].equals("query")) {
            return query(words[2]);
        }
        if (words.length == 4 && words[0].equals("cddb") && words[1].equals("read")) {
            File entry = new File(new File(folder, words[2]), words[3]);
            if (!entry.isFile()) {
                return "401 " + words[2] + " " + words[3] + " No such CD entry in database.\n";
            }
            StringBuilder text = new StringBuilder("210 " + words[2] + " " + words[3] + " CD database entry follows (until terminating .)\n");
            for (String line : Files.readAllLines(entry.toPath(), StandardCharsets.UTF_8)) {
                text.append(line).append('\n');
            }
            return text.append(".\n").toString();
        }
        return "500 Unrecognized command.\n";
    }

    /** The disc id of "<ntrks> <off1> ... <offN> <nsecs>" starting at words[from]. */
    static String discId(String[] words, int from) {
        int tracks = Integer.parseInt(words[from]);
        int n = 0;
        for (int i = 0; i < tracks; i++) {
            for (char digit : String.valueOf(Integer.parseInt(words[from + 1 + i]) / 75).toCharArray()) {
                n += digit - '0';
            }
        }
        int t = Integer.parseInt(words[from + 1 + tracks]) - Integer.parseInt(words[from + 1]) / 75;
        return String.format("%08x", ((n % 255) << 24) | (t << 8) | tracks);
    }

    private String query(String discId) throws IOException {
        List<String> found = new ArrayList<String>();
        File[] categories = folder.listFiles(File::isDirectory);
        for (File category : categories == null ? new File[0] : categories) {
            File entry = new File(category, discId);
            if (entry.isFile()) {
                String title = "";
                for (String line : Files.readAllLines(entry.toPath(), StandardCharsets.UTF_8)) {
                    if (line.startsWith("DTITLE=")) {
                        title = line.substring(7);
                    }
                }
                found.add(category.getName() + " " + discId + " " + title);
            }
        }
        if (found.isEmpty()) {
            return "202 No match for disc ID " + discId + ".\n";
        }
        if (found.size() == 1) {
            return "200 " + found.get(0) + "\n";
        }
        return "210 Found exact matches, list follows (until terminating .)\n" + String.join("\n", found) + "\n.\n";
    }
}
