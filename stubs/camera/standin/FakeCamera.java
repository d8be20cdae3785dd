// Stand-in for the 360 camera device the app drives over Wi-Fi (CameraManager, CameraRetrofitService,
// UdpImageReceiver): it serves a folder of media files as the camera's storage (subfolders flash/
// and sdcard/) with the camera's HTTP API, and streams JPEG preview frames over UDP. It listens on
// 127.0.0.1 only; the app reaches it with -Dcamera.host=127.0.0.1.
package camera.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Serves every HTTP path through handle on a cached thread pool, while a receiver thread and a 100
 * ms timer handle the UDP preview. The mode, recording, preview, stream client, frame and upgrade
 * fields are shared by these threads and read or written under the instance's lock. Frames go out
 * only once an HTTP start_stream has set previewing and a start_stream datagram has named the
 * client. An upgrade needs begin_upgrade, then firmware_content with the announced md5, then
 * finalize_upgrade. stop must follow start, since it closes the sockets and executors that start
 * creates.
 */
public class FakeCamera {

    private static final String END_OF_FRAME = "-------end_of_frame-------";
    private static final int MAX_DATAGRAM = 51200;
    private static final long FRAME_INTERVAL_MS = 100;
    private static final String SERIAL_NUMBER = "STANDIN0001";
    private static final String[] COMMANDS = {"click_button", "start_stream", "stop_stream",
            "update_output_size", "wifi_2.4ghz", "wifi_5.0ghz"};
    private static final String[] STORAGES = {"flash", "sdcard"};

    private final File mRoot;
    private final int mHttpPort;
    private final int mUdpPort;
    private HttpServer mServer;
    private ExecutorService mHttpExecutor;
    private DatagramSocket mUdpSocket;
    private ScheduledExecutorService mFrameTimer;

    private String mVersion = "1.0.171020";
    private String mMode = "video";
    private String mWifiBand = "2.4GHz";
    private String mVideoSize = "2160x1080";
    private final Map<String, String> mSettings = new LinkedHashMap<>();
    private long mRecordingStart;
    private String mRecordingPath;
    private boolean mPreviewing;
    private SocketAddress mStreamClient;
    private byte[] mFrame;
    private String mUpgradeMd5;
    private String mUpgradeToken;
    private boolean mFirmwareReceived;

    public FakeCamera(File mediaFolder, int httpPort, int udpPort) {
        mRoot = mediaFolder.getAbsoluteFile();
        mHttpPort = httpPort;
        mUdpPort = udpPort;
        mSettings.put("exposure-compensation", "0");
        mSettings.put("min-exposure-compensation", "-3");
        mSettings.put("max-exposure-compensation", "3");
        mSettings.put("exposure-compensation-step", "1");
        mSettings.put("iso", "100");
        mSettings.put("iso-values", "100,200,400,800,1600");
        mSettings.put("whitebalance", "auto");
        mSettings.put("whitebalance-values", "auto,incandescent,fluorescent,daylight,cloudy-daylight");
        mSettings.put("lucid-img-proc-projection-format", "equirectangular");
        mSettings.put("lucid-img-proc-projection-format-values", "equirectangular,raw-fisheye,rectified-fisheye");
        mSettings.put("lucid-controller-buzzer-enabled", "true");
        mSettings.put("lucid-enable-preview", "true");
        mSettings.put("lucid-encoder-bit-rate", "10000000");
        mSettings.put("lucid-preview-size", "2160x1080");
    }

    public FakeCamera(File mediaFolder) {
        this(mediaFolder, 8080, 8888);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: FakeCamera <media folder> [http port] [udp port]");
            System.exit(2);
        }
        FakeCamera camera = new FakeCamera(new File(args[0]),
                args.length > 1 ? Integer.parseInt(args[1]) : 8080, args.length > 2 ? Integer.parseInt(args[2]) : 8888);
        camera.start();
        System.out.println("Camera stand-in on 127.0.0.1 (HTTP " + camera.mHttpPort + ", UDP " + camera.mUdpPort
                + ") serving " + camera.mRoot + ". Type picture or video to move the mode switch.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            camera.setMode(line.trim());
        }
    }

    public void start() throws IOException {
        new File(mRoot, "flash").mkdirs();
        mFrame = previewFrame();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        mUdpSocket = new DatagramSocket(new InetSocketAddress(loopback, mUdpPort));
        mServer = HttpServer.create(new InetSocketAddress(loopback, mHttpPort), 0);
        mServer.createContext("/", this::handle);
        mHttpExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mHttpExecutor);
        mServer.start();
        Thread udpReceiver = new Thread(this::receiveDatagrams, "camera-standin-udp");
        udpReceiver.start();
        mFrameTimer = Executors.newSingleThreadScheduledExecutor();
        mFrameTimer.scheduleAtFixedRate(this::sendFrame, FRAME_INTERVAL_MS, FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        mFrameTimer.shutdownNow();
        mUdpSocket.close();
        mServer.stop(0);
        mHttpExecutor.shutdownNow();
    }

    /**
     * The camera's mode switch, a physical switch on the device: "video" or "picture".
     */
    public synchronized void setMode(String mode) {
        if (mode.equals("video") || mode.equals("picture")) {
            mMode = mode;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean post = "POST".equals(exchange.getRequestMethod());
            if (path.equals("/query/status")) {
                if (post && !runCommands(body(exchange).get("commands"))) {
                    sendJson(exchange, 400, error("unknown command"));
                } else {
                    sendJson(exchange, 200, status());
                }
            } else if (path.equals("/query/settings")) {
                sendJson(exchange, 200, settings(post ? body(exchange).get("settings_changes") : null));
            } else if (path.equals("/query/file_list")) {
                sendJson(exchange, 200, post ? fileCommands(body(exchange).get("commands")) : fileCommands(null));
            } else if (path.startsWith("/files/")) {
                sendFile(exchange, storageFile(path.substring("/files/".length())));
            } else if (path.startsWith("/thumbnails/")) {
                File file = storageFile(path.substring("/thumbnails/".length()));
                if (file == null) {
                    sendJson(exchange, 404, error("no such file"));
                } else {
                    sendBytes(exchange, 200, "image/jpeg", jpeg(thumbnail(file)));
                }
            } else if (path.equals("/calibration/calibration.json") || path.equals("/calibration/calibration.xml")) {
                sendFile(exchange, new File(mRoot, path.substring(1)));
            } else if (path.equals("/ota/upgrade") && post) {
                upgrade(exchange, body(exchange));
            } else if (path.equals("/ota/firmware_content") && post) {
                receiveFirmware(exchange);
            } else {
                sendJson(exchange, 404, error("unknown request " + path));
            }
        } catch (Exception e) {
            sendJson(exchange, 500, error(String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private synchronized Map<String, Object> status() {
        Map<String, Object> status = new LinkedHashMap<>();
        boolean recording = mRecordingPath != null;
        long seconds = recording ? (System.currentTimeMillis() - mRecordingStart) / 1000 : 0;
        File flash = new File(mRoot, "flash");
        File sdcard = new File(mRoot, "sdcard");
        status.put("version", mVersion);
        status.put("mode", mMode);
        status.put("is_recording_video", recording);
        status.put("is_previewing", mPreviewing);
        status.put("is_taking_picture", false);
        status.put("recording_length", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        status.put("current_file_path", recording ? mRecordingPath : "");
        status.put("current_file_size", 0);
        status.put("battery_level_%", 100.0);
        status.put("is_charging", true);
        status.put("flash_memory_free", flash.getUsableSpace());
        status.put("flash_memory_size", flash.getTotalSpace());
        status.put("sd_memory_free", sdcard.getUsableSpace());
        status.put("sd_memory_size", sdcard.getTotalSpace());
        status.put("is_sd_available", sdcard.isDirectory());
        status.put("is_using_sd", sdcard.isDirectory());
        status.put("recording_led_state", recording);
        status.put("memory_led_state", sdcard.isDirectory());
        status.put("wifi_led_state", true);
        status.put("switch_state", mMode.equals("picture"));
        status.put("wifi_band", mWifiBand);
        status.put("available_commands", COMMANDS);
        status.put("serial_number", SERIAL_NUMBER);
        status.put("lucid-img-proc-projection-format", mSettings.get("lucid-img-proc-projection-format"));
        status.put("video_size", mVideoSize);
        return status;
    }

    private synchronized boolean runCommands(Object commands) throws IOException {
        for (Object command : list(commands)) {
            switch (String.valueOf(command)) {
                case "click_button":
                    clickButton();
                    break;
                case "start_stream":
                    mPreviewing = true;
                    break;
                case "stop_stream":
                    mPreviewing = false;
                    mStreamClient = null;
                    break;
                case "wifi_2.4ghz":
                    mWifiBand = "2.4GHz";
                    break;
                case "wifi_5.0ghz":
                    mWifiBand = "5.0GHz";
                    break;
                case "update_output_size":
                    mVideoSize = mSettings.get("lucid-preview-size");
                    break;
                default:
                    return false;
            }
        }
        return true;
    }

    /**
     * Picture mode takes a picture; video mode starts a recording, or stops it and stores the file.
     */
    private void clickButton() throws IOException {
        File folder = new File(mRoot, new File(mRoot, "sdcard").isDirectory() ? "sdcard" : "flash");
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
        if (mMode.equals("picture")) {
            Files.write(new File(folder, "IMG_" + name + ".jpg").toPath(), jpeg(scene()));
            mFrame = previewFrame();
        } else if (mRecordingPath == null) {
            mRecordingStart = System.currentTimeMillis();
            mRecordingPath = folder.getName() + "/VID_" + name + ".mp4";
        } else {
            // The recording's content is the newest video already stored, if any.
            File video = newest(true);
            File target = new File(mRoot, mRecordingPath);
            if (video != null) {
                Files.copy(video.toPath(), target.toPath());
            } else {
                target.createNewFile();
            }
            target.setLastModified(System.currentTimeMillis());
            mRecordingPath = null;
        }
    }

    private synchronized Map<String, Object> settings(Object changes) {
        if (changes instanceof Map) {
            for (Map.Entry<?, ?> change : ((Map<?, ?>) changes).entrySet()) {
                mSettings.put(String.valueOf(change.getKey()), String.valueOf(change.getValue()));
            }
        }
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("settings", new LinkedHashMap<>(mSettings));
        return response;
    }

    /**
     * Without commands (GET) every file is listed at once.
     */
    private synchronized Map<String, Object> fileCommands(Object commands) throws IOException {
        List<Object> responses = new ArrayList<>();
        if (commands == null) {
            Map<String, Object> listAll = new LinkedHashMap<>();
            listAll.put("command", "list_files");
            commands = Arrays.asList(listAll);
        }
        for (Object item : list(commands)) {
            Map<?, ?> command = item instanceof Map ? (Map<?, ?>) item : new LinkedHashMap<>();
            Map<String, Object> response = new LinkedHashMap<>();
            response.put("command", command.get("command"));
            response.put("command_id", number(command.get("command_id"), 0));
            if ("list_files".equals(command.get("command"))) {
                List<Map<String, Object>> files = entries(command.get("location"));
                int from = Math.min(files.size(), number(command.get("from_file_index"), 0));
                int to = (int) Math.min(files.size(), (long) from + number(command.get("max_count"), Integer.MAX_VALUE));
                response.put("from_file_path", from < to ? files.get(from).get("file_path") : "");
                response.put("is_files_before", from > 0);
                response.put("is_files_after", to < files.size());
                response.put("file_list", files.subList(from, to));
            } else if ("delete_files".equals(command.get("command"))) {
                List<Object> deleted = new ArrayList<>();
                List<Object> notDeleted = new ArrayList<>();
                for (Object path : list(command.get("file_list"))) {
                    File file = storageFile(String.valueOf(path));
                    (file != null && file.isFile() && file.delete() ? deleted : notDeleted).add(path);
                }
                response.put("deleted_files", deleted);
                response.put("Not_deleted_files", notDeleted);
            } else {
                response.put("error", "unknown command");
            }
            responses.add(response);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("command_responses", responses);
        return result;
    }

    /**
     * The stored files, oldest first and numbered from 0 within the location ("flash", "sdcard" or
     * all). Timestamps are the modification times, raised where needed so that each is unique.
     */
    private List<Map<String, Object>> entries(Object location) {
        List<File> files = new ArrayList<>();
        for (String storage : STORAGES) {
            collect(new File(mRoot, storage), files);
        }
        files.sort(Comparator.comparingLong(File::lastModified).thenComparing(File::getPath));
        List<Map<String, Object>> entries = new ArrayList<>();
        long lastTimestamp = Long.MIN_VALUE;
        for (File file : files) {
            long timestamp = Math.max(file.lastModified(), lastTimestamp + 1);
            lastTimestamp = timestamp;
            String path = mRoot.toURI().relativize(file.toURI()).getPath();
            if (location == null || "all".equals(location) || path.startsWith(location + "/")) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("file_timestamp", timestamp);
                entry.put("file_size", file.length());
                entry.put("file_path", path);
                entry.put("file_index", entries.size());
                entries.add(entry);
            }
        }
        return entries;
    }

    private static void collect(File folder, List<File> out) {
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    collect(child, out);
                } else if (!child.getName().startsWith(".")) {
                    out.add(child);
                }
            }
        }
    }

    /**
     * A file under flash/ or sdcard/ from a file_path, or null for anything else.
     */
    private File storageFile(String path) throws IOException {
        File file = new File(mRoot, path).getCanonicalFile();
        for (String storage : STORAGES) {
            if (file.toPath().startsWith(new File(mRoot, storage).getCanonicalFile().toPath())) {
                return file;
            }
        }
        return null;
    }

    private File newest(boolean video) {
        List<File> files = new ArrayList<>();
        for (String storage : STORAGES) {
            collect(new File(mRoot, storage), files);
        }
        File newest = null;
        for (File file : files) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            boolean matches = type != null && type.startsWith(video ? "video" : "image");
            if (matches && (newest == null || file.lastModified() > newest.lastModified())) {
                newest = file;
            }
        }
        return newest;
    }

    /**
     * What the lenses see: the newest stored picture, or a plain grey view when there is none.
     */
    private BufferedImage scene() throws IOException {
        File picture = newest(false);
        BufferedImage image = picture != null ? ImageIO.read(picture) : null;
        return image != null ? image : solid(2048, 1024, Color.GRAY);
    }

    /**
     * Made ahead (at start and with each picture) so the first frame follows start_stream at once.
     */
    private byte[] previewFrame() throws IOException {
        return jpeg(scaled(scene(), 640, 320));
    }

    private static BufferedImage thumbnail(File file) throws IOException {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        BufferedImage image = type != null && type.startsWith("image") ? ImageIO.read(file) : null;
        // Videos get a plain dark blue placeholder.
        return scaled(image != null ? image : solid(2, 1, new Color(0x1e3a5f)), 320, 160);
    }

    private static BufferedImage solid(int width, int height, Color color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        return image;
    }

    private static BufferedImage scaled(BufferedImage source, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(source, 0, 0, width, height, null);
        graphics.dispose();
        return image;
    }

    private static byte[] jpeg(BufferedImage image) throws IOException {
        if (image.getType() != BufferedImage.TYPE_INT_RGB) {
            image = scaled(image, image.getWidth(), image.getHeight());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /**
     * begin_upgrade announces the md5 and token, firmware_content must match the md5, and
     * finalize_upgrade installs it: the version becomes the date the firmware file is named after.
     */
    private synchronized void upgrade(HttpExchange exchange, Map<?, ?> request) throws Exception {
        Object command = request.get("command");
        if ("begin_upgrade".equals(command)) {
            mUpgradeMd5 = String.valueOf(request.get("md5"));
            mUpgradeToken = String.valueOf(request.get("upgrade_token"));
            mFirmwareReceived = false;
            sendJson(exchange, 200, status());
        } else if ("finalize_upgrade".equals(command) && mFirmwareReceived
                && sameHex(mUpgradeMd5, String.valueOf(request.get("md5")))) {
            String date = firmwareDate(mUpgradeToken);
            if (date != null) {
                mVersion = "1.0." + date;
            }
            mFirmwareReceived = false;
            mUpgradeMd5 = null;
            sendJson(exchange, 200, status());
        } else {
            sendJson(exchange, 400, error("no firmware to " + command));
        }
    }

    private void receiveFirmware(HttpExchange exchange) throws Exception {
        String md5 = md5(readAll(exchange.getRequestBody()));
        boolean received;
        synchronized (this) {
            received = mUpgradeMd5 != null && sameHex(mUpgradeMd5, md5);
            mFirmwareReceived = received;
        }
        sendJson(exchange, received ? 200 : 400, received ? status() : error("md5 mismatch"));
    }

    /**
     * The token is the md5 of the firmware file name, which the app names firmware_ plus the date
     * (yyMMdd, or yyyyMMdd): the date whose name matches, as yyMMdd, or null.
     */
    private static String firmwareDate(String token) throws Exception {
        Calendar day = Calendar.getInstance();
        day.set(2017, Calendar.JANUARY, 1);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 1);
        SimpleDateFormat shortDate = new SimpleDateFormat("yyMMdd");
        SimpleDateFormat longDate = new SimpleDateFormat("yyyyMMdd");
        for (; day.before(end); day.add(Calendar.DAY_OF_MONTH, 1)) {
            for (SimpleDateFormat format : new SimpleDateFormat[]{shortDate, longDate}) {
                String name = "firmware_" + format.format(day.getTime());
                if (sameHex(token, md5(name.getBytes(StandardCharsets.UTF_8)))) {
                    return shortDate.format(day.getTime());
                }
            }
        }
        return null;
    }

    private static String md5(byte[] bytes) throws Exception {
        return new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)).toString(16);
    }

    private static boolean sameHex(String a, String b) {
        try {
            return a != null && b != null && new BigInteger(a, 16).equals(new BigInteger(b, 16));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void receiveDatagrams() {
        byte[] buffer = new byte[1024];
        while (!mUdpSocket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                mUdpSocket.receive(packet);
                if (new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII).trim().equals("start_stream")) {
                    synchronized (this) {
                        mStreamClient = packet.getSocketAddress();
                    }
                }
            } catch (IOException e) {
                if (!mUdpSocket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * One frame in datagrams of at most MAX_DATAGRAM bytes, then the end-of-frame datagram with the
     * frame's size, sent from the UDP port to the client that sent start_stream.
     */
    private void sendFrame() {
        SocketAddress client;
        byte[] frame;
        synchronized (this) {
            client = mPreviewing ? mStreamClient : null;
            frame = mFrame;
        }
        if (client == null || frame == null) {
            return;
        }
        try {
            for (int offset = 0; offset < frame.length; offset += MAX_DATAGRAM) {
                mUdpSocket.send(new DatagramPacket(frame, offset, Math.min(MAX_DATAGRAM, frame.length - offset), client));
            }
            byte[] end = (END_OF_FRAME + " " + frame.length + " bytes").getBytes(StandardCharsets.US_ASCII);
            mUdpSocket.send(new DatagramPacket(end, end.length, client));
        } catch (Exception e) {
            // The client went away; the next start_stream names the new one.
        }
    }

    private void sendFile(HttpExchange exchange, File file) throws IOException {
        if (file == null || !file.isFile()) {
            sendJson(exchange, 404, error("no such file"));
            return;
        }
        long length = file.length();
        long from = 0;
        long to = length - 1;
        int code = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range != null ? range : "");
        if (matcher.matches() && !(matcher.group(1) + matcher.group(2)).isEmpty()) {
            if (matcher.group(1).isEmpty()) {
                from = Math.max(0, length - Long.parseLong(matcher.group(2)));
            } else {
                from = Long.parseLong(matcher.group(1));
                if (!matcher.group(2).isEmpty()) {
                    to = Math.min(to, Long.parseLong(matcher.group(2)));
                }
            }
            if (from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        // A length of 0 would mean chunked, so an empty file is sent with -1 (no body).
        exchange.sendResponseHeaders(code, to >= from ? to - from + 1 : -1);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(from);
            byte[] buffer = new byte[64 * 1024];
            for (long left = to - from + 1; left > 0; ) {
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (read < 0) {
                    break;
                }
                out.write(buffer, 0, read);
                left -= read;
            }
        }
    }

    private static void sendJson(HttpExchange exchange, int code, Object body) throws IOException {
        sendBytes(exchange, code, "application/json", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<?, ?> body(HttpExchange exchange) throws IOException {
        // Objects come as maps, arrays as lists and numbers as doubles.
        Object json = GSON.fromJson(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), Object.class);
        if (json == null) {
            throw new IllegalArgumentException("No JSON body");
        }
        return json instanceof Map ? (Map<?, ?>) json : new LinkedHashMap<>();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[64 * 1024];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static List<?> list(Object value) {
        return value instanceof List ? (List<?>) value : new ArrayList<>();
    }

    private static int number(Object value, int fallback) {
        return value instanceof Number ? ((Number) value).intValue() : fallback;
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static Map<String, Object> error(String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("error", message);
        return error;
    }
}
