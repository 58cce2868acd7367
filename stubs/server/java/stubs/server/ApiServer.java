/*
 * Stand-in for the app's API server (ApiConstants.BASE_URL), which can't be had here. It listens
 * on 127.0.0.1 at a port chosen at start, takes the JSON body the app posts, answers the command
 * in its "CMD_CODE" field inside the envelope ApiResponse reads (CMD_CODE, ERR_CODE 0 for success,
 * ERR_MSG, RESULT), and works on the data loaded from stubs/server/data.json, kept in memory and
 * changed by the commands. The rain-map images it names are served by itself under /images/ as
 * one-colour PNGs drawn at start. A GET on /store answers, for ApiConstants.STORE_URL, a plain
 * store page whose element that LoginActivity reads holds the data's storeVersion.
 * The user is the one whose token (from the login answer) comes in the Authorization header, or
 * the request's userId.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class ApiServer {

    // Error codes: 1 refused (wrong password, missing item, bad input), 2 not signed in or
    // session ended, 3 item of another company or user, 4 unknown command.
    static final int REFUSED = 1, NO_SESSION = 2, FORBIDDEN = 3, UNKNOWN = 4;

    // The formats the app's DateHelper parses.
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter TIME_DATE = DateTimeFormatter.ofPattern("HH:mm yyyy-MM-dd");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    static class Data {
        List<Scale> rainScale;
        List<Company> companies;
        List<Account> accounts;
        List<Province> provinces;
        List<Station> stations;
        List<Notice> notifications;
        List<Message> feedback;
        RainMap rainMap;
        Map<String, String> images;
        String storeVersion;
    }

    static class Scale {
        double from;
        String color;
    }

    static class Company {
        int companyId;
        List<String> provinces;
    }

    static class Account {
        int userId, companyId;
        String username, password, fullName, createDate, email, phone, description;
        transient Set<String> devices = new HashSet<>();
    }

    static class Province {
        String provinceCode, provinceName;
    }

    static class Station {
        String stationCode, stationName, provinceCode, latitude, longitude;
        int minutesAgo;
        JsonObject readings;
        List<JsonObject> forecast = new ArrayList<>();
    }

    static class Notice {
        int notificationId, userId, type, status, minutesAgo;
        String sensorTarget, color, stationCode, title, content;
        transient LocalDateTime time;
    }

    static class Message {
        int thread, userId, minutesAgo;
        String content;
        transient LocalDateTime time;
    }

    static class RainMap {
        String rain24h, rain12h;
        List<String> rain1h;
    }

    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Data data;
    private final LocalDateTime started = LocalDateTime.now().withNano(0);
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, byte[]> pngs = new HashMap<>();
    private HttpServer http;

    private ApiServer(Data data) {
        this.data = data;
        for (Notice n : data.notifications) {
            n.time = started.minusMinutes(n.minutesAgo);
        }
        for (Message m : data.feedback) {
            m.time = started.minusMinutes(m.minutesAgo);
        }
    }

    /**
     * Starts a server on the data file named by the system property stubs.server.data, else
     * stubs/server/data.json.
     */
    public static ApiServer start() throws IOException {
        return start(System.getProperty("stubs.server.data", "stubs/server/data.json"));
    }

    public static ApiServer start(String dataFile) throws IOException {
        Data data;
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, Data.class);
        }
        ApiServer server = new ApiServer(data);
        for (Map.Entry<String, String> image : data.images.entrySet()) {
            server.pngs.put(image.getKey(), png(image.getValue()));
        }
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        System.out.println("ApiServer at " + server.baseUrl());
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private static byte[] png(String color) throws IOException {
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(color.substring(1), 16);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/images/")) {
            body = pngs.get(path.substring("/images/".length()));
            if (body == null) {
                status = 404;
                body = new byte[0];
            }
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else if ("GET".equals(exchange.getRequestMethod()) && path.equals("/store")) {
            // The version sits where LoginActivity selects it: the fourth child, a div.hAyfc,
            // then its second span, that span's first div and that div's first span.
            body = ("<html><body><div><div>Ứng dụng</div><div>Cập nhật</div><div>Kích thước</div>"
                    + "<div class=\"hAyfc\"><span>Phiên bản hiện tại</span><span><div><span>"
                    + data.storeVersion + "</span></div></span></div></div></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String answer;
            synchronized (this) {
                answer = gson.toJson(answer(request, exchange.getRequestHeaders().getFirst("Authorization")));
            }
            body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> answer(String body, String authorization) {
        String cmd = null;
        Map<String, Object> envelope = new LinkedHashMap<>();
        try {
            JsonObject request;
            try {
                request = JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Refusal(REFUSED, "Yêu cầu không hợp lệ");
            }
            cmd = text(request, "CMD_CODE");
            Object result = run(cmd == null ? "" : cmd, request, authorization == null ? "" : authorization.trim());
            envelope.put("CMD_CODE", cmd);
            envelope.put("ERR_CODE", 0);
            envelope.put("ERR_MSG", "Thành công");
            envelope.put("RESULT", result);
        } catch (Refusal r) {
            envelope.put("CMD_CODE", cmd);
            envelope.put("ERR_CODE", r.code);
            envelope.put("ERR_MSG", r.getMessage());
            envelope.put("RESULT", null);
        }
        // ApiResponse also has a "Message" field, which the logout screen shows.
        envelope.put("Message", envelope.get("ERR_MSG"));
        return envelope;
    }

    private Object run(String cmd, JsonObject req, String token) {
        switch (cmd) {
            case "login":
                return login(req);
            case "logout": {
                Account user = user(req, token);
                // Ends the session of the token sent, or every session of the user without one.
                if (token.isEmpty()) {
                    sessions.values().removeIf(a -> a == user);
                } else {
                    sessions.remove(token);
                }
                user.devices.remove(text(req, "deviceId"));
                return null;
            }
            case "forgetPassword": {
                String email = text(req, "email");
                if (data.accounts.stream().noneMatch(a -> a.email.equalsIgnoreCase(email == null ? "" : email.trim()))) {
                    throw new Refusal(REFUSED, "Email không tồn tại trong hệ thống");
                }
                return null;
            }
            case "changePassword": {
                Account user = user(req, token);
                String newPassword = text(req, "newPassword");
                if (!user.password.equals(text(req, "oldPassword"))) {
                    throw new Refusal(REFUSED, "Mật khẩu cũ không đúng");
                }
                if (newPassword == null || newPassword.trim().isEmpty()) {
                    throw new Refusal(REFUSED, "Mật khẩu mới không hợp lệ");
                }
                user.password = newPassword;
                return null;
            }
            case "getProvinceByAccount":
                return provinces(company(req, caller(token)));
            case "getStationPercipitionByProvince":
                return stations(req, token).stream().map(this::station).collect(Collectors.toList());
            case "getStationSensorByProvince":
                return stations(req, token).stream().map(this::sensors).collect(Collectors.toList());
            case "getStationColorForecastByProvince":
                return stations(req, token).stream().filter(s -> !s.forecast.isEmpty())
                        .map(s -> map("stationCode", s.stationCode, "colorForecast", color(s.forecast.get(0).get("rain").getAsString())))
                        .collect(Collectors.toList());
            case "getMaxCurrentDate": {
                int minutesAgo = stations(req, token).stream().mapToInt(s -> s.minutesAgo).min()
                        .orElseThrow(() -> new Refusal(REFUSED, "Không có dữ liệu"));
                return map("currentDate", started.minusMinutes(minutesAgo).format(DATE_TIME));
            }
            case "getStationMonitoringData": {
                Station station = station(req, token);
                JsonObject reading = station.readings.deepCopy();
                reading.addProperty("timeValue", started.minusMinutes(station.minutesAgo).format(DATE_TIME));
                reading.addProperty("colorMonitoring", color(station.readings.get("precipitation").getAsString()));
                return reading;
            }
            case "getStationForecastData": {
                Station station = station(req, token);
                if (station.forecast.isEmpty()) {
                    throw new Refusal(REFUSED, "Trạm không có dữ liệu dự báo");
                }
                List<JsonObject> days = new ArrayList<>();
                for (int i = 0; i < station.forecast.size(); i++) {
                    JsonObject day = station.forecast.get(i).deepCopy();
                    day.addProperty("date", LocalDate.now().plusDays(i).format(DAY));
                    days.add(day);
                }
                return days;
            }
            case "getNotification": {
                Account user = user(req, token);
                List<Notice> notices = notices(user);
                notices.sort((a, b) -> b.time.compareTo(a.time));
                Map<String, Object> page = page(notices.stream().map(this::notice).collect(Collectors.toList()), req, 10, false);
                page.put("countNotification", unread(user));
                return page;
            }
            case "sendStatusNotification": {
                Account user = user(req, token);
                int status = req.has("status") && !req.get("status").isJsonNull() ? req.get("status").getAsInt() : 1;
                for (Notice n : targets(user, text(req, "notificationId"))) {
                    n.status = status;
                }
                return unread(user);
            }
            case "deleteNotification": {
                Account user = user(req, token);
                data.notifications.removeAll(targets(user, text(req, "notificationId")));
                return unread(user);
            }
            case "getFeedback": {
                Account user = user(req, token);
                List<Object> thread = data.feedback.stream().filter(m -> m.thread == user.userId)
                        .sorted((a, b) -> a.time.compareTo(b.time)).map(this::message).collect(Collectors.toList());
                return page(thread, req, 20, true);
            }
            case "sendFeedback": {
                Account user = user(req, token);
                String content = text(req, "content");
                if (content == null || content.trim().isEmpty()) {
                    throw new Refusal(REFUSED, "Nội dung trống");
                }
                Message m = new Message();
                m.thread = user.userId;
                m.userId = user.userId;
                m.content = content;
                m.time = LocalDateTime.now().withNano(0);
                data.feedback.add(m);
                return message(m);
            }
            case "getImageAnalystRain":
                caller(token);
                return map("rain24h", baseUrl() + "images/" + data.rainMap.rain24h,
                        "rain12h", baseUrl() + "images/" + data.rainMap.rain12h,
                        "rain1h", data.rainMap.rain1h.stream().map(name -> baseUrl() + "images/" + name).collect(Collectors.joining(",")));
            default:
                throw new Refusal(UNKNOWN, "Lệnh không được hỗ trợ: " + cmd);
        }
    }

    private Map<String, Object> login(JsonObject req) {
        String username = text(req, "username");
        Account account = data.accounts.stream().filter(a -> a.username.equals(username)).findFirst().orElse(null);
        if (account == null || !account.password.equals(text(req, "password"))) {
            throw new Refusal(REFUSED, "Sai tên đăng nhập hoặc mật khẩu");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        String device = text(req, "deviceId");
        if (device != null && !device.isEmpty()) {
            account.devices.add(device);
        }
        return map("userId", account.userId, "companyId", account.companyId,
                "countProvince", companyOf(account).provinces.size(), "countNotification", unread(account),
                "token", token, "fullName", account.fullName, "createDate", account.createDate,
                "email", account.email, "phone", account.phone, "description", account.description);
    }

    /**
     * The signed-in user named by the token, or by the request's userId; both must agree.
     */
    private Account user(JsonObject req, String token) {
        Account byToken = caller(token);
        String userId = text(req, "userId");
        if (userId == null) {
            if (byToken == null) {
                throw new Refusal(NO_SESSION, "Chưa đăng nhập");
            }
            return byToken;
        }
        Account account = data.accounts.stream().filter(a -> String.valueOf(a.userId).equals(userId)).findFirst()
                .orElseThrow(() -> new Refusal(REFUSED, "Không tìm thấy người dùng"));
        if (byToken != null && byToken != account) {
            throw new Refusal(FORBIDDEN, "Không có quyền với người dùng này");
        }
        return account;
    }

    /**
     * The token's user; none without a token; an unknown token is a session that has ended.
     */
    private Account caller(String token) {
        if (token.isEmpty()) {
            return null;
        }
        Account account = sessions.get(token);
        if (account == null) {
            throw new Refusal(NO_SESSION, "Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại");
        }
        return account;
    }

    private Company companyOf(Account account) {
        return data.companies.stream().filter(c -> c.companyId == account.companyId).findFirst().orElseThrow(IllegalStateException::new);
    }

    private Company company(JsonObject req, Account caller) {
        String companyId = text(req, "companyId");
        Company company = data.companies.stream().filter(c -> String.valueOf(c.companyId).equals(companyId)).findFirst()
                .orElseThrow(() -> new Refusal(REFUSED, "Không tìm thấy đơn vị"));
        if (caller != null && caller.companyId != company.companyId) {
            throw new Refusal(FORBIDDEN, "Không có quyền với đơn vị này");
        }
        return company;
    }

    /**
     * The company's stations in the province asked, or in all its provinces for an empty code.
     */
    private List<Station> stations(JsonObject req, String token) {
        Company company = company(req, caller(token));
        String province = text(req, "provinceCode");
        if (province != null && !province.isEmpty() && !company.provinces.contains(province)) {
            throw new Refusal(REFUSED, "Không tìm thấy tỉnh " + province);
        }
        return data.stations.stream().filter(s -> province == null || province.isEmpty()
                ? company.provinces.contains(s.provinceCode) : s.provinceCode.equals(province)).collect(Collectors.toList());
    }

    private Station station(JsonObject req, String token) {
        Account caller = caller(token);
        String code = text(req, "stationCode");
        Station station = data.stations.stream().filter(s -> s.stationCode.equals(code)).findFirst()
                .orElseThrow(() -> new Refusal(REFUSED, "Không tìm thấy trạm " + code));
        if (caller != null && !companyOf(caller).provinces.contains(station.provinceCode)) {
            throw new Refusal(FORBIDDEN, "Không có quyền với trạm này");
        }
        return station;
    }

    private List<Object> provinces(Company company) {
        List<Object> list = new ArrayList<>();
        for (Province p : data.provinces) {
            if (!company.provinces.contains(p.provinceCode)) {
                continue;
            }
            String max = null;
            for (Station s : data.stations) {
                String rain = s.readings.get("precipitation").getAsString();
                if (s.provinceCode.equals(p.provinceCode) && Double.parseDouble(rain) >= 0
                        && (max == null || Double.parseDouble(rain) > Double.parseDouble(max))) {
                    max = rain;
                }
            }
            list.add(map("provinceCode", p.provinceCode, "provinceName", p.provinceName, "maxPrecipitation", max, "color", color(max)));
        }
        return list;
    }

    private Map<String, Object> station(Station s) {
        String rain = s.readings.get("precipitation").getAsString();
        return map("stationCode", s.stationCode, "stationName", s.stationName, "latitude", s.latitude, "longitude", s.longitude,
                "precipitation", rain, "colorMonitoring", color(rain), "forecast", s.forecast.isEmpty() ? 0 : 1);
    }

    /**
     * A sensor is present when its reading is not "-1".
     */
    private Map<String, Object> sensors(Station s) {
        Map<String, Object> item = map("stationCode", s.stationCode);
        for (String sensor : new String[]{"solarRadiation", "windDirection", "windSpeed", "humidity", "temperature", "waterDepth"}) {
            item.put(sensor + "Sensor", "-1".equals(s.readings.get(sensor).getAsString()) ? 0 : 1);
        }
        return item;
    }

    /**
     * The colour of the last rain-scale step the value reaches; none for "-1" or no value.
     */
    private String color(String rain) {
        if (rain == null || Double.parseDouble(rain) < 0) {
            return null;
        }
        String color = null;
        for (Scale step : data.rainScale) {
            if (Double.parseDouble(rain) >= step.from) {
                color = step.color;
            }
        }
        return color;
    }

    private List<Notice> notices(Account user) {
        return data.notifications.stream().filter(n -> n.userId == user.userId).collect(Collectors.toList());
    }

    private int unread(Account user) {
        return (int) notices(user).stream().filter(n -> n.status == 0).count();
    }

    /**
     * All the user's notifications for a null id, else the one with that id.
     */
    private List<Notice> targets(Account user, String id) {
        List<Notice> notices = notices(user);
        if (id == null) {
            return notices;
        }
        notices.removeIf(n -> !String.valueOf(n.notificationId).equals(id));
        if (notices.isEmpty()) {
            throw new Refusal(REFUSED, "Không tìm thấy thông báo " + id);
        }
        return notices;
    }

    private Map<String, Object> notice(Notice n) {
        String stationName = data.stations.stream().filter(s -> s.stationCode.equals(n.stationCode))
                .map(s -> s.stationName).findFirst().orElse(null);
        return map("notificationId", n.notificationId, "title", n.title, "content", n.content,
                "timeline", n.time.format(TIME_DATE), "type", n.type, "sensorTarget", n.sensorTarget, "color", n.color,
                "status", n.status, "stationCode", n.stationCode, "stationName", stationName);
    }

    private Map<String, Object> message(Message m) {
        return map("userId", m.userId, "content", m.content, "timeline", m.time.format(DATE_TIME), "statusSend", 1);
    }

    /**
     * Page pageIndex (1-based) of the list; fromEnd counts pages from the end of the list, so page
     * 1 holds its last items, still in list order.
     */
    private Map<String, Object> page(List<Object> all, JsonObject req, int defaultSize, boolean fromEnd) {
        int size = req.has("pageSize") && !req.get("pageSize").isJsonNull() ? Math.max(1, req.get("pageSize").getAsInt()) : defaultSize;
        int index = req.has("pageIndex") && !req.get("pageIndex").isJsonNull() ? Math.max(1, req.get("pageIndex").getAsInt()) : 1;
        int from = (index - 1) * size;
        int to = Math.min(all.size(), from + size);
        if (fromEnd) {
            to = all.size() - from;
            from = Math.max(0, to - size);
        }
        List<Object> list = from < to ? new ArrayList<>(all.subList(Math.max(0, from), to)) : new ArrayList<>();
        return map("totalPage", Math.max(1, (all.size() + size - 1) / size), "list", list);
    }

    private static String text(JsonObject req, String name) {
        JsonElement value = req.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
