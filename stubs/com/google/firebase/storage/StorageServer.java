// Stand-in for Firebase Storage (no registry serves it): the http server of the stored objects on
// 127.0.0.1 (a free port, started on first use) that download URLs point at, so FileDownloader and
// Glide can fetch them. GET and HEAD, with single byte ranges ("Range: bytes=a-b", "a-", "-n").
package com.google.firebase.storage;

import com.google.firebase.FirebaseStandIn;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StorageServer {
    private static final String PREFIX = "/storage/";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private static ServerSocket sServerSocket;

    private StorageServer() {
    }

    static File file(String path) {
        return new File(FirebaseStandIn.file("firebase.storage.dir", "firebase/storage"), path);
    }

    /**
     * Download URLs are plain http to this process, on a free port picked anew each run, with no
     * token. So a URL saved in an earlier run no longer reaches the object, unlike Firebase's
     * https download URLs, which stay valid.
     */
    static synchronized String url(String path) throws IOException {
        if (sServerSocket == null) {
            sServerSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (true) {
                            final Socket socket = sServerSocket.accept();
                            thread(new Runnable() {
                                @Override
                                public void run() {
                                    serve(socket);
                                }
                            });
                        }
                    } catch (IOException e) {
                        // the server is gone
                    }
                }
            });
        }
        StringBuilder url = new StringBuilder("http://127.0.0.1:" + sServerSocket.getLocalPort() + PREFIX);
        for (String segment : path.split("/")) {
            url.append(url.charAt(url.length() - 1) == '/' ? "" : "/").append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
        }
        return url.toString();
    }

    private static void thread(Runnable runnable) {
        Thread thread = new Thread(runnable, "firebase-storage-server");
        thread.setDaemon(true);
        thread.start();
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), Charset.forName("ISO-8859-1")));
            String[] request = String.valueOf(reader.readLine()).split(" ");
            String range = null;
            for (String line; (line = reader.readLine()) != null && !line.isEmpty(); ) {
                if (line.toLowerCase(Locale.US).startsWith("range:")) {
                    range = line.substring(6).trim();
                }
            }
            OutputStream out = s.getOutputStream();
            String path = request.length > 1 ? new URI(request[1]).getPath() : "";
            File root = file("").getCanonicalFile();
            File object = path.startsWith(PREFIX) ? new File(root, path.substring(PREFIX.length())).getCanonicalFile() : root;
            if (!object.isFile() || !object.getPath().startsWith(root.getPath() + File.separator)) {
                head(out, "404 Not Found", "text/plain", 0, null);
                return;
            }
            long length = object.length();
            long start = 0;
            long end = length - 1;
            Matcher matcher = range == null ? null : RANGE.matcher(range);
            if (matcher != null && matcher.matches()) {
                if (matcher.group(1).isEmpty()) {
                    start = Math.max(0, length - Long.parseLong(matcher.group(2)));
                } else {
                    start = Long.parseLong(matcher.group(1));
                    end = matcher.group(2).isEmpty() ? end : Math.min(end, Long.parseLong(matcher.group(2)));
                }
                if (start > end) {
                    head(out, "416 Range Not Satisfiable", "text/plain", 0, "bytes */" + length);
                    return;
                }
            }
            String type = URLConnection.guessContentTypeFromName(object.getName());
            boolean partial = matcher != null && matcher.matches();
            head(out, partial ? "206 Partial Content" : "200 OK", type == null ? "application/octet-stream" : type,
                    end - start + 1, partial ? "bytes " + start + "-" + end + "/" + length : null);
            if (!"HEAD".equals(request[0])) {
                try (RandomAccessFile in = new RandomAccessFile(object, "r")) {
                    in.seek(start);
                    byte[] buffer = new byte[64 * 1024];
                    for (long left = end - start + 1; left > 0; ) {
                        int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                        if (n < 0) {
                            break;
                        }
                        out.write(buffer, 0, n);
                        left -= n;
                    }
                }
            }
            out.flush();
        } catch (Exception e) {
            // the client went away or sent no request
        }
    }

    private static void head(OutputStream out, String status, String type, long length, String contentRange) throws IOException {
        String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + length
                + "\r\nAccept-Ranges: bytes\r\n" + (contentRange == null ? "" : "Content-Range: " + contentRange + "\r\n")
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(Charset.forName("ISO-8859-1")));
    }
}
