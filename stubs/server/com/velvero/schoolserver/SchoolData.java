/*
 * Loads school.json from the class path into one Gson tree that every lookup reads and that `add`
 * grows in memory. Rows match a key by `same`: numbers compare by value and other text compares
 * ignoring case. A fee's balance is its amount, less its concession, less the amounts on every
 * receipt line with its `AssignFeeTypeID`, and it never goes below 0.
 */
package com.velvero.schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The school of school.json, loaded once per server and changed in memory by what the app sends.
 * Strings starting with "@BASE/" stand for this server's own URLs and are expanded in answers.
 */
class SchoolData {

    private final String baseUrl;
    final JsonObject root;

    SchoolData(String baseUrl) {
        this.baseUrl = baseUrl;
        try (InputStream in = SchoolData.class.getResourceAsStream("school.json")) {
            if (in == null) {
                throw new IllegalStateException("school.json is not on the class path");
            }
            root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    JsonElement parse(String json) {
        return JsonParser.parseString(json);
    }

    JsonObject school() {
        return root.getAsJsonObject("school");
    }

    /** The rows of one table. */
    List<JsonObject> rows(String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : root.getAsJsonArray(table)) {
            rows.add(row.getAsJsonObject());
        }
        return rows;
    }

    void add(String table, JsonObject row) {
        root.getAsJsonArray(table).add(row);
    }

    /** The rows whose key equals the value (compared as text, so "12" matches 12). */
    List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : rows(table)) {
            if (is(row, key, value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    JsonObject first(String table, String key, String value) {
        List<JsonObject> rows = where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    static boolean is(JsonObject row, String key, String value) {
        return same(str(row, key), value);
    }

    /** Same id or text: numbers compare by value ("12" = "12.0"), other text ignoring case. */
    static boolean same(String a, String b) {
        try {
            return Double.parseDouble(a.trim()) == Double.parseDouble(b.trim());
        } catch (NumberFormatException e) {
            return a.trim().equalsIgnoreCase(b.trim());
        }
    }

    static String str(JsonObject row, String key) {
        JsonElement value = row == null ? null : row.get(key);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
            double number = value.getAsDouble();
            return number == Math.rint(number) ? String.valueOf((long) number) : String.valueOf(number);
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static double num(JsonObject row, String key) {
        return number(str(row, key));
    }

    /** The number in a text, 0 when there is none. */
    static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    /** Today as "dd MMM yyyy", the form the app shows and parses. */
    static String today() {
        return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date());
    }

    /** Now as "dd MMM yyyy hh:mm a". */
    static String now() {
        return new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US).format(new Date());
    }

    static Date day(String text) {
        try {
            return new SimpleDateFormat("dd MMM yyyy", Locale.US).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** A copy of the row without the named keys. */
    static JsonObject without(JsonObject row, String... keys) {
        JsonObject copy = row.deepCopy();
        for (String key : keys) {
            copy.remove(key);
        }
        return copy;
    }

    static JsonObject object(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            String key = (String) keysAndValues[i];
            if (value instanceof JsonElement) {
                object.add(key, (JsonElement) value);
            } else if (value instanceof Number) {
                object.addProperty(key, (Number) value);
            } else if (value instanceof Boolean) {
                object.addProperty(key, (Boolean) value);
            } else {
                object.addProperty(key, value == null ? "" : value.toString());
            }
        }
        return object;
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        return array;
    }

    /** A copy of the answer with "@BASE/..." strings turned into this server's URLs. */
    JsonElement expand(JsonElement element) {
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && element.getAsString().startsWith("@BASE/")) {
            return new JsonPrimitive(url(element.getAsString()));
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(expand(item));
            }
            return copy;
        }
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), expand(entry.getValue()));
            }
            return copy;
        }
        return element;
    }

    String url(String text) {
        return text.startsWith("@BASE/") ? baseUrl + text.substring("@BASE/".length()) : text;
    }

    // The school's people

    JsonObject user(String userId) {
        return first("users", "UserID", userId);
    }

    JsonObject student(String studentEnrollmentId) {
        return first("students", "StudentEnrollmentID", studentEnrollmentId);
    }

    JsonObject studentByGuid(String guid) {
        return first("students", "StudentGUID", guid);
    }

    String currentYear() {
        return str(school(), "CurrentAcademicYearID");
    }

    String yearName(String academicYearId) {
        return str(first("academicYears", "AcademicYearID", academicYearId), "AcademicYear");
    }

    /** The student's class in that year (or the current year when the year is 0/empty). */
    JsonObject enrolment(JsonObject student, String academicYearId) {
        if (student == null) {
            return null;
        }
        String year = academicYearId == null || academicYearId.isEmpty() || same(academicYearId, "0")
                ? currentYear() : academicYearId;
        for (JsonElement enrolment : student.getAsJsonArray("Enrolments")) {
            if (is(enrolment.getAsJsonObject(), "AcademicYearID", year)) {
                return enrolment.getAsJsonObject();
            }
        }
        return null;
    }

    // Fees: what is due is what was assigned, less concession, less what was paid

    double paid(String assignFeeTypeId, String what) {
        double paid = 0;
        for (JsonObject payment : rows("feePayments")) {
            for (JsonElement line : payment.getAsJsonArray("Lines")) {
                if (is(line.getAsJsonObject(), "AssignFeeTypeID", assignFeeTypeId)) {
                    paid += num(line.getAsJsonObject(), what);
                }
            }
        }
        return paid;
    }

    double balance(JsonObject fee) {
        String id = str(fee, "AssignFeeTypeID");
        return Math.max(0, num(fee, "Amount") - num(fee, "Concession") - paid(id, "Amount"));
    }

    double fine(JsonObject fee) {
        if (balance(fee) <= 0) {
            return 0;
        }
        return Math.max(0, num(fee, "FineAmount") - paid(str(fee, "AssignFeeTypeID"), "Fine"));
    }

    JsonObject feeAccount(String feeAccountId) {
        return first("feeAccounts", "FeeAccountID", feeAccountId);
    }

    /** The student's assigned fees of a year (and class unless 0), due first. */
    List<JsonObject> fees(String studentEnrollmentId, String academicYearId, String classId) {
        List<JsonObject> fees = new ArrayList<>();
        for (JsonObject fee : where("feeAssignments", "StudentEnrollmentID", studentEnrollmentId)) {
            if (is(fee, "AcademicYearID", academicYearId) && (same(classId, "0") || classId.isEmpty() || is(fee, "ClassID", classId))) {
                fees.add(fee);
            }
        }
        fees.sort((a, b) -> {
            Date da = day(str(a, "DueDate"));
            Date db = day(str(b, "DueDate"));
            return da == null || db == null ? 0 : da.compareTo(db);
        });
        return fees;
    }

    /** A fee as FeeDueDetailsModelClass gives it. */
    JsonObject feeDue(JsonObject fee) {
        Date due = day(str(fee, "DueDate"));
        String effective = due == null ? "" : new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(due) + " 12:00:00";
        double fine = fine(fee);
        return object("FeeType", str(fee, "FeeType"), "TaxHeader", str(fee, "TaxHeader"),
                "Balance", money(balance(fee)), "DueDate", str(fee, "DueDate"),
                "FeeTypeAmmount", money(num(fee, "Amount")), "Concession", money(num(fee, "Concession")),
                "Paid", money(paid(str(fee, "AssignFeeTypeID"), "Amount")), "InstallmentName", str(fee, "InstallmentName"),
                "FeeInstallmentStudentID", str(fee, "AssignFeeTypeID"), "FineAmount", money(fine),
                "AssignFeeTypeID", str(fee, "AssignFeeTypeID"), "InstallmentID", str(fee, "InstallmentID"),
                "FeePlanFeeTypeID", str(fee, "FeeTypeID"), "OccuranceID", "1", "FineStatus", fine > 0 ? "1" : "0",
                "PostponedDate", "", "FeeAccountName", str(feeAccount(str(fee, "FeeAccountID")), "FeeAccountName"),
                "PType", (int) num(fee, "PType"), "EffectStartDate", effective, "GST_Percentage", num(fee, "GST_Percentage"),
                "IsTransportFee", fee.get("IsTransportFee").getAsBoolean(), "FeeAccountID", str(fee, "FeeAccountID"),
                "FeeTypeID", (int) num(fee, "FeeTypeID"));
    }

    JsonObject assignment(String assignFeeTypeId) {
        return first("feeAssignments", "AssignFeeTypeID", assignFeeTypeId);
    }

    /** The rows with only the named keys. */
    static JsonArray pick(List<JsonObject> rows, String... keys) {
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject picked = new JsonObject();
            for (String key : keys) {
                if (row.has(key)) {
                    picked.add(key, row.get(key));
                }
            }
            list.add(picked);
        }
        return list;
    }
}
