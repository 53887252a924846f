package com.weldazo.kn_school.rrpublicschool;

public class APIS_CLASS {


    // common url
    public static String SERVER_URL = "http://www.school-server.example/app";
    public static String NOTIFICATION_SERVER_URL = "http://www.school-server.example/app/notifications";
    public static String NOTIFICATION_SERVER_URL_ADMIN = "http://www.school-server.example/app/notifications_admin_updated";

    // the Firebase database that carries the push notices; a run points it elsewhere with -Dschool.firebase.url
    public static String FIREBASE_URL = System.getProperty("school.firebase.url", "https://notification-db.firebaseio.example/");

    public static String MESSAGE_ERROR = "Error while making connection to  server";
    public static boolean isguest = false;

    // to Check the id it have UIL or NOT
    public static String CHECK_ID = SERVER_URL + "/check_student_id.php";

    //to check pin
    public static String CHECK_PIN = SERVER_URL + "/checkpin.php";

    // to get PROFILE image from profile_img in db
    public static String PROFILE_PIC_API = SERVER_URL + "/profile_img.php";

    // to get student PROFILE INFO ( name, fathername )
    public static String PROFILE_API = SERVER_URL + "/profile.php";

    // for suggestions
    public static String SUGGESTION_API = SERVER_URL + "/suggestions.php";


    // for updating gcm id to admin while logging in +++++++++
    public static String UPDATE_TO_ADMIN = SERVER_URL + "/update_to_admin.php";


    // to change registration_id on admin logging with existing users...to client
    public static String UPDATE_GCM_USERS = SERVER_URL + "/update_gcm_users.php";


    //to SAVE GCM Registeration id (only for student not for admin)

    public static String GCM_REG_API = NOTIFICATION_SERVER_URL + "/register.php";
//for admin
    public static String GCM_REG_API_ADMIN = NOTIFICATION_SERVER_URL_ADMIN + "/register.php";

    // to get semester details  from semester table in db
    public static String SESSION_API = SERVER_URL + "/session.php";

    //to get subject colors_array from subject table in db
    public static String SUBJECT_API = SERVER_URL + "/subject.php";

    // to get exams table from calender table in db
    public static String EXAM_API = SERVER_URL + "/exam.php";

    //to check New notifications are there or not
    public static String NOTIFICATION_API = SERVER_URL + "/get_notifications_new.php";

    //to check for new version is availavble in play store
    public static String APP_UPDATE_API = SERVER_URL + "/app_update.php";

    // to get homework with img and url from homework table in db
    public static String HOMEWORK_API = SERVER_URL + "/homework.php";

    //list of homeworks based on date  for reminder
    public static String DATE_HOMEWORK_API = SERVER_URL + "/date_homework.php";


    //to sync calendar
    public static String CALENDAR_SYNC_DECIDER_API = SERVER_URL + "/calendar_sync_decider.php";

    // semester table from db  based on lastest semesterid
    public static String CUR_SESSION = SERVER_URL + "/cur_session.php";

    // to get results from results table
    public static String RESULTS_API = SERVER_URL + "/results.php";

    // to get all sessions
    public static String GET_ALL_SESSION = SERVER_URL + "/get_all_session.php";

    // for sending guest pin
    public static String GUEST_PIN = SERVER_URL + "/send_pin_to_guest.php";

    // for checking guest pin
    public static String GUEST_PIN_CONFIRM_API = SERVER_URL + "/guest_pin_confirm.php";
//for sending pin to student
    public static String SEND_PIN_TO_STUDENT = SERVER_URL + "/send_pin_to_student.php";
    // for timetable
    public static String TIME_TABLE_API = SERVER_URL + "/get_time_table.php";


    //for myaccount
    public static String MY_ACCOUNT_API = SERVER_URL + "/myaccount.php";


    //for attendance
    public static String Attendance_API = SERVER_URL + "/attendancedata.php";
    //for GET attendance
    public static String GET_ATTENDANCE = SERVER_URL + "/get_attendance.php";


    // ADMIN APIS _______________________________________________________


    //admin login
    public static String ADMIN_LOGIN_API = SERVER_URL + "/login_admin.php";

    public static String GET_CLASSES = SERVER_URL + "/admin_get_classes.php";
    //get subjects according to class
    public static String GET_SUBJECTS = SERVER_URL + "/admin_get_subjects.php";
//assign homework
    public static String ASSIGN_HOMEWORK = SERVER_URL + "/Admin_assign_homework.php";



    //upload homework image
    public static String UPLOAD_HOMEWORK_IMG = SERVER_URL + "/upload_homework_image.php";

    // list of examinations
    public static String EXAM_LIST = SERVER_URL + "/Exam_list.php";
//details of the exams
    public static String EXAM_DETAILS = SERVER_URL + "/Exam_details.php";

    //for PIN in admin
    public static String ADMIN_PIN_CONFIRM = SERVER_URL + "/admin_pin_confirm.php";
    // to check admin user or not
    public static String CHECK_ADMIN = SERVER_URL + "/checkadmin.php";


    public static String SEND_NOTIFICATION = NOTIFICATION_SERVER_URL + "/send_to_all.php";
    public static String SEND_NOTIFICATION_ADMIN = NOTIFICATION_SERVER_URL_ADMIN + "/send_to_all.php";

    //to send sms to all
    public static String SEND_SMS = NOTIFICATION_SERVER_URL + "/send_to_all_sms.php";

    //to get bus details
    public static String GET_BUSES = SERVER_URL + "/admin_get_buses.php";

    public static int which_user_to_auto_verify = 0;

    //for upload audio
    public static String UPLOAD_AUDIO_API = SERVER_URL + "/upload_homework_audio.php";

    // for upload audio for text
    public static String UPLOAD_HOMEWORK_AUDIO_TEXT = SERVER_URL + "/upload_homework_audio_text.php";

    //suggestion save
    public static String SUGGESTION_SAVE = SERVER_URL + "/admin_suggestions.php";
    // updating reminder status
    public static String UPDATE_SUG_STATUS = SERVER_URL + "/update_sug_rstatus.php";
    // for verify admin in stub (get transaction id)

    public static String UPDATE_T_ID = SERVER_URL + "/updatetid.php";


    // for staff notifications
    public static String GET_STAFF = SERVER_URL + "/admin_get_staff.php";
    public static String STAFF_NOTIFICATION = NOTIFICATION_SERVER_URL + "/send_to_staff.php";
    public static String ALL_STAFF_NOTIFICATION = NOTIFICATION_SERVER_URL + "/send_to_all_staff.php";


    //FOR ADMIN HOMEWORK ...................
    public static String ADMIN_HOMEWORK_API = SERVER_URL + "/admin_homework.php";


    // guest login
    public static String STUDENT_NAME = SERVER_URL + "/get_student_name.php";
    //notification list
    public static String ADMIN_NOT_LIST = SERVER_URL + "/admin_notification_list.php";
    public static String auto_regid;
    public static String auto_mcid;
    public static String auto_busid;
    public static String auto_classid;


    //for ios staff notification
    public static String STAFF_NOTIFICATION_IOS = NOTIFICATION_SERVER_URL + "/send_to_staff_ios.php";

    public static String ALL_STAFF_NOTIFICATION_IOS = NOTIFICATION_SERVER_URL + "/send_to_all_staff_ios.php";

    // for ios parent general notification
    public static String SEND_NOTIFICATION_IOS = NOTIFICATION_SERVER_URL + "/send_notification_ios.php";

    // for calendar data
    public static String CALENDAR = SERVER_URL + "/calendar_data.php";


    // for sending sms to staff
    public static String SEND_STAFF_SMS = NOTIFICATION_SERVER_URL + "/sms_to_staff.php";


    // for sending homework Message from admin section
    public static String SEND_FIREBASE = SERVER_URL + "/send.php";

    //FOR sending flag ios
    public static String SEND_FIREBASE_FLAG = SERVER_URL + "/send_flag.php";

    //circularmatter
    public static String circularmatter = SERVER_URL + "/circularmatter.php";
    //confirmcirmater
    public static String confirmcirmater = SERVER_URL + "/confirmcirmater.php";
    public static String SEND_COMP_FIREBASE = SERVER_URL + "/send_comp.php";

    public static String SUGGESTION_TO_STAFF = SERVER_URL + "/suggestion_to_staff.php";

    // for sending suggestions to staff ios
    public static String SUGGESTION_TO_STAFF_IOS =NOTIFICATION_SERVER_URL + "/send_suggestion_ios.php";

}
