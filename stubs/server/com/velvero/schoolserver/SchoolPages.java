package com.velvero.schoolserver;

import static com.velvero.schoolserver.SchoolData.is;
import static com.velvero.schoolserver.SchoolData.money;
import static com.velvero.schoolserver.SchoolData.num;
import static com.velvero.schoolserver.SchoolData.object;
import static com.velvero.schoolserver.SchoolData.str;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvero.schoolserver.SchoolServer.Answer;
import com.velvero.schoolserver.SchoolServer.Request;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The school's web pages (receipts, online payment and loan pages, feedback form, daily log,
 * privacy) and its SOAP exam service (ParentAppService.asmx), from the same data as the REST calls.
 */
class SchoolPages {

    private static final String TEMPURI = "http://tempuri.org/";

    private final SchoolServer server;
    private final SchoolData data;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    SchoolPages(SchoolServer server) {
        this.server = server;
        this.data = server.data;
    }

    /** The page at this path, or null when the path is not a page. */
    Answer page(String path, Request r) {
        switch (path.toLowerCase(Locale.US)) {
            case "receipt/printreceipt_newweb": return receipt(r, "Fee Receipt");
            case "receipt/printreceipt_schoolstore": return receipt(r, "School Store Receipt");
            case "onlinepayment_app.aspx": return paymentPage(r);
            case "loanapplication_app": return loanPage(r);
            case "receipt/feedbackform_app": return feedbackForm(r);
            case "signin/studentdailylog_app": return dailyLog(r);
            case "privacy": return html("Privacy policy", "<p>" + esc(str(data.school(), "PrivacyPolicy")) + "</p>");
            default: return null;
        }
    }

    private Answer html(String title, String body) {
        return Answer.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + "<h2>" + esc(str(data.school(), "OrganisationName")) + "</h2><h3>" + esc(title) + "</h3>" + body + "</body></html>");
    }

    private Answer notFound(String title, String text) {
        Answer page = html(title, "<p>" + esc(text) + "</p>");
        return new Answer(404, page.contentType, page.body);
    }

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String row(String... cells) {
        StringBuilder html = new StringBuilder("<tr>");
        for (String cell : cells) {
            html.append("<td>").append(esc(cell)).append("</td>");
        }
        return html.append("</tr>").toString();
    }

    private String studentLine(JsonObject student, String academicYearId) {
        JsonObject enrolment = data.enrolment(student, academicYearId);
        return "<p>Student: " + esc(str(student, "FullName")) + " (" + esc(str(student, "StudentEnrollmentCode")) + "), "
                + esc(str(enrolment, "ClassName")) + " " + esc(str(enrolment, "Section")) + ", "
                + esc(data.yearName(str(enrolment, "AcademicYearID"))) + "</p>";
    }

    /** The receipt of one paid transaction, for the student whose GUID the link carries. */
    private Answer receipt(Request r, String title) {
        JsonObject payment = data.first("feePayments", "MCBTransactionID", r.get("mcbtransactionid"));
        JsonObject student = payment == null ? null : data.student(str(payment, "StudentEnrollmentID"));
        if (student == null || (!r.get("sid").isEmpty() && !is(student, "StudentGUID", r.get("sid")))) {
            return notFound(title, "No receipt " + r.get("mcbtransactionid") + " for this student.");
        }
        StringBuilder body = new StringBuilder("<p>Receipt No: " + esc(str(payment, "ReceiptNo")) + "<br>Date: "
                + esc(str(payment, "PaidDate")) + "<br>Transaction: " + esc(str(payment, "MCBTransactionID")) + "</p>");
        body.append(studentLine(student, str(payment, "AcademicYearID")));
        body.append("<table border=\"1\"><tr><th>Fee</th><th>Period</th><th>Amount</th></tr>");
        double total = 0;
        for (JsonElement element : payment.getAsJsonArray("Lines")) {
            JsonObject line = element.getAsJsonObject();
            JsonObject fee = data.assignment(str(line, "AssignFeeTypeID"));
            double amount = num(line, "Amount") + num(line, "Fine");
            total += amount;
            body.append(row(fee == null ? str(line, "FeeType") : str(fee, "FeeType"),
                    fee == null ? str(line, "FeePeriod") : str(fee, "InstallmentName"), money(amount)));
        }
        body.append(row("Total", "", money(total))).append("</table>");
        body.append("<p>Paid by ").append(esc(str(payment, "PaymentMode")));
        for (String key : new String[] {"ChequeNo", "BankName", "TID", "SWBankName", "NetRemarks", "TransactionID"}) {
            if (!str(payment, key).isEmpty()) {
                body.append(", ").append(key).append(": ").append(esc(str(payment, key)));
            }
        }
        return html(title, body.append("</p>").toString());
    }

    /** The page of an online payment attempt (postData is its id). */
    private Answer paymentPage(Request r) {
        JsonObject attempt = data.first("onlinePayments", "OPTransactionID", r.get("postData"));
        if (attempt == null) {
            return notFound("Online payment", "No online payment " + r.get("postData") + ".");
        }
        JsonObject student = data.student(str(attempt, "StudentEnrollmentID"));
        JsonObject gateway = data.first("gateways", "PaymentGatewayID", str(attempt, "PaymentGatewayID"));
        StringBuilder body = new StringBuilder("<p>Payment " + esc(str(attempt, "OPTransactionID")) + " of "
                + esc(str(data.school(), "Currency")) + " " + money(num(attempt, "Amount")) + " through "
                + esc(str(gateway, "PaymentGatewayName")) + ": " + esc(str(attempt, "TransactionStatus"))
                + "<br>Started " + esc(str(attempt, "CreatedDate")) + "</p>");
        body.append(studentLine(student, str(attempt, "AcademicYearID")));
        body.append("<table border=\"1\"><tr><th>Fee</th><th>Amount</th></tr>");
        for (JsonElement line : attempt.getAsJsonArray("Lines")) {
            body.append(row(str(line.getAsJsonObject(), "FeeType"), str(line.getAsJsonObject(), "PaidAmount")));
        }
        body.append("</table>");
        if (!r.get("OPConcession").isEmpty()) {
            body.append("<p>Concessions applied: ").append(esc(r.get("OPConcession"))).append("</p>");
        }
        return html("Online payment", body.toString());
    }

    private Answer loanPage(Request r) {
        JsonObject loan = data.first("loanApplications", "LoanApplicationID", r.get("LoanApplicationID"));
        if (loan == null) {
            return notFound("Education loan", "No loan application " + r.get("LoanApplicationID") + ".");
        }
        JsonObject student = data.student(str(loan, "StudentEnrollmentID"));
        return html("Education loan", "<p>Loan application " + esc(str(loan, "LoanApplicationID")) + " for "
                + esc(str(data.school(), "Currency")) + " " + money(num(loan, "LoanAmount")) + ": " + esc(str(loan, "Status"))
                + "</p>" + studentLine(student, str(loan, "AcademicYearID")));
    }

    /** The feedback form of the student (GET), or the thanks for a sent one (POST, kept). */
    private Answer feedbackForm(Request r) {
        JsonObject student = data.student(r.get("StudentEnrollmentID"));
        JsonObject form = data.root.getAsJsonObject("feedbackForm");
        if (student == null) {
            return notFound(str(form, "Title"), "No student " + r.get("StudentEnrollmentID") + ".");
        }
        int sent = 0;
        for (Map<String, String> record : server.stored("Receipt/FeedBackForm_App")) {
            if (record.containsKey("q1") && SchoolData.same(record.get("StudentEnrollmentID"), str(student, "StudentEnrollmentID"))) {
                sent++;
            }
        }
        if ("POST".equals(r.method)) {
            return html(str(form, "Title"), "<p>Thank you. Your feedback for " + esc(str(student, "FullName"))
                    + " has been received.</p>");
        }
        StringBuilder body = new StringBuilder(studentLine(student, ""));
        if (sent > 0) {
            body.append("<p>You have sent feedback ").append(sent).append(" time(s) this year.</p>");
        }
        body.append("<form method=\"post\" action=\"FeedBackForm_App\"><input type=\"hidden\" name=\"StudentEnrollmentID\" value=\"")
                .append(esc(str(student, "StudentEnrollmentID"))).append("\">");
        JsonArray questions = form.getAsJsonArray("Questions");
        for (int i = 0; i < questions.size(); i++) {
            body.append("<p><label>").append(esc(questions.get(i).getAsString())).append("<br><input name=\"q").append(i + 1)
                    .append("\"></label></p>");
        }
        return html(str(form, "Title"), body.append("<p><input type=\"submit\" value=\"Send\"></p></form>").toString());
    }

    /** The daily log of the student in a week (1 this week, 2 last week) or a range (3). */
    private Answer dailyLog(Request r) {
        JsonObject student = data.studentByGuid(r.get("STUGUID"));
        if (student == null) {
            return notFound("Student daily log", "No student " + r.get("STUGUID") + ".");
        }
        Date from;
        Date to;
        if (r.getInt("SelectWeeek") == 3) {
            String[] range = r.get("date").split("-");
            from = SchoolData.day(range[0]);
            to = range.length > 1 ? SchoolData.day(range[1]) : from;
            if (from == null || to == null) {
                return notFound("Student daily log", "The date range \"" + r.get("date") + "\" is not dd MMM yyyy-dd MMM yyyy.");
            }
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            if (r.getInt("SelectWeeek") == 2) {
                calendar.add(Calendar.DAY_OF_MONTH, -7);
            }
            from = calendar.getTime();
            calendar.add(Calendar.DAY_OF_MONTH, 6);
            to = calendar.getTime();
        }
        String fromText = new java.text.SimpleDateFormat("dd MMM yyyy", Locale.US).format(from);
        String toText = new java.text.SimpleDateFormat("dd MMM yyyy", Locale.US).format(to);
        StringBuilder body = new StringBuilder(studentLine(student, ""));
        body.append("<p>").append(fromText).append(" to ").append(toText).append("</p>");
        body.append("<table border=\"1\"><tr><th>Date</th><th>Attendance</th><th>Activity</th><th>Meal</th><th>Nap</th>"
                + "<th>Remarks</th></tr>");
        int count = 0;
        for (JsonObject log : data.where("dailyLogs", "StudentEnrollmentID", str(student, "StudentEnrollmentID"))) {
            Date day = SchoolData.day(str(log, "Date"));
            if (day != null && !day.before(from) && !day.after(to)) {
                body.append(row(str(log, "Date"), str(log, "Attendance"), str(log, "Activity"), str(log, "Meal"),
                        str(log, "Nap"), str(log, "Remarks")));
                count++;
            }
        }
        body.append("</table>");
        if (count == 0) {
            body.append("<p>No log entries in this period.</p>");
        }
        return html("Student daily log", body.toString());
    }

    // SOAP

    /** A SOAP 1.1 call: the first Body child names the operation, its children the arguments. */
    Answer soap(Request r) {
        String operation;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document document = factory.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(r.body.getBytes(StandardCharsets.UTF_8)));
            Element body = null;
            for (Node node = document.getDocumentElement().getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element && "Body".equals(node.getLocalName())) {
                    body = (Element) node;
                }
            }
            Element call = body == null ? null : firstElement(body.getFirstChild());
            if (call == null) {
                return fault("soap:Client", "The envelope has no Body element with an operation.");
            }
            operation = call.getLocalName();
            for (Element arg = firstElement(call.getFirstChild()); arg != null; arg = firstElement(arg.getNextSibling())) {
                r.params.put(arg.getLocalName(), arg.getTextContent().trim());
            }
        } catch (Exception e) {
            return fault("soap:Client", "The request is not a SOAP envelope: " + e.getMessage());
        }
        server.store(operation, r);
        JsonElement result;
        switch (operation) {
            case "GET_StudentOnlineExaminations": result = exams(r); break;
            case "GET_StudentOnlineExaminations_Questions_New": result = questions(r); break;
            case "Save_OnlineExaminationAnswers_New": result = saveAnswers(r); break;
            case "GET_StudentOnlineExaminations_Answers": result = answers(r); break;
            case "GET_OnlineExaminationSyllabus": result = syllabus(r); break;
            default: return fault("soap:Client", "Unknown operation " + operation + ".");
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body><" + operation + "Response xmlns=\"" + TEMPURI + "\"><" + operation + "Result>"
                + esc(gson.toJson(data.expand(result))) + "</" + operation + "Result></" + operation + "Response>"
                + "</soap:Body></soap:Envelope>";
        return new Answer(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static Element firstElement(Node node) {
        while (node != null && !(node instanceof Element)) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private Answer fault(String code, String text) {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + esc(text) + "</faultstring>"
                + "</soap:Fault></soap:Body></soap:Envelope>";
        return new Answer(500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** The exam, if it is one of the student's class. */
    private JsonObject exam(Request r) {
        JsonObject exam = data.first("onlineExams", "OnlineExaminationID", r.get("OnlineExaminationID"));
        JsonObject student = data.student(r.get("StudentEnrollmentID"));
        JsonObject enrolment = data.enrolment(student, str(exam, "AcademicYearID"));
        return exam != null && enrolment != null && is(exam, "ClassID", str(enrolment, "ClassID")) ? exam : null;
    }

    private JsonObject savedAnswers(String studentEnrollmentId, String examId) {
        for (JsonObject saved : data.where("onlineExamAnswers", "StudentEnrollmentID", studentEnrollmentId)) {
            if (is(saved, "OnlineExaminationID", examId)) {
                return saved;
            }
        }
        return null;
    }

    private JsonElement exams(Request r) {
        JsonArray list = new JsonArray();
        JsonObject enrolment = data.enrolment(data.student(r.get("StudentEnrollmentID")), r.get("AcademicYearID"));
        if (enrolment == null) {
            return list;
        }
        for (JsonObject exam : data.where("onlineExams", "ClassID", str(enrolment, "ClassID"))) {
            if (!is(exam, "AcademicYearID", str(enrolment, "AcademicYearID"))) {
                continue;
            }
            JsonObject saved = savedAnswers(r.get("StudentEnrollmentID"), str(exam, "OnlineExaminationID"));
            int finished = saved == null ? 0 : (int) num(saved, "IsFinished");
            double marks = 0;
            for (JsonElement question : exam.getAsJsonArray("Questions")) {
                marks += num(question.getAsJsonObject(), "Marks");
            }
            list.add(object("OnlineExaminationID", str(exam, "OnlineExaminationID"), "ExamName", str(exam, "ExamName"),
                    "SubjectName", str(exam, "SubjectName"), "StartDate", str(exam, "StartDate"), "EndDate", str(exam, "EndDate"),
                    "DurationMinutes", (int) num(exam, "DurationMinutes"), "TotalMarks", (int) marks,
                    "QuestionsCount", exam.getAsJsonArray("Questions").size(), "IsFinished", finished,
                    "Status", finished == 1 ? "Completed" : saved != null ? "In progress" : "Not started"));
        }
        return list;
    }

    private Map<String, String> answerMap(JsonObject saved) {
        Map<String, String> answers = new HashMap<>();
        if (saved != null) {
            for (JsonElement answer : saved.getAsJsonArray("Answers")) {
                answers.put(str(answer.getAsJsonObject(), "QuestionID"), str(answer.getAsJsonObject(), "Answer"));
            }
        }
        return answers;
    }

    private JsonElement questions(Request r) {
        JsonArray list = new JsonArray();
        JsonObject exam = exam(r);
        if (exam == null) {
            return list;
        }
        Map<String, String> answers = answerMap(savedAnswers(r.get("StudentEnrollmentID"), str(exam, "OnlineExaminationID")));
        for (JsonElement element : exam.getAsJsonArray("Questions")) {
            JsonObject question = SchoolData.without(element.getAsJsonObject(), "Answer");
            question.addProperty("SavedAnswer", answers.getOrDefault(str(question, "QuestionID"), ""));
            list.add(question);
        }
        return list;
    }

    /** answersjson is a JSON array of {"QuestionID", "Answer"}; IsFinished 1 submits the exam. */
    private JsonElement saveAnswers(Request r) {
        JsonObject exam = exam(r);
        if (exam == null) {
            return object("Status", 0, "Message", "This exam is not for this student.");
        }
        JsonObject saved = savedAnswers(r.get("StudentEnrollmentID"), str(exam, "OnlineExaminationID"));
        if (saved != null && num(saved, "IsFinished") == 1) {
            return object("Status", 0, "Message", "This exam has already been submitted.");
        }
        JsonArray answers;
        try {
            answers = data.parse(r.get("answersjson")).getAsJsonArray();
        } catch (RuntimeException e) {
            return object("Status", 0, "Message", "answersjson must be a JSON array of {QuestionID, Answer}.");
        }
        if (saved == null) {
            saved = object("StudentEnrollmentID", r.get("StudentEnrollmentID"), "OnlineExaminationID", str(exam, "OnlineExaminationID"));
            data.add("onlineExamAnswers", saved);
        }
        saved.addProperty("UserID", r.get("UserID"));
        saved.add("Answers", answers);
        saved.addProperty("IsFinished", r.getInt("IsFinished"));
        saved.addProperty("SavedDate", SchoolData.now());
        return object("Status", 1, "Message", r.getInt("IsFinished") == 1 ? "Your answers have been submitted." : "Your answers have been saved.");
    }

    private JsonElement answers(Request r) {
        JsonObject exam = exam(r);
        if (exam == null) {
            return new JsonObject();
        }
        JsonObject saved = savedAnswers(r.get("StudentEnrollmentID"), str(exam, "OnlineExaminationID"));
        boolean finished = saved != null && num(saved, "IsFinished") == 1;
        Map<String, String> given = answerMap(saved);
        JsonArray list = new JsonArray();
        double score = 0;
        double total = 0;
        for (JsonElement element : exam.getAsJsonArray("Questions")) {
            JsonObject question = element.getAsJsonObject();
            String answer = given.getOrDefault(str(question, "QuestionID"), "");
            boolean right = answer.trim().equalsIgnoreCase(str(question, "Answer"));
            total += num(question, "Marks");
            score += right ? num(question, "Marks") : 0;
            JsonObject row = object("QuestionID", str(question, "QuestionID"), "Question", str(question, "Question"), "Answer", answer);
            if (finished) {
                row.addProperty("CorrectAnswer", str(question, "Answer"));
                row.addProperty("MarksAwarded", right ? num(question, "Marks") : 0);
            }
            list.add(row);
        }
        JsonObject result = object("OnlineExaminationID", str(exam, "OnlineExaminationID"), "IsFinished", finished ? 1 : 0,
                "SavedDate", saved == null ? "" : str(saved, "SavedDate"), "TotalMarks", total, "Answers", list);
        if (finished) {
            result.addProperty("Score", score);
        }
        return result;
    }

    private JsonElement syllabus(Request r) {
        JsonObject exam = data.first("onlineExams", "OnlineExaminationID", r.get("OnlineExaminationID"));
        if (exam == null) {
            return new JsonObject();
        }
        return object("OnlineExaminationID", str(exam, "OnlineExaminationID"), "ExamName", str(exam, "ExamName"),
                "SubjectName", str(exam, "SubjectName"), "Syllabus", str(exam, "Syllabus"));
    }
}
