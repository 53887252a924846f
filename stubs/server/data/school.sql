-- Stand-in school server's database (H2, MySQL mode): the tables the app's own SQL names, the
-- tables the endpoints need, and a few rows of each. Dates relative to today and the attendance
-- rows are added by SchoolServer when it loads this file.
CREATE TABLE class_sections (class_id INT PRIMARY KEY, mc_id INT, class VARCHAR(40), section VARCHAR(10));
CREATE TABLE students_master (reg_id INT PRIMARY KEY, name VARCHAR(80), mobile_no VARCHAR(15), own_android INT,
  inactive INT, class_id INT, mc_id INT, busid INT, father VARCHAR(80), mother VARCHAR(80), mmobile VARCHAR(15),
  address VARCHAR(120), img VARCHAR(40), caste VARCHAR(20), dob DATE, aadhar VARCHAR(20));
CREATE TABLE staff_master (t_id INT PRIMARY KEY, name VARCHAR(80), userid VARCHAR(40), password VARCHAR(40),
  mobile VARCHAR(15), type INT, notification_flag INT);
CREATE TABLE buses (busid INT PRIMARY KEY, busno VARCHAR(20));
CREATE TABLE gcm_users (id INT AUTO_INCREMENT PRIMARY KEY, gcm_regid VARCHAR(200), mobile VARCHAR(15), reg_id INT,
  t_id INT, deviceid VARCHAR(80), busid INT, class_id INT, mc_id INT, g_pin VARCHAR(10), admin INT, inactive INT DEFAULT 0);
CREATE TABLE ios_users (devicetoken VARCHAR(200), reg_id VARCHAR(20), t_id VARCHAR(20), busid VARCHAR(20),
  class_id VARCHAR(20), mc_id VARCHAR(20), inactive VARCHAR(2));
-- MySQL reads text compared with a number as a number; SchoolServer.runAsSent calls this where H2 won't
CREATE ALIAS MYSQL_NUMBER FOR 'schoolserver.SchoolServer.mysqlNumber';
CREATE TABLE pins (id INT AUTO_INCREMENT PRIMARY KEY, kind VARCHAR(10), owner VARCHAR(40), pin VARCHAR(4), used INT DEFAULT 0);
CREATE TABLE sms_sent (id INT AUTO_INCREMENT PRIMARY KEY, to_mobile VARCHAR(15), sender VARCHAR(10), text VARCHAR(2000));
CREATE TABLE ios_sent (id INT AUTO_INCREMENT PRIMARY KEY, api VARCHAR(40), devicetoken VARCHAR(200), text VARCHAR(2000));
CREATE TABLE pushes (id INT AUTO_INCREMENT PRIMARY KEY, gcm_regid VARCHAR(200), slot INT, flag VARCHAR(2), text VARCHAR(2000));
CREATE TABLE sessions (sessionid INT PRIMARY KEY, session VARCHAR(20), current INT);
CREATE TABLE subjects (sub_id INT PRIMARY KEY, subject VARCHAR(40), mc_id INT);
CREATE TABLE homework (hwid INT PRIMARY KEY, hdate DATE, class_id INT, sub_id INT, t_id INT, assignment VARCHAR(500),
  hwimg VARCHAR(200), hwaudio VARCHAR(200), remarks VARCHAR(200));
CREATE TABLE exams (examid INT PRIMARY KEY, examname VARCHAR(60), period VARCHAR(40), sessionid INT, mc_id INT);
CREATE TABLE exam_details (examid INT, sessionid INT, mc_id INT, examdate VARCHAR(12), subject VARCHAR(40),
  syllabus VARCHAR(200), remarks VARCHAR(100), dayname VARCHAR(12), intime VARCHAR(8), outtime VARCHAR(8));
CREATE TABLE results (stu_id INT, examid INT, sessionid INT, subject VARCHAR(40), maxmarks_th INT, marksobt_th INT,
  maxmarks_p INT, marksobt_p INT, grade VARCHAR(3));
CREATE TABLE timetable (class_id INT, ord INT, day VARCHAR(12), p1 VARCHAR(20), p2 VARCHAR(20), p3 VARCHAR(20),
  p4 VARCHAR(20), p5 VARCHAR(20), p6 VARCHAR(20), p7 VARCHAR(20), p8 VARCHAR(20), p9 VARCHAR(20));
CREATE TABLE fees (reg_id INT, feehead VARCHAR(40), pending VARCHAR(10), paidupto VARCHAR(20), net VARCHAR(10), caution VARCHAR(10));
CREATE TABLE attendance (reg_id INT, adate DATE, eventtype VARCHAR(20), intime VARCHAR(8), outtime VARCHAR(8), status VARCHAR(1));
CREATE TABLE notices (id INT AUTO_INCREMENT PRIMARY KEY, title VARCHAR(60), img VARCHAR(200), descr VARCHAR(2000),
  ndate VARCHAR(12), notiname VARCHAR(80), classid INT, regid INT, busid INT, mcid INT, guest INT, t_id INT, staff INT DEFAULT 0);
CREATE TABLE suggestions (suggid INT AUTO_INCREMENT PRIMARY KEY, suggestion VARCHAR(2000), reg_id VARCHAR(20),
  stu_id VARCHAR(20), name VARCHAR(80), email VARCHAR(80), mobile VARCHAR(15), stu_name VARCHAR(80),
  class_name VARCHAR(60), rstatus INT DEFAULT 0);
CREATE TABLE events (eventname VARCHAR(80), fromdate DATE, todate DATE, evtype INT DEFAULT 1);

INSERT INTO class_sections VALUES (11, 1, 'Class 5', 'A'), (12, 1, 'Class 5', 'B'), (21, 2, 'Class 6', 'A');
INSERT INTO students_master VALUES
 (1001, 'Aarav Sharma', '9876500001', 1, 0, 11, 1, 1, 'Rakesh Sharma', 'Sunita Sharma', '9876500101', '12 Lake Road', 'st1001', 'General', '2015-04-12', '1111-2222-3333'),
 (1002, 'Diya Patel', '9876500002', 0, 0, 11, 1, 2, 'Mahesh Patel', 'Kavita Patel', '9876500102', '4 Hill View', 'st1002', 'OBC', '2015-08-03', '2222-3333-4444'),
 (1003, 'Kabir Singh', '9876500003', 2, 0, 12, 1, 1, 'Harpreet Singh', 'Jasleen Kaur', '9876500103', '9 Mall Road', 'st1003', 'General', '2015-01-21', '3333-4444-5555'),
 (1004, 'Meera Rao', '9876500004', 1, 0, 21, 2, 2, 'Srinivas Rao', 'Lakshmi Rao', '9876500104', '77 Temple Street', 'st1004', 'General', '2014-11-30', '4444-5555-6666'),
 (1005, 'Rohan Das', '9876500005', 1, 1, 21, 2, 1, 'Amit Das', 'Rina Das', '9876500105', '3 River Lane', 'st1005', 'SC', '2014-06-15', '5555-6666-7777');
INSERT INTO staff_master VALUES (1, 'Anita Verma', 'ANITA', 'anita123', '9876511111', 1, 1),
 (2, 'Vikram Joshi', 'VIKRAM', 'vikram123', '9876522222', 2, 0), (3, 'Sunil Kumar', 'SUNIL', 'sunil123', '9876533333', 3, 0);
INSERT INTO buses VALUES (1, 'BUS-01'), (2, 'BUS-02');
INSERT INTO gcm_users (gcm_regid, mobile, reg_id, t_id, deviceid, busid, class_id, mc_id, g_pin, admin, inactive)
 VALUES ('seed-staff-sunil', '9876533333', 0, 3, 'seed', 0, 0, 0, '0', 1, 0);
INSERT INTO ios_users VALUES ('ios-token-1004', '1004', '0', '2', '21', '2', '0'), ('ios-token-1002', '1002', '0', '2', '11', '1', '0'), ('ios-token-staff-2', '0', '2', '0', '0', '0', '0'),
 ('ios-token-guest', 'guest', '0', '0', '0', '0', '0');
INSERT INTO sessions VALUES (2, '2025-2026', 0), (3, '2026-2027', 1);
INSERT INTO subjects VALUES (1, 'English', 1), (2, 'Maths', 1), (3, 'Science', 2), (4, 'Hindi', 2);
INSERT INTO homework VALUES
 (1, CURRENT_DATE, 11, 1, 1, 'Write a paragraph on your favourite festival.', 'http://www.school-server.example/app/homework_files/hw1.png', 'http://www.school-server.example/app/homework_files/hw1.wav', 'Neat handwriting'),
 (2, CURRENT_DATE, 11, 2, 2, 'Exercise 4.2, questions 1 to 10.', '', '', 'Show working'),
 (3, DATEADD('DAY', -1, CURRENT_DATE), 11, 1, 1, 'Learn the spellings of lesson 6.', '', 'http://www.school-server.example/app/homework_files/hw3.wav', 'Dictation tomorrow'),
 (4, DATEADD('DAY', -1, CURRENT_DATE), 11, 2, 2, 'Draw a number line from -10 to 10.', 'http://www.school-server.example/app/homework_files/hw4.png', '', ''),
 (5, CURRENT_DATE, 21, 3, 2, 'Label the parts of a plant.', '', '', ''),
 (6, CURRENT_DATE, 12, 1, 1, 'Read chapter 3 aloud.', '', '', '');
INSERT INTO exams VALUES (1, 'Unit Test 1', 'July 2026', 3, 1), (2, 'Half Yearly', 'September 2026', 3, 1), (3, 'Unit Test 1', 'July 2026', 3, 2);
INSERT INTO exam_details VALUES
 (1, 3, 1, '2026-07-14', 'English', 'Lessons 1-3', 'Bring a pen', 'Tuesday', '09:00', '10:30'),
 (1, 3, 1, '2026-07-15', 'Maths', 'Chapters 1-2', '', 'Wednesday', '09:00', '10:30'),
 (2, 3, 1, '2026-09-21', 'English', 'Lessons 1-8', '', 'Monday', '09:00', '12:00'),
 (2, 3, 1, '2026-09-23', 'Maths', 'Chapters 1-6', 'Geometry box', 'Wednesday', '09:00', '12:00'),
 (3, 3, 2, '2026-07-14', 'Science', 'Chapters 1-2', '', 'Tuesday', '09:00', '10:30'),
 (3, 3, 2, '2026-07-16', 'Hindi', 'Lessons 1-4', '', 'Thursday', '09:00', '10:30');
INSERT INTO results VALUES
 (1001, 1, 3, 'English', 50, 45, 0, 0, 'A'), (1001, 1, 3, 'Maths', 50, 38, 0, 0, 'B'),
 (1002, 1, 3, 'English', 50, 40, 0, 0, 'A'), (1002, 1, 3, 'Maths', 50, 47, 0, 0, 'A'),
 (1001, 2, 3, 'English', 80, 70, 20, 18, 'A'), (1001, 2, 3, 'Maths', 100, 91, 0, 0, 'A'),
 (1002, 2, 3, 'English', 80, 60, 20, 15, 'B'), (1002, 2, 3, 'Maths', 100, 72, 0, 0, 'B');
INSERT INTO timetable VALUES
 (11, 1, 'Monday', 'English', 'Maths', 'Science', 'Hindi', 'Games', 'Art', 'Maths', 'English', 'Library'),
 (11, 2, 'Tuesday', 'Maths', 'English', 'Hindi', 'Science', 'Music', 'Maths', 'Computer', 'English', 'Games'),
 (11, 3, 'Wednesday', 'Science', 'Hindi', 'English', 'Maths', 'Art', 'Science', 'English', 'Maths', 'Hindi'),
 (21, 1, 'Monday', 'Science', 'Hindi', 'Maths', 'English', 'Games', 'Art', 'Maths', 'Science', 'Library'),
 (21, 2, 'Tuesday', 'Hindi', 'Science', 'English', 'Maths', 'Music', 'English', 'Computer', 'Hindi', 'Games');
INSERT INTO fees VALUES (1001, 'Tuition fee', '1500', 'September 2026', '4500', '1000'), (1001, 'Transport fee', '600', 'October 2026', '4500', '1000'),
 (1002, 'Tuition fee', '0', 'December 2026', '3000', '1000'), (1002, 'Transport fee', '800', 'August 2026', '3000', '1000');
INSERT INTO notices (title, img, descr, ndate, notiname, classid, regid, busid, mcid, guest, t_id, staff) VALUES
 ('Notice', '', 'School reopens on Monday after the break.', '01-12-2026', 'Principal', 0, 0, 0, 0, 0, 0, 0),
 ('Notice', '', 'Class 5-A picnic on Friday.', '05-12-2026', 'Anita Verma', 11, 0, 0, 0, 0, 0, 0),
 ('Notice', '', 'Admissions for 2027 are open.', '02-12-2026', 'Office', 0, 0, 0, 0, 1, 0, 0),
 ('Staff notice', '', 'Staff meeting at 3 pm.for_tea', '03-12-2026', 'Principal', 0, 0, 0, 0, 0, 3, 1);
INSERT INTO suggestions (suggestion, reg_id, stu_id, name, email, mobile, stu_name, class_name) VALUES
 ('Please start a chess club.', '1002', '1002', 'Mahesh Patel', '', '9876500002', 'Diya Patel', 'Class :  Class 5-A');
