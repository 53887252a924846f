/*
 * Part of the school-server stand-in: the student, staff and sending endpoints, answered from its
 * database (see SchoolServer).
 */
package schoolserver;

import java.net.URLDecoder;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static schoolserver.SchoolServer.fail;
import static schoolserver.SchoolServer.map;
import static schoolserver.SchoolServer.num;
import static schoolserver.SchoolServer.ok;

final class StudentData {

    private static final String HOMEWORK = "SELECT s.subject, h.hwimg, h.hwaudio, t.name AS staffname, h.assignment, h.hwid, h.remarks "
            + "FROM homework h JOIN subjects s ON s.sub_id = h.sub_id JOIN staff_master t ON t.t_id = h.t_id ";
    private static final String NOTICE = "SELECT title, img, descr AS \"desc\", ndate AS \"date\", notiname FROM notices ";

    private StudentData() {
    }

    static String answer(SchoolServer s, String name, Map<String, String> p) throws Exception {
        switch (name) {
            case "profile.php": {
                Map<String, Object> st = s.student(p.get("sid"));
                List<Object> list = new ArrayList<>();
                if (st != null) {
                    list.add(map("img", st.get("img"), "regid", st.get("reg_id"), "name", st.get("name"), "class", st.get("class"),
                            "section", st.get("section"), "address", st.get("address"), "father", st.get("father"),
                            "mobile", st.get("mobile_no"), "mother", st.get("mother"), "mmobile", st.get("mmobile"),
                            "sadhar", st.get("aadhar"), "mobile_no", st.get("mobile_no"), "caste", st.get("caste"), "dob", st.get("dob")));
                }
                return Json.of(map("student", list));
            }
            case "homework.php":
            case "date_homework.php":
                return Json.of(map("homework", s.rows(HOMEWORK + "WHERE h.hdate = ? AND h.class_id = ? ORDER BY h.hwid",
                        SchoolServer.date(p.get("date")), num(p.get("c_id")))));
            case "Exam_list.php":
                return Json.of(map("headers", s.rows("SELECT period, examname, examid, sessionid FROM exams WHERE mc_id = ? AND sessionid = ? ORDER BY examid",
                        num(p.get("mcid")), num(p.get("sessionid")))));
            case "Exam_details.php":
                return Json.of(map("exams", s.rows("SELECT examdate, subject, syllabus, remarks, dayname, intime, outtime FROM exam_details "
                        + "WHERE examid = ? AND sessionid = ? AND mc_id = ? ORDER BY examdate", num(p.get("examid")), num(p.get("sessionid")), num(p.get("mc_id")))));
            case "exam.php":
                return Json.of(map("exam", s.rows("SELECT examname AS exam_name, examid AS exam_id FROM exams WHERE mc_id = ? AND sessionid = ? ORDER BY examid",
                        num(p.get("class_id")), num(p.get("sessionid")))));
            case "results.php":
                return results(s, num(p.get("stu_id")), num(p.get("examid")), num(p.get("sessionid")));
            case "get_time_table.php":
                return Json.of(map("timetable", s.rows("SELECT day, p1, p2, p3, p4, p5, p6, p7, p8, p9 FROM timetable WHERE class_id = ? ORDER BY ord",
                        num(p.get("classid")))));
            case "get_notifications_new.php":
                if (p.getOrDefault("reg_id", "").isEmpty()) {
                    return Json.of(map("data", s.rows(NOTICE + "WHERE guest = 1 ORDER BY id DESC")));
                }
                // -1 is how the staff screens name every student (regid) or every bus (busid)
                return Json.of(map("data", s.rows(NOTICE + "WHERE guest = 0 AND staff = 0 AND (regid = ? OR classid = ? OR mcid = ? OR busid = ? "
                                + "OR regid = -1 OR (busid = -1 AND ? <> 0) OR (regid = 0 AND classid = 0 AND mcid = 0 AND busid = 0)) ORDER BY id DESC",
                        num(p.get("reg_id")), num(p.get("class_id")), num(p.get("mc_id")), num(p.get("busid")), num(p.get("busid")))));
            case "myaccount.php":
                return Json.of(map("myaccount", s.rows("SELECT feehead, pending, paidupto, net, caution FROM fees WHERE reg_id = ?", num(p.get("studentid")))));
            case "get_attendance.php":
                return Json.of(map("attendance", s.rows("SELECT FORMATDATETIME(adate, 'dd-MM-yyyy') AS \"date\", eventtype, intime, outtime, status "
                                + "FROM attendance WHERE reg_id = ? AND MONTH(adate) = ? AND YEAR(adate) = ? AND (? = '' OR status = ?) ORDER BY adate",
                        num(p.get("reg_id")), num(p.get("month")), lastYearWith(num(p.get("month"))), p.getOrDefault("status", ""), p.getOrDefault("status", ""))));
            case "suggestions.php":
                s.update("INSERT INTO suggestions (suggestion, reg_id, stu_id, name, email, mobile, stu_name, class_name) VALUES (?,?,?,?,?,?,?,?)",
                        p.get("suggestion"), p.get("reg_id"), p.get("stu_id"), p.get("name"), p.get("email"), p.get("mobile"), p.get("stu_name"), p.get("class_name"));
                return ok("Thank you for your suggestion");
            case "suggestion_to_staff.php":
                return pushTo(s, s.rows("SELECT gcm_regid FROM gcm_users WHERE t_id <> 0 AND inactive = 0"), p.get("message"), p.getOrDefault("flag", "0"));
            case "send_suggestion_ios.php":
                return record(s, name, s.rows("SELECT devicetoken FROM ios_users WHERE t_id <> '0'"), p.get("message"));
            case "cur_session.php":
                return Json.of(s.rows("SELECT 1 AS success, session, sessionid FROM sessions WHERE current = 1").get(0));
            case "calendar_data.php":
                return Json.of(map("calendar", s.rows("SELECT eventname, fromdate, todate, evtype FROM events ORDER BY fromdate")));
            case "admin_get_classes.php":
                return Json.of(map("classlist", s.rows("SELECT class || '-' || section AS classname, class_id AS classid, class, mc_id AS mcid, section "
                        + "FROM class_sections ORDER BY class_id")));
            case "admin_get_subjects.php":
                return Json.of(map("subjectlist", s.rows("SELECT subject, sub_id FROM subjects WHERE ? = 0 OR mc_id = ? ORDER BY sub_id",
                        num(p.get("mcid")), num(p.get("mcid")))));
            case "admin_get_staff.php":
                return Json.of(map("stafflist", s.rows("SELECT name AS staffname, t_id AS tid FROM staff_master ORDER BY t_id")));
            case "admin_get_buses.php":
                return Json.of(map("buslist", s.rows("SELECT busno, busid FROM buses ORDER BY busid")));
            case "admin_homework.php": {
                int c = num(p.get("c_id")), t = num(p.get("staff_id")), sub = num(p.get("subject_id"));
                return Json.of(map("adminhomework", s.rows(HOMEWORK + "WHERE h.hdate = ? AND (? = 0 OR h.class_id = ?) AND (? = 0 OR h.t_id = ?) "
                        + "AND (? = 0 OR h.sub_id = ?) ORDER BY h.hwid", SchoolServer.date(p.get("date")), c, c, t, t, sub, sub)));
            }
            case "admin_suggestions.php":
                return Json.of(map("suggestion", s.rows("SELECT suggestion, mobile, name, suggid, reg_id, stu_name, class_name FROM suggestions "
                        + "WHERE rstatus = 0 ORDER BY suggid")));
            case "update_sug_rstatus.php":
                return ok("Updated " + s.update("UPDATE suggestions SET rstatus = 1 WHERE suggid = ?", num(p.get("suggid"))));
            case "admin_notification_list.php":
                return Json.of(map("data", s.rows(NOTICE + "WHERE staff = 1 ORDER BY id DESC")));
            default:
                return send(s, name, p);
        }
    }

    /** The app sends a month alone: the latest one that is not in the future. */
    private static int lastYearWith(int month) {
        java.time.LocalDate today = java.time.LocalDate.now();
        return month > today.getMonthValue() ? today.getYear() - 1 : today.getYear();
    }

    private static String results(SchoolServer s, int stu, int exam, int session) throws SQLException {
        List<Map<String, Object>> rows = s.rows("SELECT subject, maxmarks_th, marksobt_th, maxmarks_p, marksobt_p, grade, "
                + "marksobt_th + marksobt_p AS total, maxmarks_th + maxmarks_p AS outof FROM results WHERE stu_id = ? AND examid = ? AND sessionid = ?", stu, exam, session);
        List<Map<String, Object>> totals = s.rows("SELECT stu_id, SUM(marksobt_th + marksobt_p) AS sum FROM results WHERE examid = ? AND sessionid = ? "
                + "GROUP BY stu_id ORDER BY sum DESC", exam, session);
        int got = 0, max = 0, rank = 0;
        for (Map<String, Object> r : rows) {
            got += Integer.parseInt((String) r.get("total"));
            max += Integer.parseInt((String) r.remove("outof"));
        }
        for (int i = 0; i < totals.size(); i++) {
            if (Integer.parseInt((String) totals.get(i).get("stu_id")) == stu) {
                rank = i + 1;
            }
        }
        int percent = max == 0 ? 0 : got * 100 / max;
        String grade = percent >= 90 ? "A1" : percent >= 75 ? "A2" : percent >= 60 ? "B1" : percent >= 45 ? "B2" : "C";
        for (Map<String, Object> r : rows) {
            r.put("total_marks", got + "/" + max);
            r.put("total_grade", grade);
            r.put("rank", String.valueOf(rank));
            r.put("total_remarks", percent >= 75 ? "Excellent" : percent >= 45 ? "Good" : "Needs improvement");
        }
        return Json.of(map("results", rows));
    }

    /** The send calls: each runs the app's query as sent and delivers to the rows it selects. */
    private static String send(SchoolServer s, String name, Map<String, String> p) throws Exception {
        List<Map<String, Object>> rows;
        try {
            rows = s.runAsSent(p.getOrDefault("query", ""));
        } catch (SQLException e) {
            return fail("Query failed: " + e.getMessage());
        }
        String message = p.getOrDefault("message", "");
        switch (name) {
            case "send.php": {
                String flag = p.getOrDefault("flag", "0");
                // staff notices are those flagged "1" or marked for_tea by the staff screens
                boolean staff = flag.equals("1") || message.contains("for_tea");
                s.update("INSERT INTO notices (title, img, descr, ndate, notiname, classid, regid, busid, mcid, guest, t_id, staff) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)",
                        SchoolServer.TITLES[Math.min(3, num(flag))], "", message, new SimpleDateFormat("dd-MM-yyyy").format(new Date()), p.get("circ_name"),
                        num(p.get("classid")), num(p.get("regid")), num(p.get("busid")), num(p.get("mcid")), num(p.get("guest")), num(p.get("t_id")), staff ? 1 : 0);
                return pushTo(s, rows, message, flag);
            }
            case "send_to_all_sms.php":
                return sms(s, rows, URLDecoder.decode(message, "UTF-8"));
            case "sms_to_staff.php":
                return sms(s, rows, message);
            case "send_notification_ios.php":
            case "send_to_staff_ios.php":
            case "send_to_all_staff_ios.php":
                return record(s, name, rows, message);
            default:
                return fail("Unknown call " + name);
        }
    }

    private static String pushTo(SchoolServer s, List<Map<String, Object>> rows, String message, String flag) throws Exception {
        int n = 0;
        for (Map<String, Object> r : rows) {
            Object key = r.get("gcm_regid");
            if (key != null && !key.toString().isEmpty()) {
                s.push(key.toString(), message, flag);
                n++;
            }
        }
        return n == 0 ? fail("No registered device found") : ok("Notification sent to " + n + " device(s)");
    }

    private static String sms(SchoolServer s, List<Map<String, Object>> rows, String message) throws SQLException {
        int n = 0;
        for (Map<String, Object> r : rows) {
            Object to = r.values().iterator().next();
            if (to != null && !to.toString().isEmpty()) {
                s.sms(to.toString(), SchoolServer.SMS_SENDER, message);
                n++;
            }
        }
        return n == 0 ? fail("No mobile number found") : ok("SMS sent to " + n + " number(s)");
    }

    private static String record(SchoolServer s, String api, List<Map<String, Object>> rows, String message) throws SQLException {
        int n = 0;
        for (Map<String, Object> r : rows) {
            Object token = r.get("devicetoken");
            if (token != null) {
                s.update("INSERT INTO ios_sent (api, devicetoken, text) VALUES (?, ?, ?)", api, token.toString(), message);
                n++;
            }
        }
        return n == 0 ? fail("No iOS device found") : ok("Sent to " + n + " iOS device(s)");
    }
}
