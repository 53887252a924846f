/*
 * Stand-in for the app's PHP school server, which can't be had: the JDK's HttpServer with H2 in
 * MySQL mode. It answers the endpoints of ../shared/server-contract.md from its own database
 * (stubs/server/data/school.sql), routing on the file name at the end of the request path, and
 * runs the app's `query` SQL as sent. The app reaches it through the JVM's http.proxyHost and
 * http.proxyPort. The SMS gateway and APNs can't be had either: each SMS and iOS push it would send
 * is recorded in sms_sent and ios_sent. Android pushes go to the Firebase stand-in given to start.
 */
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

public class SchoolServer {

    static final String INVALID_STUDENT = "{\"success\":0,\"message\":\"Invalid studentID \"}";
    static final String GUEST_PIN_PROBLEM = "{\"success\":0,\"message\":\"some problem \"}";
    static final String PIN_SENDER = "RRPOTP";
    static final String SMS_SENDER = "RRPSCH";
    static final String[] TITLES = {"Notice", "Staff notice", "Homework", "Suggestion"};
    private static final AtomicInteger DATABASES = new AtomicInteger();

    private final HttpServer http;
    private final String firebaseUrl;
    private final SecureRandom random = new SecureRandom();
    private Connection db;

    /** Starts on the port given (0 for any free one); firebaseUrl may be null (no Android pushes). */
    public SchoolServer(int port, String firebaseUrl) throws IOException, SQLException {
        this.firebaseUrl = firebaseUrl == null ? null : firebaseUrl.replaceAll("/+$", "");
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Drops every change: a new database loaded from the seed file. */
    public synchronized void reset() throws SQLException {
        // the driver itself, not DriverManager, which may hold a copy from another class loader
        db = new org.h2.Driver().connect("jdbc:h2:mem:school" + DATABASES.incrementAndGet() + ";MODE=MySQL;DB_CLOSE_DELAY=-1;NON_KEYWORDS=DAY,CURRENT,SESSION", new java.util.Properties());
        InputStream seed = SchoolServer.class.getResourceAsStream("/school.sql");
        String sql = new Scanner(seed, "UTF-8").useDelimiter("\\A").next();
        try (Statement st = db.createStatement()) {
            for (String part : sql.replaceAll("(?m)^--.*$", "").split(";\\s*\n")) {
                if (!part.trim().isEmpty()) {
                    st.execute(part);
                }
            }
        }
        seedByDate();
    }

    /** Attendance from the first of last month to today, and holidays around this month. */
    private void seedByDate() throws SQLException {
        LocalDate today = LocalDate.now();
        for (int reg : new int[]{1001, 1002, 1004}) {
            int n = 0;
            for (LocalDate d = today.minusMonths(1).withDayOfMonth(1); !d.isAfter(today); d = d.plusDays(1)) {
                if (d.getDayOfWeek() == DayOfWeek.SUNDAY) {
                    update("INSERT INTO attendance VALUES (?, ?, 'Holiday', 'false', 'false', 'H')", reg, java.sql.Date.valueOf(d));
                } else if (++n % 5 == 0) {
                    update("INSERT INTO attendance VALUES (?, ?, 'Absent', 'false', 'false', 'A')", reg, java.sql.Date.valueOf(d));
                } else {
                    update("INSERT INTO attendance VALUES (?, ?, 'Present', ?, '14:00', 'P')", reg, java.sql.Date.valueOf(d), "08:0" + (n % 10));
                }
            }
        }
        LocalDate first = today.withDayOfMonth(1);
        update("INSERT INTO events (eventname, fromdate, todate) VALUES ('Founders Day', ?, ?), ('Sports Day', ?, ?), ('Winter break', ?, ?), ('Annual Day', ?, ?)",
                java.sql.Date.valueOf(first.plusDays(4)), java.sql.Date.valueOf(first.plusDays(4)),
                java.sql.Date.valueOf(first.plusDays(19)), java.sql.Date.valueOf(first.plusDays(19)),
                java.sql.Date.valueOf(first.minusMonths(1).plusDays(9)), java.sql.Date.valueOf(first.minusMonths(1).plusDays(12)),
                java.sql.Date.valueOf(first.plusMonths(1).plusDays(1)), java.sql.Date.valueOf(first.plusMonths(1).plusDays(1)));
    }

    // ---- data helpers, also used by runs to read what the server recorded ----

    public synchronized List<Map<String, Object>> rows(String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            return list(ps.executeQuery());
        }
    }

    public synchronized int update(String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            return ps.executeUpdate();
        }
    }

    /**
     * Runs SQL exactly as the app sent it. Where H2 can't read a text column as the number it is
     * compared with (ios_users.reg_id 'guest' against reg_id=1004), it runs it again comparing as
     * MySQL does: each column compared with a number is read as a number (see mysqlNumber).
     */
    synchronized List<Map<String, Object>> runAsSent(String sql) throws SQLException {
        String query = sql.trim().replaceAll(";+$", "");
        try (Statement st = db.createStatement()) {
            return list(st.executeQuery(query));
        } catch (SQLException e) {
            if (e.getErrorCode() != org.h2.api.ErrorCode.DATA_CONVERSION_ERROR_1) {
                throw e;
            }
        }
        try (Statement st = db.createStatement()) {
            // Only a column name to the left of a literal number is rewritten. So reg_id = 1004 is
            // read as MySQL would read it, but 1004 = reg_id is not, and that query still fails
            // here with the conversion error. MySQL converts a text column to a number on either
            // side of the comparison.
            return list(st.executeQuery(query.replaceAll("\\b([A-Za-z_][\\w.]*)\\s*(=|<>|!=|<=|>=|<|>)\\s*(-?\\d+(\\.\\d+)?)(?![\\w.'])",
                    "MYSQL_NUMBER($1) $2 $3")));
        }
    }

    /** MySQL's reading of text as a number: the number it starts with, else 0 ('guest' is 0). */
    public static Double mysqlNumber(String text) {
        if (text == null) {
            return null;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^\\s*[-+]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][-+]?\\d+)?").matcher(text);
        return m.find() ? Double.valueOf(m.group().trim()) : 0d;
    }

    private static List<Map<String, Object>> list(ResultSet rs) throws SQLException {
        List<Map<String, Object>> out = new ArrayList<>();
        ResultSetMetaData md = rs.getMetaData();
        while (rs.next()) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (int c = 1; c <= md.getColumnCount(); c++) {
                Object v = rs.getObject(c);
                // Every label is lowercased, so an alias written in mixed case (AS classID) comes
                // back as classid, while MySQL returns an alias as it was written.
                row.put(md.getColumnLabel(c).toLowerCase(), v == null ? null : v.toString());
            }
            out.add(row);
        }
        return out;
    }

    private Map<String, Object> one(String sql, Object... params) throws SQLException {
        List<Map<String, Object>> r = rows(sql, params);
        return r.isEmpty() ? null : r.get(0);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = URI.create(ex.getRequestURI().toString()).getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body;
        String type = "text/html; charset=UTF-8";
        try {
            if (path.contains("/students/") || path.contains("/homework_files/")) {
                body = name.endsWith(".wav") ? Media.wav() : Media.png(name.hashCode());
                type = name.endsWith(".wav") ? "audio/wav" : "image/png";
            } else {
                Map<String, String> p = form(ex.getRequestBody());
                body = answer(name, p).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
        } catch (Exception e) {
            body = ("Server error: " + e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, body.length);
        }
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1; ) {
            buf.write(b, 0, n);
        }
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : buf.toString("UTF-8").split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return p;
    }

    String answer(String name, Map<String, String> p) throws Exception {
        switch (name) {
            case "check_student_id.php": return checkStudentId(p);
            case "send_pin_to_student.php": return sendPinToStudent(p);
            case "checkpin.php": return checkPin("student", p.get("id"), p.get("pin"));
            case "send_pin_to_guest.php": return sendPinToGuest(p);
            case "guest_pin_confirm.php": return checkPin("guest", null, p.get("pin"));
            case "login_admin.php": return loginAdmin(p);
            case "admin_pin_confirm.php": return checkPin("staff", p.get("tid"), p.get("pin"));
            case "checkadmin.php": return checkAdmin(p);
            case "register.php": return register(p);
            case "update_gcm_users.php": return ok("Updated " + update("UPDATE gcm_users SET busid=?, class_id=?, mc_id=?, t_id=?, inactive=0 WHERE reg_id=? AND mobile=?",
                    num(p.get("busid")), num(p.get("classid")), num(p.get("mcid")), num(p.get("t_id")), num(p.get("regid")), p.get("mobile")) + " device(s)");
            case "update_to_admin.php": return ok("Updated " + update("UPDATE gcm_users SET admin=1, t_id=? WHERE mobile=?", num(p.get("t_id")), p.get("mobile")) + " device(s)");
            default: return StudentData.answer(this, name, p);
        }
    }

    // ---- sign-in ----

    private String checkStudentId(Map<String, String> p) throws SQLException {
        Map<String, Object> s = student(p.get("sid"));
        if (s == null) {
            return INVALID_STUDENT;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("success", 1);
        out.put("inactive", s.get("inactive"));
        out.put("class_id", s.get("class_id"));
        out.put("mc_id", s.get("mc_id"));
        out.put("bus_id", s.get("busid"));
        out.put("reg_mobile", s.get("mobile_no"));
        out.put("class_name", s.get("class_name"));
        out.put("stu_name", s.get("name"));
        return Json.of(out);
    }

    Map<String, Object> student(String sid) throws SQLException {
        return one("SELECT s.*, c.class || '-' || c.section AS class_name, c.class AS class, c.section AS section "
                + "FROM students_master s JOIN class_sections c ON c.class_id = s.class_id WHERE CAST(s.reg_id AS VARCHAR) = ?", sid == null ? "" : sid.trim());
    }

    private String sendPinToStudent(Map<String, String> p) throws SQLException {
        Map<String, Object> s = student(p.get("sid"));
        if (s == null) {
            return INVALID_STUDENT;
        }
        sendPin("student", p.get("sid").trim(), (String) s.get("mobile_no"));
        return ok("PIN sent to your registered mobile");
    }

    private String sendPinToGuest(Map<String, String> p) throws SQLException {
        String mobile = p.get("mobile") == null ? "" : p.get("mobile").trim();
        if (!mobile.matches("\\d{10}")) {
            return GUEST_PIN_PROBLEM;
        }
        sendPin("guest", mobile, mobile);
        return ok("PIN sent");
    }

    private void sendPin(String kind, String owner, String mobile) throws SQLException {
        String pin = String.format("%04d", random.nextInt(10000));
        update("UPDATE pins SET used=1 WHERE kind=? AND owner=?", kind, owner);
        update("INSERT INTO pins (kind, owner, pin) VALUES (?, ?, ?)", kind, owner, pin);
        sms(mobile, PIN_SENDER, pin);
    }

    private String checkPin(String kind, String owner, String pin) throws SQLException {
        Map<String, Object> row = owner == null
                ? one("SELECT id FROM pins WHERE kind=? AND pin=? AND used=0", kind, pin)
                : one("SELECT id FROM pins WHERE kind=? AND owner=? AND pin=? AND used=0", kind, owner.trim(), pin);
        if (row == null) {
            return Json.of(map("success", 0, "message", "Invalid PIN"));
        }
        update("UPDATE pins SET used=1 WHERE id=?", row.get("id"));
        return ok("PIN verified");
    }

    private Map<String, Object> staff(Map<String, String> p) throws SQLException {
        return one("SELECT * FROM staff_master WHERE UPPER(userid)=UPPER(?) AND password=?",
                p.get("userid") == null ? "" : p.get("userid").trim(), p.get("password"));
    }

    private String loginAdmin(Map<String, String> p) throws SQLException {
        Map<String, Object> s = staff(p);
        if (s == null) {
            return Json.of(map("success", 0, "message", "Invalid user id or password"));
        }
        sendPin("staff", (String) s.get("t_id"), (String) s.get("mobile"));
        return Json.of(map("success", 1, "message", "PIN sent to your mobile", "teacherid", s.get("t_id"),
                "mobile", s.get("mobile"), "type", s.get("type"), "notification_flag", s.get("notification_flag")));
    }

    private String checkAdmin(Map<String, String> p) throws SQLException {
        Map<String, Object> s = staff(p);
        if (s == null) {
            return Json.of(map("success", 0, "message", "Invalid user id or password"));
        }
        return Json.of(map("success", 1, "teacherid", s.get("t_id"), "notification_flag", s.get("notification_flag"), "mobile", s.get("mobile")));
    }

    private String register(Map<String, String> p) throws SQLException {
        Object[] values = {p.get("mobile"), num(p.get("reg_id")), num(p.get("t_id")), p.get("deviceid"), num(p.get("busid")),
                num(p.get("classid")), num(p.get("mcid")), p.get("g_pin"), num(p.get("admin")), p.get("gcm_regid")};
        if (update("UPDATE gcm_users SET mobile=?, reg_id=?, t_id=?, deviceid=?, busid=?, class_id=?, mc_id=?, g_pin=?, admin=?, inactive=0 WHERE gcm_regid=?", values) == 0) {
            update("INSERT INTO gcm_users (mobile, reg_id, t_id, deviceid, busid, class_id, mc_id, g_pin, admin, gcm_regid, inactive) VALUES (?,?,?,?,?,?,?,?,?,?,0)", values);
        }
        return "success";
    }

    // ---- outside services ----

    void sms(String to, String sender, String text) throws SQLException {
        update("INSERT INTO sms_sent (to_mobile, sender, text) VALUES (?, ?, ?)", to, sender, text);
    }

    /** Writes the notice to the device's next Firebase slot (msg0..msg9, round robin). */
    void push(String gcmRegid, String text, String flag) throws SQLException, IOException {
        Map<String, Object> last = one("SELECT slot FROM pushes WHERE gcm_regid=? ORDER BY id DESC LIMIT 1", gcmRegid);
        int slot = last == null ? 0 : (Integer.parseInt((String) last.get("slot")) + 1) % 10;
        if (firebaseUrl != null) {
            put(firebaseUrl + "/" + gcmRegid + "/flag" + slot + ".json", Json.quote(flag));
            put(firebaseUrl + "/" + gcmRegid + "/msg" + slot + ".json", Json.quote(text));
        }
        update("INSERT INTO pushes (gcm_regid, slot, flag, text) VALUES (?, ?, ?, ?)", gcmRegid, slot, flag, text);
    }

    private static void put(String url, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        if (c.getResponseCode() != 200) {
            throw new IOException("Firebase answered " + c.getResponseCode());
        }
        c.getInputStream().close();
    }

    // ---- small helpers ----

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String ok(String message) {
        return Json.of(map("success", 1, "message", message));
    }

    static String fail(String message) {
        return Json.of(map("success", 0, "message", message));
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The app sends dates as d/M/yyyy or dd/MM/yyyy (and staff screens sometimes yyyy-MM-dd). */
    static java.sql.Date date(String s) throws ParseException {
        String f = s.contains("/") ? "d/M/yyyy" : s.matches("\\d{4}-.*") ? "yyyy-MM-dd" : "d-M-yyyy";
        SimpleDateFormat df = new SimpleDateFormat(f);
        df.setLenient(false);
        return new java.sql.Date(df.parse(s.trim()).getTime());
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        SchoolServer server = new SchoolServer(port, args.length > 1 ? args[1] : null);
        System.out.println("School server stand-in on 127.0.0.1:" + server.port());
    }
}
