package com.velvero.schoolserver;

import static com.velvero.schoolserver.SchoolData.array;
import static com.velvero.schoolserver.SchoolData.is;
import static com.velvero.schoolserver.SchoolData.num;
import static com.velvero.schoolserver.SchoolData.object;
import static com.velvero.schoolserver.SchoolData.pick;
import static com.velvero.schoolserver.SchoolData.same;
import static com.velvero.schoolserver.SchoolData.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvero.schoolserver.SchoolServer.Answer;
import com.velvero.schoolserver.SchoolServer.Request;
import com.velvero.schoolserver.SchoolServer.Upload;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The REST calls of ApiInterface (and the central sign-in calls), each answered from the school's
 * data filtered by the request's own parameters. Path = call name; answers are JSON, except the
 * calls the app reads as Call&lt;String&gt;, which get plain text.
 */
class SchoolApi {

    private final SchoolServer server;
    private final SchoolData data;
    private final SchoolFees fees;
    /** Ably channels each student's device has subscribed to ("student|device" to channels). */
    private final Map<String, Set<String>> subscriptions = new HashMap<>();
    /** Users an OTP was sent to (the OTP itself is the data's LoginOTP). */
    private final Set<String> otpSent = new LinkedHashSet<>();
    /** Conversation group notifications a parent switched ("student|group" to on/off). */
    private final Map<String, Boolean> groupNotifications = new HashMap<>();

    SchoolApi(SchoolServer server) {
        this.server = server;
        this.data = server.data;
        this.fees = new SchoolFees(server);
    }

    /** The answer to one call: a JsonElement, a String (plain text), an Answer, or null if unknown. */
    Object call(String name, Request r) {
        switch (name.toLowerCase(Locale.US)) {
            // Central server: username check and sign-in
            case "getvalidateusername": return validateUsername(r);
            case "getparentlogin": return parentLogin(r, false);
            case "getparentloginwithpassword": return parentLogin(r, true);
            case "forgotpassword": return forgotPassword(r);
            case "changepassword": return changePassword(r);
            case "sendloginotp": return sendOtp(r);
            case "validateloginotp": return validateOtp(r);
            // Account
            case "getsiblingaccounts": return siblings(r);
            case "getlanguagestochange": return array(data.where("languages", "OrganisationID", r.get("OrganisationID")));
            case "removesibling": return removeSibling(r);
            case "getchannelsandinactivemenuslatest": return channelsAndInactiveMenus(r);
            case "getstudentinactivemenusnew": return inactiveMenus(r.get("StudentEnrollmentID"));
            case "getstudentprofile": return profile(r);
            case "logoutstudent": return logout(r);
            case "savesubscribedchannels": return saveSubscribedChannels(r);
            case "sendexceptionmail": return "Mail sent to the school's support team: " + r.get("PageName");
            // Menus, home and settings
            case "getmobileappmenulist": return menus(r, false);
            case "getfavouritemenulist": return menus(r, true);
            case "getstudentbadgecounts": return badgeCounts(r);
            case "getzoomcredentials": return pick(data.where("zoomCredentials", "OrganisationID", r.get("OrganisationID")),
                    "SDKKey", "SDKSecret", "JWTToken");
            case "getparentappsettings": return appSettings(r);
            case "geteventslistcircular": return circulars(r);
            case "getstudentcertificates": return array(data.where("certificates", "StudentEnrollmentID", r.get("StudentEnrollmentID")));
            case "getstudentdynamicformdata": return dynamicFormData(r);
            case "getstudentdynamicforms": return filledForms(r);
            case "savestudentcertificate": return saveCertificate(r);
            // Messages, groups, announcements, notifications, ratings and live webinars
            case "getstudentmessages": return newestFirst(pick(data.where("messages", "StudentEnrollmentID", r.get("StudentEnrollmentID")),
                    "MessageID", "MessageFROM", "Subject", "Message", "CreatedDate", "FilePath"));
            case "getstudentsmsmessages": return pick(data.where("smsMessages", "StudentEnrollmentID", r.get("StudentEnrollmentID")),
                    "Date", "Message");
            case "getstudentconversationgroups": return conversationGroups(r);
            case "updategroupnotificationstatus": return updateGroupNotification(r);
            case "getstudentannouncements": return announcements(r);
            case "getannouncementdetails": return announcementDetails(r);
            case "getstudentnotifications": return notifications(r);
            case "getratingscale": return pick(data.where("ratingScale", "OrganisationID", r.get("OrganisationID")),
                    "Rating", "RatingImageUrl", "Remarks");
            case "savereviewandrating": return saveRating(r, "App review");
            case "saveschoolrating": return saveRating(r, "School rating");
            case "getmcblivesubscriberdetails": return array(data.where("mcbLiveSubscribers", "StudentEnrollmentID", r.get("StudentEnrollmentID")));
            case "getmcblivewebinors": return array(data.where("mcbLiveWebinars", "LiveClassSubscribersDetailID",
                    r.get("LiveClassSubscribersDetailID")));
            // Learning
            case "getclasssubjects": return classSubjects(r);
            case "getlearningresources": return learningResources(r);
            case "getlearningsubjectcontent": return learningContent(r);
            case "savevideoviewlog":
            case "savefileviewlog":
            case "savelinkviewlog":
            case "savenoteviewlog": return viewLog(name, r);
            // Concerns, transport and uploads
            case "getservicerequestsnewother": return concernCategories(r);
            case "getstudentexistingbusroutedetails": return busRoutes(r);
            case "saveserviceticket": return raiseConcern(r, r.get("DetailsOfConcern"));
            case "savetransportrequest": return raiseConcern(r, transportRequestText(r));
            case "savetransportchangerequestservice": return raiseConcern(r, routeChangeText(r));
            case "getserviceticketsraisings": return concerns(r);
            case "savefilestocdnnew": return saveFiles(r);
            case "savestudentonlinesummativeexamanswerfiles": return summativeAnswers(r);
            // Exams and gate passes (the plain lists are in school.json's "lists")
            case "getstudentonlinesummativeexaminations": return summativeExams(r);
            case "getstudentgrades": return grades(r);
            case "getstudentpendinggatepasses": return pendingGatePasses(r);
            case "approvestudentgatepass": return approveGatePass(r);
            default:
                Object answer = fees.call(name, r);
                return answer != null ? answer : list(name, r);
        }
    }

    // Sign-in

    /** The accounts a typed name stands for: an alias's accounts, or the account of that user name. */
    private List<JsonObject> accounts(String name) {
        List<JsonObject> accounts = new ArrayList<>();
        for (JsonObject alias : data.where("aliases", "LoginName", name)) {
            for (JsonElement userId : alias.getAsJsonArray("UserIDs")) {
                accounts.add(data.user(userId.getAsString()));
            }
        }
        if (accounts.isEmpty()) {
            accounts.addAll(data.where("users", "UserName", name.replace(" ", "")));
        }
        return accounts;
    }

    /** True when the app's version is below the data's minimum (an unknown version is let through). */
    private boolean tooOld(String version) {
        String[] have = version.trim().split("\\.");
        String[] need = str(data.school(), "MinAppVersion").split("\\.");
        for (int i = 0; i < Math.max(have.length, need.length); i++) {
            try {
                int a = i < have.length ? Integer.parseInt(have[i].replaceAll("\\D.*", "")) : 0;
                int b = i < need.length ? Integer.parseInt(need[i]) : 0;
                if (a != b) {
                    return a < b;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }

    private JsonElement validateUsername(Request r) {
        JsonArray accounts = new JsonArray();
        if (tooOld(r.get("usercurrentversion"))) {
            return object("Status", -1, "Message", str(data.school(), "UpdateMessage"), "data", accounts);
        }
        for (JsonObject user : accounts(r.get("username"))) {
            JsonObject student = data.student(str(user, "StudentEnrollmentID"));
            JsonObject enrolment = data.enrolment(student, "");
            accounts.add(object("UserID", str(user, "UserID"), "Appurl", appUrl(), "RestApiurl", server.baseUrl(),
                    "password", "", "UserTypeID", str(user, "UserTypeID"), "UserName", str(user, "UserName"),
                    "BranchName", str(data.school(), "BranchName"), "FullName", str(student, "FullName"),
                    "ClassName", str(enrolment, "ClassName"), "Section", str(enrolment, "Section"),
                    "StudentEnrollmentCode", str(student, "StudentEnrollmentCode"), "PhotoUpload", str(student, "PhotoUpload"),
                    "OrganisationID", str(data.school(), "OrganisationID")));
        }
        return object("Status", 1, "Message", accounts.size() == 0 ? "Invalid User" : "", "data", accounts);
    }

    /** The web pages' base: the app appends "/Receipt/..." and the like to it. */
    private String appUrl() {
        String base = server.baseUrl();
        return base.substring(0, base.length() - 1);
    }

    /** Sign-in by OpenID subject (GetParentLogin) or by user name and password. */
    private JsonElement parentLogin(Request r, boolean withPassword) {
        if (tooOld(r.get("usercurrentversion"))) {
            return loginAnswer(-1, str(data.school(), "UpdateMessage"), null);
        }
        JsonObject user = null;
        if (withPassword) {
            for (JsonObject account : accounts(r.get("username"))) {
                if (str(account, "Password").equals(r.get("pwd")) && (r.getInt("OrganisationID") == 0
                        || same(r.get("OrganisationID"), str(data.school(), "OrganisationID")))) {
                    user = account;
                    break;
                }
            }
            if (user == null) {
                return loginAnswer(0, "Invalid username or password.", null);
            }
        } else {
            user = data.first("users", "UserGUID", r.get("UserGUID"));
            if (user == null && !r.get("PreferredUserName").isEmpty()) {
                List<JsonObject> accounts = accounts(r.get("PreferredUserName"));
                user = accounts.isEmpty() ? null : accounts.get(0);
            }
            if (user == null) {
                return loginAnswer(0, "This sign-in is not linked to any MyClassBoard account.", null);
            }
        }
        String notice = str(user, "LoginNotice");
        return loginAnswer(notice.isEmpty() ? 1 : 2, notice.isEmpty() ? "Login successful" : notice, loginModel(user));
    }

    private JsonObject loginAnswer(int status, String message, JsonObject loginModel) {
        JsonObject answer = object("Status", status, "Message", message);
        if (loginModel != null) {
            answer.add("data", loginModel);
        }
        return object("data", answer, "Appurl", appUrl(), "RestApiurl", server.baseUrl());
    }

    private JsonObject loginModel(JsonObject user) {
        JsonObject school = data.school();
        JsonObject student = data.student(str(user, "StudentEnrollmentID"));
        return object("LastDate", "", "AblyApiKey", str(school, "AblyApiKey"),
                "OrganisationID", str(school, "OrganisationID"), "UserTypeID", str(user, "UserTypeID"),
                "MotherEmailID", str(student, "MotherEmailID"), "MotherName", str(student, "MotherName"),
                "FatherName", str(student, "FatherName"), "FatherPhone", str(student, "FatherPhone"),
                "FatherEmailID", str(student, "FatherEmailID"), "MotherPhone", str(student, "MotherPhone"),
                "StudentEnrollmentID", str(user, "StudentEnrollmentID"), "UserID", str(user, "UserID"),
                "OrganisationName", str(school, "OrganisationName"), "UserName", str(user, "UserName"),
                "MaskMobile", school.get("MaskMobile"), "MaskEmail", school.get("MaskEmail"),
                "Password", str(user, "Password"), "IsOTPSecurityEnabled", school.get("IsOTPSecurityEnabled"),
                "OAuthToken", str(school, "OAuthToken"), "SchoolApiKey", str(school, "SchoolApiKey"),
                "CurrencyDecimalValue", (int) num(school, "CurrencyDecimalValue"), "BranchLogo_App", str(school, "BranchLogo_App"),
                "ischangepwd", (int) num(user, "ischangepwd"), "BranchID", str(school, "BranchID"),
                "BranchName", str(school, "BranchName"), "ThemeID", (int) num(user.has("ThemeID") ? user : school, "ThemeID"));
    }


    // Password and OTP (ForgotPasswordModel: "bit" 1 = done, "msg" the text)

    private static String maskPhone(String phone) {
        return phone.length() < 5 ? phone : phone.substring(0, 2) + "XXXXX" + phone.substring(phone.length() - 3);
    }

    private JsonElement forgotPassword(Request r) {
        List<JsonObject> accounts = accounts(r.get("username"));
        if (accounts.isEmpty()) {
            return object("bit", 0, "msg", "Invalid username.");
        }
        JsonObject student = data.student(str(accounts.get(0), "StudentEnrollmentID"));
        return object("bit", 1, "msg", "Your password has been sent to the registered mobile number "
                + maskPhone(str(student, "MobileNumber")) + ".");
    }

    private JsonElement changePassword(Request r) {
        JsonObject user = data.user(r.get("UserID"));
        if (user == null || !str(user, "Password").equals(r.get("OldPassword"))) {
            return object("bit", 0, "msg", "The old password is wrong.");
        }
        if (r.get("NewPassword").trim().length() < 4) {
            return object("bit", 0, "msg", "The new password must have at least 4 characters.");
        }
        user.addProperty("Password", r.get("NewPassword"));
        user.addProperty("ischangepwd", 0);
        return object("bit", 1, "msg", "Your password has been changed.");
    }

    private JsonElement sendOtp(Request r) {
        JsonObject user = data.user(r.get("UserID"));
        JsonObject student = user == null ? null : data.student(str(user, "StudentEnrollmentID"));
        boolean known = false;
        for (String key : new String[] {"FatherPhone", "FatherEmailID", "MotherPhone", "MotherEmailID"}) {
            known |= student != null && !r.get("SendTo").isEmpty() && str(student, key).equalsIgnoreCase(r.get("SendTo"));
        }
        if (!known) {
            return object("bit", 0, "msg", "This contact is not registered with the school.");
        }
        otpSent.add(str(user, "UserID"));
        String to = r.get("SendTo").contains("@") ? r.get("SendTo") : maskPhone(r.get("SendTo"));
        return object("bit", 1, "msg", "An OTP has been sent to " + to + ".");
    }

    private JsonElement validateOtp(Request r) {
        if (!otpSent.contains(r.get("UserID"))) {
            return object("bit", 0, "msg", "Please ask for an OTP first.");
        }
        if (!r.get("OTP").trim().equals(str(data.school(), "LoginOTP"))) {
            return object("bit", 0, "msg", "The OTP is wrong.");
        }
        otpSent.remove(r.get("UserID"));
        return object("bit", 1, "msg", "OTP verified.");
    }

    // Account

    /** A student as StudentInfoModel gives it: school, student, current class and account. */
    private JsonObject studentInfo(JsonObject student) {
        JsonObject school = data.school();
        JsonObject info = new JsonObject();
        for (String key : new String[] {"OrganisationID", "OrganisationName", "BranchID", "BranchName", "BranchGUID", "LocationID",
                "FacebookURL", "LinkedInURL", "InstagramURL", "TumblrUrl", "TwitterURL", "YouTubeURL", "BranchWebsiteURL",
                "POCEmail", "POCMobile"}) {
            info.add(key, school.get(key));
        }
        for (Map.Entry<String, JsonElement> entry : SchoolData.without(student, "Enrolments").entrySet()) {
            info.add(entry.getKey(), entry.getValue());
        }
        JsonObject enrolment = data.enrolment(student, "");
        info.addProperty("AcademicYearID", str(enrolment, "AcademicYearID"));
        info.addProperty("AcademicYear", data.yearName(str(enrolment, "AcademicYearID")));
        for (String key : new String[] {"ClassID", "ClassName", "Section", "BranchSectionID"}) {
            info.addProperty(key, str(enrolment, key));
        }
        info.addProperty("UserTypeID", str(data.user(str(student, "UserID")), "UserTypeID"));
        info.addProperty("Status", 1);
        if (!info.has("Message")) {
            info.addProperty("Message", "");
        }
        return info;
    }

    /** The account whose main student this is (the user id given, else the student's own). */
    private JsonObject mainUser(String studentEnrollmentId, String userId) {
        JsonObject user = data.user(userId);
        if (user == null || !is(user, "StudentEnrollmentID", studentEnrollmentId)) {
            user = data.first("users", "StudentEnrollmentID", studentEnrollmentId);
        }
        return user;
    }

    private JsonElement siblings(Request r) {
        JsonArray list = new JsonArray();
        JsonObject user = mainUser(r.get("StudentEnrollmentID"), r.get("UserID"));
        if (user == null) {
            return list;
        }
        list.add(studentInfo(data.student(str(user, "StudentEnrollmentID"))));
        for (JsonElement sibling : user.getAsJsonArray("Siblings")) {
            list.add(studentInfo(data.student(sibling.getAsString())));
        }
        return list;
    }

    private String removeSibling(Request r) {
        JsonObject user = data.first("users", "StudentEnrollmentID", r.get("StudentEnrollmentID"));
        String siblingId = r.get("SiblingStudentEnrollmentID");
        JsonObject sibling = data.student(siblingId);
        if (user == null || sibling == null) {
            return "No such student.";
        }
        JsonArray siblings = user.getAsJsonArray("Siblings");
        for (int i = 0; i < siblings.size(); i++) {
            if (same(siblings.get(i).getAsString(), siblingId)) {
                siblings.remove(i);
                return str(sibling, "FullName") + " has been removed from your account.";
            }
        }
        return str(sibling, "FullName") + " is not linked to your account.";
    }

    private JsonElement profile(Request r) {
        JsonArray list = new JsonArray();
        JsonObject user = data.user(r.get("UserID"));
        if (user != null) {
            list.add(studentInfo(data.student(str(user, "StudentEnrollmentID"))));
        }
        return list;
    }

    private JsonElement inactiveMenus(String studentEnrollmentId) {
        return pick(data.where("inactiveMenus", "StudentEnrollmentID", studentEnrollmentId), "MasterMobileAppMenuID", "Message");
    }

    /** The Ably channels a student belongs to: school, branch, class section and the student. */
    private List<String> channels(JsonObject student) {
        List<String> channels = new ArrayList<>();
        if (student != null) {
            JsonObject school = data.school();
            channels.add("GV_ORG_" + str(school, "OrganisationID"));
            channels.add("GV_BRANCH_" + str(school, "BranchID"));
            channels.add("GV_SECTION_" + str(data.enrolment(student, ""), "BranchSectionID"));
            channels.add("GV_STUDENT_" + str(student, "StudentEnrollmentID"));
        }
        return channels;
    }

    private Set<String> subscribed(String studentEnrollmentId, String deviceId) {
        return subscriptions.computeIfAbsent(studentEnrollmentId + "|" + deviceId, k -> new LinkedHashSet<>());
    }

    private JsonElement channelsAndInactiveMenus(Request r) {
        List<String> channels = channels(data.student(r.get("StudentEnrollmentID")));
        Set<String> subscribed = subscribed(r.get("StudentEnrollmentID"), r.get("AblyDeviceID"));
        JsonArray subscribe = new JsonArray();
        JsonArray unsubscribe = new JsonArray();
        for (String channel : channels) {
            if (!subscribed.contains(channel)) {
                subscribe.add(object("ChannelName", channel));
            }
        }
        for (String channel : subscribed) {
            if (!channels.contains(channel)) {
                unsubscribe.add(object("ChannelName", channel));
            }
        }
        return object("InActiveMenus", inactiveMenus(r.get("StudentEnrollmentID")), "SubscribeChannels", subscribe,
                "UnsubscribeChannels", unsubscribe, "Currency", str(data.school(), "Currency"));
    }

    private String saveSubscribedChannels(Request r) {
        Set<String> subscribed = subscribed(r.get("StudentEnrollID"), r.get("AblyDevieId"));
        if (!r.get("ChannelName").isEmpty()) {
            subscribed.add(r.get("ChannelName"));
            return "Subscribed to " + r.get("ChannelName");
        }
        subscribed.remove(r.get("UnSubChannelName"));
        return "Unsubscribed from " + r.get("UnSubChannelName");
    }

    private String logout(Request r) {
        subscribed(r.get("StudentEnrollmentID"), r.get("AblyDeviceID")).clear();
        return "Logged out";
    }

    // Menus, home and settings

    private JsonElement menus(Request r, boolean favouritesOnly) {
        JsonObject defaults = data.root.getAsJsonObject("menuDefaults");
        JsonObject titles = data.root.getAsJsonObject("menuTitles").getAsJsonObject(r.get("LanguageID"));
        JsonArray list = new JsonArray();
        if (!is(defaults, "OrganisationID", r.get("OrganisationID")) || !is(defaults, "BranchID", r.get("BranchID"))
                || !is(defaults, "UserTypeID", r.get("UserTypeID"))) {
            return list;
        }
        for (JsonObject row : data.rows("menus")) {
            if (favouritesOnly && !row.get("IsFavourite").getAsBoolean()) {
                continue;
            }
            JsonObject menu = defaults.deepCopy();
            for (Map.Entry<String, JsonElement> entry : row.entrySet()) {
                menu.add(entry.getKey(), entry.getValue());
            }
            if (titles != null && titles.has(str(row, "MenuName"))) {
                menu.add("MenuTitle", titles.get(str(row, "MenuName")));
            }
            list.add(menu);
        }
        return list;
    }

    private JsonElement badgeCounts(Request r) {
        for (JsonObject row : data.where("badgeCounts", "StudentEnrollmentID", r.get("StudentEnrollmentID"))) {
            if (is(row, "AcademicYearID", r.get("AcademicYearID"))) {
                return SchoolData.without(row, "StudentEnrollmentID", "AcademicYearID");
            }
        }
        return object("AnnouncementCount", 0, "MessagesCount", 0, "AssignmentCount", 0, "DairyCount", 0, "GalleryCount", 0);
    }

    private JsonElement appSettings(Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : data.where("appSettings", "OrganisationID", r.get("OrganisationID"))) {
            if (is(row, "BranchID", r.get("BranchID"))) {
                rows.add(row);
            }
        }
        return pick(rows, "Visibility");
    }

    private JsonElement circulars(Request r) {
        JsonObject enrolment = data.enrolment(data.student(r.get("StudentEnrollmentID")), r.get("AcademicYearID"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : data.where("circulars", "OrganisationID", r.get("OrganisationID"))) {
            if (enrolment != null && is(row, "AcademicYearID", r.get("AcademicYearID"))
                    && (is(row, "ClassID", "0") || is(row, "ClassID", str(enrolment, "ClassID")))) {
                rows.add(row);
            }
        }
        return pick(rows, "CircularID", "Date", "Titles", "IsHoliday", "FileName");
    }

    /** The student's answers to the dynamic forms (all forms when FormID is 0), one row a field. */
    private JsonElement dynamicFormData(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject form : data.rows("dynamicForms")) {
            if ((r.getInt("FormID") != 0 && !is(form, "FormID", r.get("FormID")))
                    || (r.getInt("BranchID") != 0 && !is(form, "BranchID", r.get("BranchID")))
                    || !is(form, "AcademicYearID", r.get("AcademicYearID"))) {
                continue;
            }
            for (JsonObject answers : data.where("dynamicFormAnswers", "StudentEnrollmentID", r.get("StudentEnrollmentID"))) {
                if (!is(answers, "FormID", str(form, "FormID")) || !is(answers, "AcademicYearID", r.get("AcademicYearID"))) {
                    continue;
                }
                for (JsonElement element : form.getAsJsonArray("Fields")) {
                    JsonObject field = element.getAsJsonObject();
                    list.add(object("FormID", str(form, "FormID"), "FormName", str(form, "FormName"),
                            "FieldID", str(field, "FieldID"), "FieldName", str(field, "FieldName"),
                            "FieldType", str(field, "FieldType"),
                            "FieldValue", str(answers.getAsJsonObject("Answers"), str(field, "FieldID")),
                            "SubmittedDate", str(answers, "SubmittedDate")));
                }
            }
        }
        return list;
    }

    /** The forms the student has filled in (BranchID 0 = any branch). */
    private JsonElement filledForms(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject answers : data.where("dynamicFormAnswers", "StudentEnrollmentID", r.get("StudentEnrollmentID"))) {
            JsonObject form = data.first("dynamicForms", "FormID", str(answers, "FormID"));
            if (form != null && is(answers, "AcademicYearID", r.get("AcademicYearID"))
                    && (r.getInt("BranchID") == 0 || is(form, "BranchID", r.get("BranchID")))) {
                list.add(object("FormID", str(form, "FormID"), "FormName", str(form, "FormName"),
                        "SubmittedDate", str(answers, "SubmittedDate")));
            }
        }
        return list;
    }

    /** A document the parent uploads joins the student's certificates. */
    private Object saveCertificate(Request r) {
        if (r.files.isEmpty() || r.get("CertificateName").trim().isEmpty() || data.student(r.get("StudentEnrollmentID")) == null) {
            return Answer.text(400, "A student, a certificate name and a file are needed");
        }
        Upload file = r.files.get(0);
        data.add("certificates", object("CertificateID", String.valueOf(data.rows("certificates").size() + 1),
                "StudentEnrollmentID", r.get("StudentEnrollmentID"), "CertificateName", r.get("CertificateName").trim(),
                "CertificateType", "Uploaded by parent", "IssuedDate", SchoolData.today(), "FileName", file.fileName,
                "FilePath", server.keepUpload(file)));
        return "Certificate \"" + r.get("CertificateName").trim() + "\" saved.";
    }

    /** The newest first, by the "CreatedDate" or "sdate" day. */
    private static JsonArray newestFirst(JsonArray rows) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement row : rows) {
            list.add(row.getAsJsonObject());
        }
        list.sort((a, b) -> {
            Date da = SchoolData.day(str(a, a.has("sdate") ? "sdate" : "CreatedDate"));
            Date db = SchoolData.day(str(b, b.has("sdate") ? "sdate" : "CreatedDate"));
            return da == null || db == null ? 0 : db.compareTo(da);
        });
        return array(list);
    }

    private JsonElement conversationGroups(Request r) {
        JsonArray list = new JsonArray();
        String studentId = r.get("StudentEnrollmentID");
        JsonObject enrolment = data.enrolment(data.student(studentId), "");
        for (JsonObject group : data.rows("conversationGroups")) {
            if (enrolment != null && (is(group, "ClassID", "0") || is(group, "ClassID", str(enrolment, "ClassID")))) {
                JsonObject row = SchoolData.without(group, "ClassID");
                Boolean enabled = groupNotifications.get(studentId + "|" + str(group, "GroupName"));
                if (enabled != null) {
                    row.addProperty("IsNotificationEnabled", enabled);
                }
                list.add(row);
            }
        }
        return list;
    }

    private String updateGroupNotification(Request r) {
        boolean enabled = r.get("IsNotificationEnabled").equals("1") || r.get("IsNotificationEnabled").equalsIgnoreCase("true");
        groupNotifications.put(r.get("StudentEnrollmentID") + "|" + r.get("GroupName"), enabled);
        return "Notifications for " + r.get("GroupName") + " are " + (enabled ? "on." : "off.");
    }

    /** The current year's announcements of the school and of the student's class, newest first. */
    private JsonElement announcements(Request r) {
        List<JsonObject> rows = new ArrayList<>();
        JsonObject enrolment = data.enrolment(data.student(r.get("StudentEnrollmentID")), "");
        for (JsonObject row : data.rows("announcements")) {
            if (enrolment != null && is(row, "AcademicYearID", str(enrolment, "AcademicYearID"))
                    && (is(row, "ClassID", "0") || is(row, "ClassID", str(enrolment, "ClassID")))) {
                rows.add(row);
            }
        }
        return newestFirst(pick(rows, "AnnouncementID", "Title", "sdate"));
    }

    private JsonElement announcementDetails(Request r) {
        JsonObject row = data.first("announcements", "AnnouncementID", r.get("AnnouncementID"));
        return row == null ? new JsonObject() : object("AnnouncementID", str(row, "AnnouncementID"), "Title", str(row, "Title"),
                "AnnouncementMessage", str(row, "AnnouncementMessage"), "attachments", row.get("attachments"));
    }

    /** The student's notifications of one type ("" = all). */
    private JsonElement notifications(Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : data.where("notifications", "StudentEnrollmentID", r.get("StudentEnrollmentID"))) {
            if (r.get("NotificationType").isEmpty() || is(row, "NotificationType", r.get("NotificationType"))) {
                rows.add(row);
            }
        }
        return pick(rows, "CreatedDate", "NotificationMessage", "CreatedDate1", "NotificationType", "FilePath", "Link", "Subject");
    }

    private String saveRating(Request r, String kind) {
        JsonObject scale = null;
        for (JsonObject row : data.where("ratingScale", "OrganisationID", r.get("OrganisationID"))) {
            if (is(row, "Rating", r.get("Rating"))) {
                scale = row;
            }
        }
        if (scale == null) {
            return "Please choose a rating.";
        }
        data.add("ratings", object("Kind", kind, "UserID", r.get("UserID"), "StudentEnrollmentID", r.get("StudentEnrollmentID"),
                "OrganisationID", r.get("OrganisationID"), "BranchID", r.get("BranchID"), "Rating", r.getInt("Rating"),
                "Review", r.get("Review"), "CreatedDate", SchoolData.today()));
        return "Thank you for your rating: " + str(scale, "Remarks") + ".";
    }

    // Learning

    private List<JsonObject> subjects(String classId, String academicYearId, String branchId) {
        List<JsonObject> subjects = new ArrayList<>();
        for (JsonObject subject : data.where("subjects", "ClassID", classId)) {
            if (is(subject, "AcademicYearID", academicYearId) && (same(branchId, "0") || is(subject, "BranchID", branchId))) {
                subjects.add(subject);
            }
        }
        return subjects;
    }

    private JsonElement classSubjects(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject subject : subjects(r.get("ClassID"), r.get("AcademicYearID"), r.get("BranchID"))) {
            JsonObject row = subject.deepCopy();
            row.addProperty("ResourcesCount", data.where("learningResources", "SubjectID", str(subject, "SubjectID")).size());
            list.add(row);
        }
        return list;
    }

    private JsonElement learningResources(Request r) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String type : new String[] {"Video", "Link", "File", "Audio", "Question", "Assignment", "FlashCard"}) {
            counts.put(type, 0);
        }
        for (JsonObject subject : subjects(r.get("ClassID"), r.get("AcademicYearID"), r.get("BranchID"))) {
            for (JsonObject resource : data.where("learningResources", "SubjectID", str(subject, "SubjectID"))) {
                counts.merge(str(resource, "Type"), 1, Integer::sum);
            }
        }
        JsonArray school = new JsonArray();
        school.add(object("VideoCount", counts.get("Video"), "LinksCount", counts.get("Link"), "FilesCount", counts.get("File"),
                "AudiosCount", counts.get("Audio"), "QuestionsCount", counts.get("Question"),
                "Assignments", counts.get("Assignment"), "FlashCards", counts.get("FlashCard")));
        return object("McbResources", array(data.where("mcbResources", "ClassID", r.get("ClassID"))), "SchoolResources", school);
    }

    private static final String[] CONTENT_TYPES = {"", "Video", "Link", "Audio", "Question", "Assignment", "File"};

    /** The resources of one subject (0 = every subject of the class) and type (0 = every type). */
    private JsonElement learningContent(Request r) {
        JsonArray list = new JsonArray();
        int type = r.getInt("Type");
        for (JsonObject subject : subjects(r.get("ClassID"), r.get("AcademicYearID"), r.get("BranchID"))) {
            if (r.getInt("SubjectID") != 0 && !is(subject, "SubjectID", r.get("SubjectID"))) {
                continue;
            }
            for (JsonObject resource : data.where("learningResources", "SubjectID", str(subject, "SubjectID"))) {
                if (type == 0 || (type < CONTENT_TYPES.length && is(resource, "Type", CONTENT_TYPES[type]))) {
                    JsonObject row = resource.deepCopy();
                    row.addProperty("SubjectGUID", str(subject, "SubjectGUID"));
                    row.addProperty("SubjectName", str(subject, "SubjectName"));
                    list.add(row);
                }
            }
        }
        return list;
    }

    private String viewLog(String name, Request r) {
        int views = server.stored(name).size();
        return "View saved (" + views + " so far)";
    }

    // Concerns, transport and uploads

    private JsonElement concernCategories(Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : data.where("concernCategories", "OrganisationID", r.get("OrganisationID"))) {
            if (is(row, "ParentID", String.valueOf(r.getInt("ConcernTypeCategoryID")))) {
                rows.add(row);
            }
        }
        return pick(rows, "ServiceRequestID", "ServiceName");
    }

    /** The student's current bus (none when the student has no route yet) and the branch's routes. */
    private JsonElement busRoutes(Request r) {
        JsonObject student = data.student(r.get("StudentEnrollmentID"));
        JsonObject enrolment = data.enrolment(student, r.get("AcademicYearID"));
        JsonObject current = null;
        for (JsonObject row : data.where("studentTransport", "StudentEnrollmentID", r.get("StudentEnrollmentID"))) {
            if (is(row, "AcademicYearID", r.get("AcademicYearID"))) {
                current = row;
            }
        }
        JsonObject route = current == null ? null : data.first("busRoutes", "BusRouteID", str(current, "BusRouteID"));
        JsonObject pickup = stop(route, current == null ? "" : str(current, "PickupStopID"));
        JsonObject drop = stop(route, current == null ? "" : str(current, "DropStopID"));
        JsonObject existing = object("TrackURL", null, "BusRouteName", route == null ? "Not opted" : str(route, "BusRouteName"),
                "BusNumber", str(route, "BusNumber"), "BusDropTime", str(drop, "DropTime"), "BusDropPlace", str(drop, "BusPickupPlace"),
                "BusPickupPlace", str(pickup, "BusPickupPlace"), "BusPickupTime", str(pickup, "PickupTime"),
                "PointOfContact", str(route, "PointOfContactName"), "PointOfContactName", str(route, "PointOfContactName"),
                "PointOfContactNum", str(route, "PointOfContactNum"), "IsTransport", route == null ? "No" : "Yes",
                "StudentType", route == null ? "Own transport" : "Bus", "Status1", route != null,
                "StudentEnrollmentID", str(student, "StudentEnrollmentID"), "StudentReferencesCode", str(student, "StudentReferencesCode"),
                "UniqueID", str(student, "StudentGUID"), "StudentName", str(student, "FullName"),
                "ClassName", str(enrolment, "ClassName"), "Section", str(enrolment, "Section"),
                "GurdianName", str(student, "FatherName"), "GurdianPhone", str(student, "FatherPhone"),
                "GurdianEmailID", str(student, "FatherEmailID"), "GurdianOccupation", str(student, "FatherOccupation"),
                "PhotoUpload", str(student, "PhotoUpload"), "DateOfBirth", str(student, "DateOfBirth"),
                "MobileNumber", str(student, "MobileNumber"), "Gender", str(student, "Gender"), "BloodGroup", str(student, "BloodGroup"),
                "FullAddress", str(student, "Address"), "NearestLandmark", str(student, "NearestLandmark"),
                "BranchName", str(data.school(), "BranchName"), "StudentEnrollmentCode", str(student, "StudentEnrollmentCode"),
                "FatherName", str(student, "FatherName"), "FatherPhone", str(student, "FatherPhone"),
                "FatherEmailID", str(student, "FatherEmailID"), "FatherOccupation", str(student, "FatherOccupation"),
                "MotherName", str(student, "MotherName"), "MotherPhone", str(student, "MotherPhone"),
                "MotherEmailID", str(student, "MotherEmailID"), "MotherOccupation", str(student, "MotherOccupation"));
        JsonArray existingRoutes = new JsonArray();
        if (route != null) {
            existingRoutes.add(existing); // none for a student with no route yet
        }
        JsonArray routes = new JsonArray();
        for (JsonObject row : data.where("busRoutes", "BranchID", r.get("BranchID"))) {
            if (!is(row, "AcademicYearID", r.get("AcademicYearID"))) {
                continue;
            }
            JsonArray stops = new JsonArray();
            for (JsonElement element : row.getAsJsonArray("Stops")) {
                stops.add(object("BusRouteID", (int) num(row, "BusRouteID"),
                        "BusRouteStopID", (int) num(element.getAsJsonObject(), "BusRouteStopID"),
                        "BusPickupPlace", str(element.getAsJsonObject(), "BusPickupPlace")));
            }
            routes.add(object("BusRouteID", (int) num(row, "BusRouteID"), "BusRouteName", str(row, "BusRouteName"), "Stops", stops));
        }
        return object("ExistingBusRoutes", existingRoutes, "BusRoutes", routes);
    }

    private static JsonObject stop(JsonObject route, String stopId) {
        if (route != null) {
            for (JsonElement stop : route.getAsJsonArray("Stops")) {
                if (is(stop.getAsJsonObject(), "BusRouteStopID", stopId)) {
                    return stop.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static String transportRequestText(Request r) {
        return "Transport requested from " + r.get("StartDate") + ": " + r.get("FromPlace") + " to " + r.get("ToPlace")
                + ". Address: " + r.get("Address") + " (near " + r.get("NearLandmark") + ")."
                + (r.get("IsAuthorised").equals("1") ? " Attendant pick-up at " + r.get("AttendantPickUpPlace") + "." : "")
                + (r.get("Remarks").isEmpty() ? "" : " " + r.get("Remarks"));
    }

    private static String routeChangeText(Request r) {
        return "Change to " + r.get("ChangeRouteName") + " (route " + r.get("ChangeRouteID") + "), pick-up at "
                + r.get("PickUpStopName") + ", drop at " + r.get("DropStopName") + "."
                + (r.get("Remarks").isEmpty() ? "" : " " + r.get("Remarks"));
    }

    /** A concern, transport request or route change becomes an open service ticket. */
    private JsonElement raiseConcern(Request r, String details) {
        JsonObject student = data.student(r.get("StudentEnrollmentID"));
        if (student == null) {
            return object("Status", 0, "Message", "Unknown student.");
        }
        if (r.getInt("ConcernCategoryID") == 0 || details.trim().isEmpty()) {
            return object("Status", 0, "Message", "Please choose a category and describe the concern.");
        }
        int id = data.rows("concerns").size() + 1;
        String ticket = String.format(Locale.US, "ST-%04d", id);
        Upload file = r.files.isEmpty() ? null : r.files.get(0);
        data.add("concerns", object("ServiceTicketID", String.valueOf(id), "TicketNo", ticket, "UserID", r.get("UserID"),
                "StudentEnrollmentID", r.get("StudentEnrollmentID"), "ServiceRequestID", r.getInt("ConcernCategoryID"),
                "ServiceName", r.get("ConcernCategory"), "DetailsOfConcern", details.trim(), "StatusID", 1,
                "CreatedDate", SchoolData.today(), "Resolution", "",
                "FilePath", file == null ? "" : server.keepUpload(file), "FileName", file == null ? "" : file.fileName));
        return object("Status", 1, "Message", "Your request has been raised. Ticket number " + ticket + ".");
    }

    /** The student's service tickets with one status (all when StatusID is 0). */
    private JsonElement concerns(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject concern : data.where("concerns", "StudentEnrollmentID", r.get("StudentEnrollmentID"))) {
            if (r.getInt("StatusID") != 0 && !is(concern, "StatusID", r.get("StatusID"))) {
                continue;
            }
            JsonObject row = concern.deepCopy();
            row.addProperty("Status", str(data.first("concernStatuses", "StatusID", str(concern, "StatusID")), "Status"));
            JsonObject category = data.first("concernCategories", "ServiceRequestID", str(concern, "ServiceRequestID"));
            row.addProperty("ConcernType", str(data.first("concernCategories", "ServiceRequestID", str(category, "ParentID")),
                    "ServiceName"));
            list.add(row);
        }
        return list;
    }

    private Object saveFiles(Request r) {
        if (r.files.isEmpty()) {
            return Answer.text(400, "No file was sent");
        }
        List<String> urls = new ArrayList<>();
        for (Upload file : r.files) {
            urls.add(server.keepUpload(file));
        }
        return String.join(",", urls);
    }

    /** Answer files of a summative exam; they show in GetStudentOnlineSummativeExaminations. */
    private String summativeAnswers(Request r) {
        JsonObject exam = data.first("summativeExams", "OnlineSummativeExaminationID", r.get("OnlineSummativeExaminationID"));
        if (exam == null || data.student(r.get("StudentEnrollmentID")) == null) {
            return "No summative exam " + r.get("OnlineSummativeExaminationID") + " for this student.";
        }
        int files = r.get("resultstr").isEmpty() ? 0 : r.get("resultstr").split(",").length;
        data.add("summativeAnswers", object("StudentEnrollmentID", r.get("StudentEnrollmentID"),
                "OnlineSummativeExaminationID", str(exam, "OnlineSummativeExaminationID"), "AcademicYearID", r.get("AcademicYearID"),
                "AnswerFiles", r.get("resultstr"), "SubmittedDate", SchoolData.now()));
        return files + " answer file(s) submitted for " + str(exam, "ExamName") + ".";
    }

    private JsonElement summativeExams(Request r) {
        JsonObject enrolment = data.enrolment(data.student(r.get("StudentEnrollmentID")), r.get("AcademicYearID"));
        JsonArray list = new JsonArray();
        for (JsonObject exam : data.where("summativeExams", "ClassID", str(enrolment, "ClassID"))) {
            if (enrolment == null || !is(exam, "AcademicYearID", str(enrolment, "AcademicYearID"))) {
                continue;
            }
            JsonObject row = exam.deepCopy();
            String files = "";
            for (JsonObject answer : data.where("summativeAnswers", "StudentEnrollmentID", r.get("StudentEnrollmentID"))) {
                if (is(answer, "OnlineSummativeExaminationID", str(exam, "OnlineSummativeExaminationID"))) {
                    files = str(answer, "AnswerFiles");
                }
            }
            row.addProperty("IsSubmitted", !files.isEmpty());
            row.addProperty("AnswerFiles", files);
            list.add(row);
        }
        return list;
    }

    /** The classes the student has been in, one a year. */
    private JsonElement grades(Request r) {
        JsonArray list = new JsonArray();
        JsonObject student = data.student(r.get("StudentEnrollmentID"));
        if (student != null) {
            for (JsonElement enrolment : student.getAsJsonArray("Enrolments")) {
                list.add(object("ClassID", str(enrolment.getAsJsonObject(), "ClassID"), "ClassName", str(enrolment.getAsJsonObject(), "ClassName"),
                        "AcademicYearID", str(enrolment.getAsJsonObject(), "AcademicYearID")));
            }
        }
        return list;
    }

    private JsonElement pendingGatePasses(Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject pass : data.where("gatePasses", "StudentEnrollmentID", r.get("StudentEnrollmentID"))) {
            if (is(pass, "Status", "Pending")) {
                rows.add(pass);
            }
        }
        return array(rows);
    }

    private JsonElement approveGatePass(Request r) {
        JsonObject pass = data.first("gatePasses", "GatePassID", r.get("GatePassID"));
        if (pass == null || !is(pass, "StudentEnrollmentID", r.get("StudentEnrollmentID"))) {
            return object("Status", 0, "Message", "No gate pass " + r.get("GatePassID") + " for this student.");
        }
        if (!is(pass, "Status", "Pending")) {
            return object("Status", 0, "Message", "Gate pass " + r.get("GatePassID") + " is already " + str(pass, "Status") + ".");
        }
        pass.addProperty("Status", "Approved");
        pass.addProperty("ApprovedBy", r.get("UserID"));
        return object("Status", 1, "Message", "Gate pass " + r.get("GatePassID") + " approved.");
    }

    /**
     * A call listed in school.json's "lists": the rows of its table whose keys equal the request's
     * parameters of its filters (a row without the key, or with "0", matches any). A request that
     * names a student but no class is read for the student's class of that year.
     */
    private JsonElement list(String name, Request r) {
        JsonObject spec = null;
        for (Map.Entry<String, JsonElement> entry : data.root.getAsJsonObject("lists").entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                spec = entry.getValue().getAsJsonObject();
            }
        }
        if (spec == null) {
            return null;
        }
        Map<String, String> params = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        params.putAll(r.params);
        if (!params.containsKey("ClassID") && params.containsKey("StudentEnrollmentID")) {
            params.put("ClassID", str(data.enrolment(data.student(r.get("StudentEnrollmentID")), r.get("AcademicYearID")), "ClassID"));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : data.rows(str(spec, "table"))) {
            boolean match = true;
            for (JsonElement filter : spec.getAsJsonArray("filters")) {
                String key = filter.getAsString();
                match &= !row.has(key) || is(row, key, "0") || same(str(row, key), params.getOrDefault(key, ""));
            }
            if (match) {
                rows.add(row);
            }
        }
        return array(rows);
    }
}
