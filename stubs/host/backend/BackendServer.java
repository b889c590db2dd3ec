/*
 * Stand-in for the app's backend (R.string.HTTP_API_DOMAIN), which can't be had here: one small
 * HTTP server on loopback, built on the JDK's HttpServer. It keeps its records in memory and
 * answers every call from what it stored, in the envelope {Code, Msg, Data} with HTTP 200 even for
 * refusals. Outside services behind it get plain stand-ins: SMS delivery writes the text it would
 * send to the log; the address geocoder (GET /map-geocode/v2/geocode?query=...) answers from
 * regions.tsv, which also holds the region codes; the electricity meter's readings come from
 * meter.tsv. Reports are computed from the expenses members recorded. Questions are answered by
 * the operator, who has no screen in the app: POST /api/answer_qna with aqa_id and
 * aqa_reply_content does it.
 *
 * Start alone:  java -cp target/test-classes:<gson jar> backend.BackendServer [port]
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class BackendServer {
    public static final int DEFAULT_PORT = 18080;

    /** A member account with its company record and the uploaded business document. */
    static class Account {
        int id;
        String name, phone, company, fcmToken, comName, comNumber, address1, address2, zoneCode, comTel, fileName;
        long fileSize;
        boolean left;
    }

    /** A region of regions.tsv: a do (2-digit code), si (5 digits) or dong (7 digits). */
    static class Region {
        int code;
        String name, x, y;
    }

    static class Pension {
        int id, accountId;
        String use, name, area, address, geoX, geoY, key, createdAt, updatedAt;
    }

    static class Room {
        int id, pensionId;
        Map<String, String> info = new LinkedHashMap<>();
        Map<String, String> prices = new LinkedHashMap<>();
    }

    /** One operating expense; category is electric_power, labor_cost or supply. */
    static class Expense {
        int accountId;
        long price;
        String category, description, time, memo;
        LocalDate date;
    }

    static class Question {
        int id, accountId;
        String title, content, datetime, replyContent, replyDatetime;
    }

    /** One call: its fields, and its account when the token was valid. */
    static class Request {
        final Map<String, String> fields;
        final Map<String, byte[]> files;
        final Map<String, String> fileNames;
        Account account;

        Request(Map<String, String> fields, Map<String, byte[]> files, Map<String, String> fileNames) {
            this.fields = fields;
            this.files = files;
            this.fileNames = fileNames;
        }

        String get(String key) {
            String value = fields.get(key);
            return value == null ? "" : value.trim();
        }
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final SecureRandom random = new SecureRandom();
    private final double[] hourLoad = new double[24];
    private final double[] monthFactor = new double[13];
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Function<Request, JsonObject>> memberCalls = new HashMap<>();
    private final Map<String, Function<Request, JsonObject>> openCalls = new HashMap<>();

    final List<Account> accounts = new ArrayList<>();
    final Map<String, Account> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final List<Region> regions = new ArrayList<>();
    final List<Pension> pensions = new ArrayList<>();
    final List<Room> rooms = new ArrayList<>();
    final List<Expense> expenses = new ArrayList<>();
    final List<Question> questions = new ArrayList<>();

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(executor);
        server.createContext("/api/", this::handleApi);
        server.createContext("/map-geocode/v2/geocode", this::handleGeocode);
        loadRegions(Paths.get("stubs/host/backend/regions.tsv"));
        loadMeter(Paths.get("stubs/host/backend/meter.tsv"));
        registerAccountCalls();
        registerPensionCalls();
        registerRoomCalls();
        registerExpenseCalls();
        registerReportCalls();
        registerDashboardCalls();
        registerQuestionCalls();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        server.start();
        System.out.println("Backend replacement listening on http://127.0.0.1:" + server.port() + "/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** What the server wrote to its log, the stand-in SMS texts among it. */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    void log(String line) {
        log.add(line);
        System.out.println("[backend] " + line);
    }

    // ---------------------------------------------------------------- envelope and routing

    static JsonObject ok(Object data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Code", "Y");
        answer.addProperty("Msg", "");
        if (data instanceof JsonElement) answer.add("Data", (JsonElement) data);
        else if (data != null) answer.addProperty("Data", data.toString());
        return answer;
    }

    static JsonObject refuse(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Code", "N");
        answer.addProperty("Msg", message);
        return answer;
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/api/".length());
        JsonObject answer;
        try {
            Request request = parse(exchange);
            synchronized (this) {
                if (openCalls.containsKey(name)) {
                    answer = openCalls.get(name).apply(request);
                } else if (memberCalls.containsKey(name)) {
                    request.account = tokens.get(request.get("token"));
                    answer = request.account == null || request.account.left
                            ? refuse("로그인 정보가 유효하지 않습니다.") : memberCalls.get(name).apply(request);
                } else {
                    answer = refuse("알 수 없는 요청입니다: " + name);
                }
            }
        } catch (RuntimeException e) {
            answer = refuse("요청을 처리할 수 없습니다: " + e.getMessage());
        }
        send(exchange, answer.toString());
    }

    static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Request parse(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) parseForm(query, fields);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), fields, files, fileNames);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), fields);
        }
        return new Request(fields, files, fileNames);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> fields) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Splits a multipart body on its boundary; parts with a filename are files, the rest text. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields,
                                       Map<String, byte[]> files, Map<String, String> fileNames) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0 || partStart >= body.length) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                files.put(name, content);
                fileNames.put(name, fileName);
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- account calls

    static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    Account accountByPhone(String phone) {
        for (Account account : accounts) if (!account.left && account.phone.equals(digits(phone))) return account;
        return null;
    }

    /** Checks the code last sent to this phone; a used code is gone. */
    private boolean takeSmsCode(String phone, String code) {
        String sent = smsCodes.get(digits(phone));
        if (sent == null || !sent.equals(code)) return false;
        smsCodes.remove(digits(phone));
        return true;
    }

    private String newToken(Account account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        return token;
    }

    private JsonObject accountRecord(Account account) {
        JsonObject data = new JsonObject();
        data.addProperty("aot_id", String.valueOf(account.id));
        data.addProperty("aot_username", account.name);
        data.addProperty("aot_phone", account.phone);
        data.addProperty("aot_company", account.company);
        data.addProperty("aot_use", "Y");
        data.addProperty("gig_photo", "");
        return data;
    }

    private JsonObject companyRecord(Account account) {
        JsonObject data = new JsonObject();
        data.addProperty("com_name", account.comName);
        data.addProperty("com_number", account.comNumber);
        data.addProperty("com_address1", account.address1);
        data.addProperty("com_address2", account.address2);
        data.addProperty("com_zipcode", account.zoneCode);
        data.addProperty("com_tel", account.comTel);
        data.addProperty("com_file_name", account.fileName);
        data.addProperty("com_file_size", account.fileSize);
        return data;
    }

    private void registerAccountCalls() {
        openCalls.put("auth_sms", r -> {
            String phone = digits(r.get("phone"));
            if (phone.length() < 10) return refuse("휴대폰 번호를 확인해주세요.");
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone, code);
            log("SMS to " + phone + ": [버틀러] 인증번호 " + code);
            return ok(null);
        });
        openCalls.put("login", r -> {
            Account account = accountByPhone(r.get("phone"));
            if (account == null || !account.name.equals(r.get("name"))) return refuse("등록된 회원 정보가 없습니다.");
            if (!takeSmsCode(r.get("phone"), r.get("sms_code"))) return refuse("인증번호가 올바르지 않습니다.");
            if (!r.get("fcm_token").isEmpty()) account.fcmToken = r.get("fcm_token");
            return ok(newToken(account));
        });
        openCalls.put("find_account", r -> {
            Account account = accountByPhone(r.get("phone"));
            if (account == null) return refuse("등록된 회원 정보가 없습니다.");
            log("SMS to " + account.phone + ": [버틀러] 로그인 정보 - 이름 " + account.name);
            return ok(null);
        });
        openCalls.put("business_account_register", r -> {
            for (String key : new String[]{"name", "phone", "com_name", "com_address1", "com_address2", "com_tel", "sms_code"}) {
                if (r.get(key).isEmpty()) return refuse("빠진 입력란이 있습니다.");
            }
            if (!r.files.containsKey("com_file")) return refuse("사업자 서류를 첨부해주세요.");
            if (accountByPhone(r.get("phone")) != null) return refuse("이미 가입된 휴대폰 번호입니다.");
            if (!takeSmsCode(r.get("phone"), r.get("sms_code"))) return refuse("인증번호가 올바르지 않습니다.");
            Account account = new Account();
            account.id = accounts.size() + 1;
            account.name = r.get("name");
            account.phone = digits(r.get("phone"));
            account.company = r.get("company").isEmpty() ? "N" : r.get("company");
            account.fcmToken = r.get("fcm_token");
            account.comName = r.get("com_name");
            account.comNumber = r.get("com_number");
            account.address1 = r.get("com_address1");
            account.address2 = r.get("com_address2");
            account.zoneCode = r.get("com_zone_code");
            account.comTel = r.get("com_tel");
            account.fileName = r.fileNames.get("com_file");
            account.fileSize = r.files.get("com_file").length;
            accounts.add(account);
            log("Registered account " + account.id + " with document " + account.fileName + " (" + account.fileSize + " bytes)");
            return ok(newToken(account));
        });
        memberCalls.put("account_info", r -> ok(accountRecord(r.account)));
        memberCalls.put("business_info", r -> ok("META".equals(r.get("type")) ? companyRecord(r.account) : accountRecord(r.account)));
        memberCalls.put("business_work_info", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("com_area", r.account.address1.split(" ")[0]);
            data.addProperty("com_name", r.account.comName);
            return ok(data);
        });
        memberCalls.put("update_member_info", r -> {
            for (String key : new String[]{"name", "com_tel", "com_number", "com_name"}) {
                if (r.get(key).isEmpty()) return refuse("빠진 입력란이 있습니다.");
            }
            r.account.name = r.get("name");
            r.account.comTel = r.get("com_tel");
            r.account.comNumber = r.get("com_number");
            r.account.comName = r.get("com_name");
            return ok(null);
        });
        memberCalls.put("account_leave", r -> {
            r.account.left = true;
            tokens.values().removeIf(account -> account == r.account);
            return ok(null);
        });
        memberCalls.put("initiate_data", r -> {
            eraseOperatingRecords(r.account);
            return ok(null);
        });
    }

    /** The member's operating records go; the account and its pension stay. */
    void eraseOperatingRecords(Account account) {
        expenses.removeIf(expense -> expense.accountId == account.id);
    }

    // ---------------------------------------------------------------- pensions, regions, geocoder

    private void loadRegions(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.trim().isEmpty()) continue;
            String[] cells = line.split("\t");
            Region region = new Region();
            region.code = Integer.parseInt(cells[0]);
            region.name = cells[1];
            region.x = cells.length > 2 ? cells[2] : null;
            region.y = cells.length > 3 ? cells[3] : null;
            regions.add(region);
        }
    }

    /** The regions one level below parent: 0 gives the do, a do's code its si, a si's code its dong. */
    List<Region> children(int parent) {
        List<Region> found = new ArrayList<>();
        String prefix = parent == 0 ? "" : String.valueOf(parent);
        int length = parent == 0 ? 2 : prefix.length() == 2 ? 5 : 7;
        for (Region region : regions) {
            String code = String.valueOf(region.code);
            if (code.length() == length && code.startsWith(prefix)) found.add(region);
        }
        return found;
    }

    private Region child(int parent, String name) {
        for (Region region : children(parent)) if (region.name.equals(name)) return region;
        return null;
    }

    /** Stand-in for the map geocoder: "<do> <si>" gives the si's coordinates, an unknown place none. */
    private void handleGeocode(HttpExchange exchange) throws IOException {
        // Unlike the public geocoding service, this one checks no client key headers and answers
        // nothing for a full street address that the service would resolve. Its answer holds only
        // addresses with x and y, without the status, meta, errorMessage and address text fields
        // the service returns.
        String[] words = parse(exchange).get("query").split(" ");
        JsonArray addresses = new JsonArray();
        Region province = words.length == 2 ? child(0, words[0]) : null;
        Region city = province == null ? null : child(province.code, words[1]);
        if (city != null && city.x != null) {
            JsonObject address = new JsonObject();
            address.addProperty("x", city.x);
            address.addProperty("y", city.y);
            addresses.add(address);
        }
        JsonObject answer = new JsonObject();
        answer.add("addresses", addresses);
        send(exchange, answer.toString());
    }

    Pension pensionOf(Account account, String id) {
        for (Pension pension : pensions) {
            if (pension.accountId == account.id && String.valueOf(pension.id).equals(id)) return pension;
        }
        return null;
    }

    private JsonObject pensionRecord(Pension pension) {
        JsonObject data = new JsonObject();
        data.addProperty("pen_id", String.valueOf(pension.id));
        data.addProperty("pen_use", pension.use);
        data.addProperty("aot_id", String.valueOf(pension.accountId));
        data.addProperty("pen_name", pension.name);
        data.addProperty("pen_area", pension.area);
        data.addProperty("pen_addr", pension.address);
        data.addProperty("pen_geocodeX", pension.geoX);
        data.addProperty("pen_geocodeY", pension.geoY);
        data.addProperty("pen_created_at", pension.createdAt);
        data.addProperty("pen_updated_at", pension.updatedAt);
        data.addProperty("pen_key", pension.key);
        return data;
    }

    /** Fills a pension from the call; a refusal message when a required field is missing. */
    private String fillPension(Pension pension, Request r) {
        for (String key : new String[]{"pen_name", "pen_area", "pen_addr"}) {
            if (r.get(key).isEmpty()) return "빠진 입력란이 있습니다.";
        }
        pension.use = r.get("pen_use");
        pension.name = r.get("pen_name");
        pension.area = r.get("pen_area");
        pension.address = r.get("pen_addr");
        pension.geoX = r.get("pen_geocodeX");
        pension.geoY = r.get("pen_geocodeY");
        pension.key = r.get("pen_key");
        pension.updatedAt = now();
        return null;
    }

    private void registerPensionCalls() {
        openCalls.put("area_code", r -> {
            JsonArray list = new JsonArray();
            for (Region region : children(Integer.parseInt(r.get("area_code")))) {
                JsonObject item = new JsonObject();
                item.addProperty("ac_code", region.code);
                item.addProperty("ac_name", region.name);
                list.add(item);
            }
            return ok(list);
        });
        memberCalls.put("my_pension_list", r -> {
            JsonArray list = new JsonArray();
            for (Pension pension : pensions) if (pension.accountId == r.account.id) list.add(pensionRecord(pension));
            return ok(list);
        });
        memberCalls.put("save_pension", r -> {
            Pension pension = new Pension();
            String refusal = fillPension(pension, r);
            if (refusal != null) return refuse(refusal);
            pension.id = pensions.size() + 1;
            pension.accountId = r.account.id;
            pension.createdAt = pension.updatedAt;
            pensions.add(pension);
            return ok(String.valueOf(pension.id));
        });
        memberCalls.put("update_pension", r -> {
            Pension pension = pensionOf(r.account, r.get("pen_id"));
            if (pension == null) return refuse("펜션 정보가 없습니다.");
            String refusal = fillPension(pension, r);
            return refusal != null ? refuse(refusal) : ok(String.valueOf(pension.id));
        });
    }

    // ---------------------------------------------------------------- rooms and prices

    private static final String[] ROOM_FIELDS = {"r_info_name", "r_info_area1", "r_info_area2", "r_info_person1", "r_info_person2",
            "r_info_bed1", "r_info_bed2", "r_info_type", "r_info_use", "r_info_memo1", "r_info_memo2"};
    private static final String[] REQUIRED_ROOM_FIELDS = {"r_info_name", "r_info_area1", "r_info_area2", "r_info_person1", "r_info_person2"};

    Room roomOf(Account account, String pensionId, String roomId) {
        if (pensionOf(account, pensionId) == null) return null;
        for (Room room : rooms) {
            if (String.valueOf(room.pensionId).equals(pensionId) && String.valueOf(room.id).equals(roomId)) return room;
        }
        return null;
    }

    private static Map<String, String> roomInfo(Request r) {
        Map<String, String> info = new LinkedHashMap<>();
        for (String key : ROOM_FIELDS) info.put(key, r.get(key));
        return info;
    }

    private static String missingRoomField(Request r) {
        for (String key : REQUIRED_ROOM_FIELDS) if (r.get(key).isEmpty()) return "빠진 입력란이 있습니다.";
        return null;
    }

    private void registerRoomCalls() {
        memberCalls.put("my_room_list", r -> {
            if (pensionOf(r.account, r.get("pen_id")) == null) return refuse("펜션 정보가 없습니다.");
            JsonArray list = new JsonArray();
            for (Room room : rooms) {
                if (!String.valueOf(room.pensionId).equals(r.get("pen_id"))) continue;
                JsonObject item = new JsonObject();
                item.addProperty("pen_id", String.valueOf(room.pensionId));
                item.addProperty("room_id", String.valueOf(room.id));
                for (Map.Entry<String, String> field : room.info.entrySet()) item.addProperty(field.getKey(), field.getValue());
                list.add(item);
            }
            return ok(list);
        });
        memberCalls.put("room_price_info", r -> {
            Room room = roomOf(r.account, r.get("pen_id"), r.get("room_id"));
            if (room == null) return refuse("객실 정보가 없습니다.");
            JsonObject prices = new JsonObject();
            for (int day = 1; day <= 6; day++) {
                for (int kind = 1; kind <= 3; kind++) {
                    String key = "r_cost_" + day + kind;
                    prices.addProperty(key, room.prices.getOrDefault(key, "0"));
                }
            }
            JsonArray list = new JsonArray();
            list.add(prices);
            return ok(list);
        });
        memberCalls.put("save_room", r -> {
            if (pensionOf(r.account, r.get("pen_id")) == null) return refuse("펜션 정보가 없습니다.");
            String refusal = missingRoomField(r);
            if (refusal != null) return refuse(refusal);
            Room room = new Room();
            room.id = rooms.size() + 1;
            room.pensionId = Integer.parseInt(r.get("pen_id"));
            room.info = roomInfo(r);
            rooms.add(room);
            return ok(String.valueOf(room.id));
        });
        memberCalls.put("update_room", r -> {
            Room room = roomOf(r.account, r.get("pen_id"), r.get("room_id"));
            if (room == null) return refuse("객실 정보가 없습니다.");
            String refusal = missingRoomField(r);
            if (refusal != null) return refuse(refusal);
            if (room.info.equals(roomInfo(r))) return refuse("수정된 내용이 없습니다.");
            room.info = roomInfo(r);
            return ok(String.valueOf(room.id));
        });
        memberCalls.put("save_room_price", r -> {
            Room room = roomOf(r.account, r.get("pen_id"), r.get("room_id"));
            if (room == null) return refuse("객실 정보가 없습니다.");
            for (Map.Entry<String, String> field : r.fields.entrySet()) {
                if (!field.getKey().startsWith("r_cost_")) continue;
                if (!field.getValue().matches("\\d+")) return refuse("요금을 확인해주세요.");
                room.prices.put(field.getKey(), field.getValue());
            }
            return ok(String.valueOf(room.id));
        });
    }

    // ---------------------------------------------------------------- expenses

    static final String[] CATEGORIES = {"electric_power", "labor_cost", "supply"};

    /** Reads "yyyy-M-d" with or without zero padding; null when it is no date. */
    static LocalDate date(String text) {
        try {
            return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern("yyyy-M-d"));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private void registerExpenseCalls() {
        memberCalls.put("save_expenditure", r -> {
            if (!r.get("price").matches("\\d+") || Long.parseLong(r.get("price")) == 0) return refuse("금액을 입력해주세요.");
            if (!java.util.Arrays.asList(CATEGORIES).contains(r.get("category"))) return refuse("지출 카테고리를 선택해주세요.");
            LocalDate date = date(r.get("date"));
            if (date == null) return refuse("날짜를 확인해주세요.");
            if (r.get("description").isEmpty()) return refuse("지출 내용을 입력해주세요.");
            Expense expense = new Expense();
            expense.accountId = r.account.id;
            expense.price = Long.parseLong(r.get("price"));
            expense.category = r.get("category");
            expense.description = r.get("description");
            expense.date = date;
            expense.time = r.get("time");
            expense.memo = r.get("memo");
            expenses.add(expense);
            return ok(null);
        });
    }

    // ---------------------------------------------------------------- reports

    private static final String[] WEEK = {"월", "화", "수", "목", "금", "토", "일"};

    static String week(LocalDate date) {
        return WEEK[date.getDayOfWeek().getValue() - 1];
    }

    /** The member's expenses in a month, of one category or of all when category is null. */
    List<Expense> expensesOf(Account account, YearMonth month, String category) {
        List<Expense> found = new ArrayList<>();
        for (Expense expense : expenses) {
            if (expense.accountId == account.id && YearMonth.from(expense.date).equals(month)
                    && (category == null || category.equals(expense.category))) found.add(expense);
        }
        found.sort((a, b) -> a.date.equals(b.date) ? a.time.compareTo(b.time) : a.date.compareTo(b.date));
        return found;
    }

    /**
     * Last month's cost to set against the month's: for the current month only up to the same
     * day of last month, for a past month the whole of last month.
     */
    long lastMonthCost(Account account, YearMonth month, String category) {
        LocalDate today = LocalDate.now();
        long sum = 0;
        for (Expense expense : expensesOf(account, month.minusMonths(1), category)) {
            if (!month.equals(YearMonth.from(today)) || expense.date.getDayOfMonth() <= today.getDayOfMonth()) sum += expense.price;
        }
        return sum;
    }

    static long total(List<Expense> list) {
        long sum = 0;
        for (Expense expense : list) sum += expense.price;
        return sum;
    }

    static YearMonth month(Request r) {
        return YearMonth.of(Integer.parseInt(r.get("year")), Integer.parseInt(r.get("month")));
    }

    /**
     * Puts the year's twelve monthly values under y_chart_val as {year, month, key}, and with
     * bounds their lowest and highest as y_chart_min and y_chart_max.
     */
    private static void yearChart(JsonObject data, boolean bounds, int year, String key, Function<YearMonth, Number> value) {
        JsonArray chart = new JsonArray();
        Number min = null, max = null;
        for (int m = 1; m <= 12; m++) {
            Number monthValue = value.apply(YearMonth.of(year, m));
            if (min == null || monthValue.doubleValue() < min.doubleValue()) min = monthValue;
            if (max == null || monthValue.doubleValue() > max.doubleValue()) max = monthValue;
            JsonObject item = new JsonObject();
            item.addProperty("year", String.valueOf(year));
            item.addProperty("month", String.format("%02d", m));
            item.addProperty(key, String.valueOf(monthValue));
            chart.add(item);
        }
        if (bounds) {
            data.addProperty("y_chart_min", min);
            data.addProperty("y_chart_max", max);
        }
        data.add("y_chart_val", chart);
    }

    /** The month's operating expenses: day by day for the calendar, and per category. */
    private JsonObject monthlyOperationExpense(Request r) {
        YearMonth month = month(r);
        List<Expense> list = expensesOf(r.account, month, null);
        long cost = total(list);
        JsonObject data = new JsonObject();
        data.addProperty("m_count", String.valueOf(list.size()));
        data.addProperty("m_cost", cost);
        data.addProperty("reduction", total(expensesOf(r.account, month.minusMonths(1), null)) - cost);
        JsonArray calendar = new JsonArray();
        for (int day = 1; day <= month.lengthOfMonth(); day++) {
            LocalDate date = month.atDay(day);
            JsonObject entry = new JsonObject();
            entry.addProperty("date", date.toString());
            entry.addProperty("day", String.valueOf(day));
            entry.addProperty("week", week(date));
            JsonArray categories = new JsonArray();
            long dayCost = 0;
            int dayCount = 0;
            for (String category : CATEGORIES) {
                long categoryCost = 0;
                int count = 0;
                for (Expense expense : list) {
                    if (expense.date.equals(date) && expense.category.equals(category)) {
                        categoryCost += expense.price;
                        count++;
                    }
                }
                if (count == 0) continue;
                JsonObject item = new JsonObject();
                item.addProperty("cmc_category", category);
                item.addProperty("cnt", String.valueOf(count));
                item.addProperty("cost", categoryCost);
                categories.add(item);
                dayCost += categoryCost;
                dayCount += count;
            }
            entry.addProperty("cost", dayCost);
            entry.addProperty("count", String.valueOf(dayCount));
            entry.add("category", categories);
            calendar.add(entry);
        }
        data.add("calendar", calendar);
        JsonArray categories = new JsonArray();
        for (String category : CATEGORIES) {
            List<Expense> ofCategory = expensesOf(r.account, month, category);
            JsonObject item = new JsonObject();
            item.addProperty("category", category);
            item.addProperty("count", ofCategory.size());
            item.addProperty("cost", total(ofCategory));
            item.addProperty("progress", cost == 0 ? 0 : Math.round(total(ofCategory) * 100.0 / cost));
            categories.add(item);
        }
        data.add("category", categories);
        return ok(data);
    }

    /** Labour or supply costs: the month, the year's twelve totals and the days with their entries. */
    private JsonObject categoryCosts(Request r, String category, String dayKey) {
        YearMonth month = month(r);
        List<Expense> list = expensesOf(r.account, month, category);
        JsonObject data = new JsonObject();
        data.addProperty("m_cost", total(list));
        data.addProperty("m_count", list.size());
        data.addProperty("reduction", lastMonthCost(r.account, month, category) - total(list));
        yearChart(data, true, month.getYear(), "cost", m -> total(expensesOf(r.account, m, category)));
        JsonArray days = new JsonArray();
        JsonObject day = null;
        for (Expense expense : list) {
            if (day == null || !day.get("date").getAsString().equals(expense.date.toString())) {
                day = new JsonObject();
                day.addProperty("date", expense.date.toString());
                day.addProperty("week", week(expense.date));
                day.addProperty("cost", "0");
                day.add("list", new JsonArray());
                days.add(day);
            }
            day.addProperty("cost", String.valueOf(Long.parseLong(day.get("cost").getAsString()) + expense.price));
            JsonObject item = new JsonObject();
            item.addProperty("cost", String.valueOf(expense.price));
            item.addProperty("usage", expense.description);
            item.addProperty("memo", expense.memo);
            day.getAsJsonArray("list").add(item);
        }
        data.add(dayKey, days);
        return ok(data);
    }

    private void loadMeter(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.trim().isEmpty()) continue;
            String[] cells = line.split("\\t");
            if (cells[0].startsWith("m")) monthFactor[Integer.parseInt(cells[0].substring(1))] = Double.parseDouble(cells[1]);
            else hourLoad[Integer.parseInt(cells[0])] = Double.parseDouble(cells[1]);
        }
    }

    /** The meter's reading for one hour of a day, in kW; nothing is read after the current hour. */
    double meterReading(LocalDate date, int hour) {
        LocalDateTime now = LocalDateTime.now();
        if (date.atTime(hour, 0).isAfter(now)) return 0;
        boolean weekend = date.getDayOfWeek().getValue() >= 6;
        return Math.round(hourLoad[hour] * monthFactor[date.getMonthValue()] * (weekend ? 1.2 : 1) * 10) / 10.0;
    }

    double dayUsage(LocalDate date) {
        double sum = 0;
        for (int hour = 0; hour < 24; hour++) sum += meterReading(date, hour);
        return Math.round(sum * 10) / 10.0;
    }

    double dayPeak(LocalDate date) {
        double peak = 0;
        for (int hour = 0; hour < 24; hour++) peak = Math.max(peak, meterReading(date, hour));
        return peak;
    }

    double monthUsage(YearMonth month) {
        double sum = 0;
        for (int day = 1; day <= month.lengthOfMonth(); day++) sum += dayUsage(month.atDay(day));
        return Math.round(sum * 10) / 10.0;
    }

    double monthPeak(YearMonth month) {
        double peak = 0;
        for (int day = 1; day <= month.lengthOfMonth(); day++) peak = Math.max(peak, dayPeak(month.atDay(day)));
        return peak;
    }

    /** Electricity: the year's kWh by month, the month's daily peaks and tomorrow's forecast. */
    private JsonObject electronicPowerUsage(Request r) {
        YearMonth month = month(r);
        JsonObject data = new JsonObject();
        yearChart(data, true, month.getYear(), "power", this::monthUsage);
        JsonArray peaks = new JsonArray();
        for (int day = 1; day <= month.lengthOfMonth() && !month.atDay(day).isAfter(LocalDate.now()); day++) {
            JsonObject item = new JsonObject();
            item.addProperty("date", month.atDay(day).toString());
            item.addProperty("week", week(month.atDay(day)));
            item.addProperty("peak", String.valueOf(dayPeak(month.atDay(day))));
            peaks.add(item);
        }
        data.add("p_list", peaks);
        // Tomorrow is forecast as the mean of the last seven days, priced at this month's cost per kWh.
        LocalDate today = LocalDate.now();
        double lastWeek = 0;
        for (int i = 1; i <= 7; i++) lastWeek += dayUsage(today.minusDays(i));
        double forecast = Math.round(lastWeek / 7 * 10) / 10.0;
        long monthCost = total(expensesOf(r.account, month, "electric_power"));
        double monthPower = monthUsage(month);
        data.addProperty("e_forcast_power", String.valueOf(forecast));
        data.addProperty("e_forcast_cost", String.valueOf(monthPower == 0 ? 0 : Math.round(forecast * monthCost / monthPower)));
        data.addProperty("reduction", String.valueOf(lastMonthCost(r.account, month, "electric_power") - monthCost));
        return ok(data);
    }

    /** Peak power: this year's and today's peak, today's kWh, the peaks by year and by month. */
    private JsonObject peakInfo(Request r) {
        YearMonth month = month(r);
        LocalDate today = LocalDate.now();
        JsonObject data = new JsonObject();
        double yearPeak = 0;
        JsonArray months = new JsonArray();
        for (int m = 1; m <= 12; m++) {
            double peak = monthPeak(YearMonth.of(month.getYear(), m));
            yearPeak = Math.max(yearPeak, peak);
            JsonObject item = new JsonObject();
            item.addProperty("year", String.valueOf(month.getYear()));
            item.addProperty("month", String.format("%02d", m));
            item.addProperty("peak", peak);
            months.add(item);
        }
        JsonArray years = new JsonArray();
        for (int year = month.getYear() - 2; year <= month.getYear(); year++) {
            double peak = 0;
            for (int m = 1; m <= 12; m++) peak = Math.max(peak, monthPeak(YearMonth.of(year, m)));
            JsonObject item = new JsonObject();
            item.addProperty("year", String.valueOf(year));
            item.addProperty("peak", peak);
            years.add(item);
        }
        data.addProperty("y_peak", yearPeak);
        data.addProperty("d_peak", dayPeak(today));
        data.addProperty("d_electric", dayUsage(today));
        data.add("y_list", years);
        data.add("m_list", months);
        return ok(data);
    }

    private void registerReportCalls() {
        memberCalls.put("monthly_operation_expense", this::monthlyOperationExpense);
        memberCalls.put("labor_cost", r -> categoryCosts(r, "labor_cost", "labor"));
        memberCalls.put("supply_cost", r -> categoryCosts(r, "supply", "supply"));
        memberCalls.put("electronic_power_usage", this::electronicPowerUsage);
        memberCalls.put("peak_info", this::peakInfo);
    }

    // ---------------------------------------------------------------- dashboard and neighbours

    /** The member's pension, or null before one is registered. */
    Pension pensionOf(Account account) {
        for (Pension pension : pensions) if (pension.accountId == account.id) return pension;
        return null;
    }

    /** Other members whose pension lies in the same si (the first five digits of the area code). */
    List<Account> neighbours(Account account) {
        List<Account> found = new ArrayList<>();
        Pension mine = pensionOf(account);
        if (mine == null) return found;
        for (Account other : accounts) {
            Pension theirs = pensionOf(other);
            if (other != account && !other.left && theirs != null && theirs.area.startsWith(mine.area.substring(0, 5))) found.add(other);
        }
        return found;
    }

    /** The neighbours' average spending in a month, of one category or of all. */
    long neighbourAverage(Account account, YearMonth month, String category) {
        List<Account> others = neighbours(account);
        long sum = 0;
        for (Account other : others) sum += total(expensesOf(other, month, category));
        return others.isEmpty() ? 0 : Math.round((double) sum / others.size());
    }

    private JsonArray days(Account account, YearMonth month) {
        JsonArray days = new JsonArray();
        for (int day = 1; day <= month.lengthOfMonth(); day++) {
            long cost = 0;
            for (Expense expense : expensesOf(account, month, null)) if (expense.date.getDayOfMonth() == day) cost += expense.price;
            JsonObject item = new JsonObject();
            item.addProperty("day", String.valueOf(day));
            item.addProperty("cost", String.valueOf(cost));
            days.add(item);
        }
        return days;
    }

    private void registerDashboardCalls() {
        memberCalls.put("this_and_previous_month", r -> {
            LocalDate today = LocalDate.now();
            YearMonth month = YearMonth.from(today);
            long todayCost = 0;
            for (Expense expense : expensesOf(r.account, month, null)) if (expense.date.equals(today)) todayCost += expense.price;
            JsonObject data = new JsonObject();
            data.addProperty("date", today.format(DateTimeFormatter.ofPattern("yyyy.MM")));
            data.addProperty("m_cost", String.valueOf(total(expensesOf(r.account, month, null))));
            data.addProperty("d_cost", String.valueOf(todayCost));
            data.add("c_n_m", days(r.account, month));
            data.add("c_p_m", days(r.account, month.minusMonths(1)));
            return ok(data);
        });
        memberCalls.put("coaching", r -> {
            YearMonth last = YearMonth.now().minusMonths(1);
            JsonObject perCategory = new JsonObject();
            for (String category : CATEGORIES) perCategory.addProperty(category, String.valueOf(total(expensesOf(r.account, last, category))));
            JsonObject data = new JsonObject();
            data.add("c_p_m", perCategory);
            long sum = total(expensesOf(r.account, last, null));
            data.addProperty("c_p_m_sum", String.valueOf(sum));
            data.addProperty("c_p_m_diff", String.valueOf(sum - total(expensesOf(r.account, last.minusMonths(1), null))));
            return ok(data);
        });
        memberCalls.put("my_and_neighbor", r -> {
            YearMonth month = YearMonth.now();
            JsonObject data = new JsonObject();
            data.addProperty("me_cost", String.valueOf(total(expensesOf(r.account, month, null))));
            data.addProperty("you_cost", String.valueOf(neighbourAverage(r.account, month, null)));
            return ok(data);
        });
        memberCalls.put("year_expenditure", r -> {
            JsonObject data = new JsonObject();
            yearChart(data, false, Integer.parseInt(r.get("year")), "cost", m -> total(expensesOf(r.account, m, null)));
            return ok(data);
        });
        memberCalls.put("comparison", r -> {
            YearMonth month = YearMonth.now();
            JsonObject data = new JsonObject();
            data.addProperty("me_cost", String.valueOf(total(expensesOf(r.account, month, null))));
            data.addProperty("you_cost", String.valueOf(neighbourAverage(r.account, month, null)));
            JsonArray categories = new JsonArray();
            for (String category : CATEGORIES) {
                JsonObject item = new JsonObject();
                item.addProperty("name", category);
                item.addProperty("me", String.valueOf(total(expensesOf(r.account, month, category))));
                item.addProperty("you", String.valueOf(neighbourAverage(r.account, month, category)));
                categories.add(item);
            }
            data.add("category", categories);
            return ok(data);
        });
        memberCalls.put("analysis", this::analysis);
    }

    // ---------------------------------------------------------------- price recommendation

    /**
     * The stored price slot of a night: r_cost_12 on Fridays, r_cost_13 on Saturdays, r_cost_11
     * (the base price) on the other days.
     */
    static String priceKey(LocalDate night) {
        switch (night.getDayOfWeek()) {
            case FRIDAY:
                return "r_cost_12";
            case SATURDAY:
                return "r_cost_13";
            default:
                return "r_cost_11";
        }
    }

    static long price(Room room, String key) {
        return Long.parseLong(room.prices.getOrDefault(key, "0"));
    }

    /** A room's mean nightly price over a month, from its three stored prices. */
    static long monthPrice(Room room, YearMonth month) {
        long sum = 0;
        for (int day = 1; day <= month.lengthOfMonth(); day++) sum += price(room, priceKey(month.atDay(day)));
        return Math.round((double) sum / month.lengthOfMonth());
    }

    /** Rooms of the neighbours' pensions that have prices. */
    private List<Room> neighbourRooms(Account account) {
        List<Room> found = new ArrayList<>();
        for (Account other : neighbours(account)) {
            Pension theirs = pensionOf(other);
            for (Room room : rooms) if (room.pensionId == theirs.id && !room.prices.isEmpty()) found.add(room);
        }
        return found;
    }

    /**
     * Recommends a price between the room's own and the neighbours' mean for the same nights,
     * rounded to 100 won; with no neighbours the own price stands.
     */
    static long recommend(long own, long[] neighbourStats) {
        if (neighbourStats == null) return own;
        return Math.round((own + neighbourStats[0]) / 2.0 / 100) * 100;
    }

    /** {mean, lowest, highest} of the neighbours' prices, or null when there are none. */
    static long[] stats(List<Long> prices) {
        if (prices.isEmpty()) return null;
        long sum = 0, min = Long.MAX_VALUE, max = 0;
        for (long value : prices) {
            sum += value;
            min = Math.min(min, value);
            max = Math.max(max, value);
        }
        return new long[]{Math.round((double) sum / prices.size()), min, max};
    }

    private static void addStats(JsonObject item, long analysis, long[] stats) {
        item.addProperty("analysis", analysis);
        item.addProperty("avg", stats == null ? 0 : stats[0]);
        item.addProperty("min", stats == null ? 0 : stats[1]);
        item.addProperty("max", stats == null ? 0 : stats[2]);
    }

    private JsonObject analysis(Request r) {
        Pension pension = pensionOf(r.account);
        if (pension == null) return refuse("펜션 정보가 없습니다.");
        List<Room> others = neighbourRooms(r.account);
        LocalDate today = LocalDate.now();
        LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
        JsonArray roomList = new JsonArray();
        for (Room room : rooms) {
            if (room.pensionId != pension.id || room.prices.isEmpty()) continue;
            JsonObject item = new JsonObject();
            item.addProperty("room_id", String.valueOf(room.id));
            item.addProperty("room_name", room.info.get("r_info_name"));
            JsonArray now = new JsonArray();
            JsonObject todayItem = new JsonObject();
            todayItem.addProperty("analysis", recommend(price(room, priceKey(today)), stats(pricesOf(others, priceKey(today)))));
            now.add(todayItem);
            item.add("now", now);
            JsonArray months = new JsonArray();
            for (int m = 0; m < 4; m++) {
                YearMonth month = YearMonth.from(today).plusMonths(m);
                List<Long> neighbourPrices = new ArrayList<>();
                for (Room other : others) neighbourPrices.add(monthPrice(other, month));
                long[] stats = stats(neighbourPrices);
                JsonObject monthItem = new JsonObject();
                monthItem.addProperty("month", String.valueOf(month.getMonthValue()));
                addStats(monthItem, recommend(monthPrice(room, month), stats), stats);
                months.add(monthItem);
            }
            item.add("months", months);
            JsonArray periods = new JsonArray();
            for (int i = 0; i < 7; i++) {
                LocalDate night = monday.plusDays(i);
                long[] stats = stats(pricesOf(others, priceKey(night)));
                JsonObject period = new JsonObject();
                period.addProperty("date", night.toString());
                period.addProperty("week", week(night));
                period.addProperty("cost", price(room, priceKey(night)));
                addStats(period, recommend(price(room, priceKey(night)), stats), stats);
                periods.add(period);
            }
            item.add("periods", periods);
            roomList.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("pen_id", String.valueOf(pension.id));
        data.addProperty("pen_name", pension.name);
        data.add("rooms", roomList);
        JsonArray list = new JsonArray();
        list.add(data);
        return ok(list);
    }

    private static List<Long> pricesOf(List<Room> rooms, String key) {
        List<Long> prices = new ArrayList<>();
        for (Room room : rooms) prices.add(price(room, key));
        return prices;
    }

    // ---------------------------------------------------------------- questions

    private JsonObject questionRecord(Question question) {
        JsonObject item = new JsonObject();
        item.addProperty("aqa_id", question.id);
        item.addProperty("aqa_title", question.title);
        item.addProperty("aqa_content", question.content);
        item.addProperty("aqa_datetime", question.datetime);
        item.addProperty("aqa_reply", question.replyContent == null ? "N" : "Y");
        item.addProperty("aqa_reply_content", question.replyContent == null ? "" : question.replyContent);
        item.addProperty("aqa_reply_datetime", question.replyDatetime == null ? "" : question.replyDatetime);
        return item;
    }

    private static String now() {
        return LocalDateTime.now().withNano(0).toString().replace('T', ' ');
    }

    private void registerQuestionCalls() {
        memberCalls.put("write_qna", r -> {
            if (r.get("aqa_title").isEmpty() || r.get("aqa_content").isEmpty()) return refuse("제목과 내용을 입력해주세요.");
            Question question = new Question();
            question.id = questions.size() + 1;
            question.accountId = r.account.id;
            question.title = r.get("aqa_title");
            question.content = r.get("aqa_content");
            question.datetime = now();
            questions.add(question);
            return ok(String.valueOf(question.id));
        });
        memberCalls.put("qna_list", r -> {
            JsonArray list = new JsonArray();
            for (int i = questions.size() - 1; i >= 0; i--) {
                Question question = questions.get(i);
                if (question.accountId != r.account.id) continue;
                if (r.get("aqa_id").isEmpty() || r.get("aqa_id").equals(String.valueOf(question.id))) list.add(questionRecord(question));
            }
            return ok(list);
        });
        openCalls.put("answer_qna", r -> {
            for (Question question : questions) {
                if (String.valueOf(question.id).equals(r.get("aqa_id"))) {
                    if (r.get("aqa_reply_content").isEmpty()) return refuse("답변 내용을 입력해주세요.");
                    question.replyContent = r.get("aqa_reply_content");
                    question.replyDatetime = now();
                    return ok(String.valueOf(question.id));
                }
            }
            return refuse("문의가 없습니다.");
        });
    }
}
