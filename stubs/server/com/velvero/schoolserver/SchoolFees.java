/*
 * Sends each lower-cased call name to a handler over the shared `SchoolData` tree, and `call`
 * returns null for any other name. Payments start in `startPayment` or `bucketPayment`, which call
 * `addAttempt` to append an "Initiated" row to `onlinePayments`. `updatePaymentStatus` with "Y"
 * turns that row into a `feePayments` receipt only once, and that receipt lowers the balances the
 * dues calls report. While an "Initiated" attempt with `StartedAt` is under 15 minutes old,
 * `payOnline` refuses a new one for that student.
 */
package com.velvero.schoolserver;

import static com.velvero.schoolserver.SchoolData.array;
import static com.velvero.schoolserver.SchoolData.is;
import static com.velvero.schoolserver.SchoolData.money;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The fee and payment calls: academic years, fee accounts, dues (assigned less concession less
 * paid), receipts, online payment attempts and their statuses, GrayQuest, loans and the school
 * store's kits and orders.
 */
class SchoolFees {

    private final SchoolServer server;
    private final SchoolData data;

    SchoolFees(SchoolServer server) {
        this.server = server;
        this.data = server.data;
    }

    /** The answer to a fee call, or null when the call is not one. */
    Object call(String name, Request r) {
        switch (name.toLowerCase(Locale.US)) {
            case "getacademicyearclasses": return academicYearClasses(r);
            case "getstudentfeeaccounts": return feeAccounts(r);
            case "getfeedetails": return feeDetails(r);
            case "getacademicyears": return academicYears(r);
            case "getfeeduedetails": return feeDues(r);
            case "getstudentfeeduedetailsfeeaccountwisemonthwise": return monthWiseDues(r);
            case "getfeepaiddetails": return paidDetails(r);
            case "getviewtransactionsstatus": return transactionStatuses(r);
            case "getfeetransactionstatusdetails": return transactionLines(r);
            case "gettermsandconditions": return pick(data.where("terms", "BranchID", r.get("BranchID")),
                    "OnlinePaymentTermsAndConditions", "TermsAndConditionsUrl");
            case "getpaymentgateways": return gateways(r);
            case "getpayonlinewithstatuschecking": return payOnline(r, false);
            case "getpayonlineresult": return str(startPayment(r, false), "OPTransactionID");
            case "getpayonlinewithstatuscheckingschoolstoreresult": return payOnline(r, true);
            case "applystudentloanapplication": return applyLoan(r);
            case "getgrayquestemiplans": return grayQuestPlans(r);
            case "getgqfeeheaders": return grayQuestFeeHeaders(r);
            case "getgrayquestdetails": return grayQuestDetails(r);
            case "getonlinepaymentparameters": return paymentParameters(r);
            case "payonlinebucketpaymentwithoutstatus": return bucketPayment(r);
            case "updateonlinepaymentstatus": return updatePaymentStatus(r);
            case "savestudentloanapplication": return saveLoanApplication(r);
            case "getacademicyearwisekits": return kits(r);
            case "saveschoolstorekitorder": return orderKit(r);
            default: return null;
        }
    }

    private JsonElement academicYearClasses(Request r) {
        JsonArray list = new JsonArray();
        JsonObject student = data.student(r.get("StudentEnrollmentID"));
        if (student == null) {
            return list;
        }
        double earlierBalance = 0;
        for (JsonElement element : student.getAsJsonArray("Enrolments")) {
            JsonObject enrolment = element.getAsJsonObject();
            String year = str(enrolment, "AcademicYearID");
            list.add(object("BranchSectionID", str(enrolment, "BranchSectionID"), "ClassName", str(enrolment, "ClassName"),
                    "Section", str(enrolment, "Section"), "ClassID", str(enrolment, "ClassID"), "SectionID", str(enrolment, "SectionID"),
                    "AcademicYear", data.yearName(year), "AcademicYearID", year, "PrevBalance", earlierBalance));
            for (JsonObject fee : data.fees(str(student, "StudentEnrollmentID"), year, "0")) {
                earlierBalance += data.balance(fee);
            }
        }
        return list;
    }

    /** The student's fee accounts of the year with what is left, what is due by today and the next due date. */
    private JsonElement feeAccounts(Request r) {
        Map<String, JsonObject> accounts = new LinkedHashMap<>();
        double overall = 0;
        Date today = SchoolData.day(SchoolData.today());
        for (JsonObject fee : data.fees(r.get("StudentEnrollmentID"), r.get("AcademicYearID"), r.get("ClassID"))) {
            JsonObject account = data.feeAccount(str(fee, "FeeAccountID"));
            JsonObject row = accounts.computeIfAbsent(str(fee, "FeeAccountID"), k -> object("FeeAccountBalance", 0.0,
                    "ImmediateBalance", 0.0, "FeeAccountName", str(account, "FeeAccountName"), "FeeAccountID", str(account, "FeeAccountID"),
                    "DueDate", "", "overallbalance", 0.0, "Type1", str(account, "Type1"), "TypeID", str(account, "TypeID")));
            double left = data.balance(fee) + data.fine(fee);
            if (left <= 0) {
                continue;
            }
            overall += left;
            row.addProperty("FeeAccountBalance", num(row, "FeeAccountBalance") + left);
            Date due = SchoolData.day(str(fee, "DueDate"));
            if (due != null && !due.after(today)) {
                row.addProperty("ImmediateBalance", num(row, "ImmediateBalance") + left);
            }
            if (str(row, "DueDate").isEmpty()) {
                row.addProperty("DueDate", str(fee, "DueDate"));
            }
        }
        for (JsonObject row : accounts.values()) {
            row.addProperty("overallbalance", overall);
        }
        return array(new ArrayList<>(accounts.values()));
    }

    /** {"FeeDetails": totals per fee type, "DueDateWiseFeeDetails": the fees by due date}. */
    private JsonElement feeDetails(Request r) {
        Map<String, JsonObject> types = new LinkedHashMap<>();
        Map<String, JsonObject> dates = new LinkedHashMap<>();
        for (JsonObject fee : data.fees(r.get("StudentEnrollmentID"), r.get("AcademicYearID"), r.get("ClassID"))) {
            double amount = num(fee, "Amount");
            double concession = num(fee, "Concession");
            double paid = data.paid(str(fee, "AssignFeeTypeID"), "Amount");
            double balance = data.balance(fee);
            JsonObject type = types.computeIfAbsent(str(fee, "FeeTypeID"), k -> object("FeeType", str(fee, "FeeType"),
                    "FeeTypeID", str(fee, "FeeTypeID"), "FeePlanFeeTypeID", str(fee, "FeeTypeID"), "AssignFeeTypeID", str(fee, "AssignFeeTypeID"),
                    "FeePlanName", str(data.feeAccount(str(fee, "FeeAccountID")), "FeeAccountName"), "OccuranceID", "1",
                    "ConcessionSettingID", "", "ConcessionType", "", "DOA", "", "FeeTypeAmmount", "0", "PlanAmount", "0",
                    "Concession", "0", "Paid", "0", "Balance", "0", "IsConcessionApplicable", "false"));
            type.addProperty("FeeTypeAmmount", money(SchoolData.number(str(type, "FeeTypeAmmount")) + amount));
            type.addProperty("PlanAmount", money(SchoolData.number(str(type, "PlanAmount")) + amount));
            type.addProperty("Concession", money(SchoolData.number(str(type, "Concession")) + concession));
            type.addProperty("Paid", money(SchoolData.number(str(type, "Paid")) + paid));
            type.addProperty("Balance", money(SchoolData.number(str(type, "Balance")) + balance));
            if (concession > 0) {
                type.addProperty("IsConcessionApplicable", "true");
                type.addProperty("ConcessionType", "Concession");
            }
            JsonObject date = dates.computeIfAbsent(str(fee, "DueDate"), k -> object("DueDate", str(fee, "DueDate"),
                    "AmountToBePaid", 0.0, "Paid", 0.0, "Balance", 0.0, "FeeTypeWiseFeeDetails", new JsonArray()));
            date.addProperty("AmountToBePaid", num(date, "AmountToBePaid") + amount - concession);
            date.addProperty("Paid", num(date, "Paid") + paid);
            date.addProperty("Balance", num(date, "Balance") + balance);
            date.getAsJsonArray("FeeTypeWiseFeeDetails").add(object("InstallmentName", str(fee, "InstallmentName"),
                    "DueDate", str(fee, "DueDate"), "FeeType", str(fee, "FeeType"), "Paid", paid, "Concession", concession,
                    "Balance", balance, "AmountToBePaid", amount - concession, "IsConcessionApplicable", concession > 0));
        }
        return object("FeeDetails", array(new ArrayList<>(types.values())), "DueDateWiseFeeDetails", array(new ArrayList<>(dates.values())));
    }

    private JsonElement academicYears(Request r) {
        JsonArray list = new JsonArray();
        JsonObject student = data.student(r.get("StudentEnrollmentID"));
        if (student != null) {
            for (JsonElement element : student.getAsJsonArray("Enrolments")) {
                JsonObject enrolment = element.getAsJsonObject();
                list.add(object("AcademicYearID", str(enrolment, "AcademicYearID"),
                        "AcademicYearName", data.yearName(str(enrolment, "AcademicYearID")), "ClassID", str(enrolment, "ClassID"),
                        "BranchSectionID", str(enrolment, "BranchSectionID"), "ClassName", str(enrolment, "ClassName"),
                        "Section", str(enrolment, "Section")));
            }
        }
        return list;
    }

    /** The loan flags of FeeDuesModel / MonthlyFeeDueInstallmentModel for a student and year. */
    private void addLoanFlags(JsonObject target, String studentEnrollmentId, String academicYearId) {
        JsonObject school = data.school();
        JsonObject loan = null;
        for (JsonObject row : data.where("loanApplications", "StudentEnrollmentID", studentEnrollmentId)) {
            if (is(row, "AcademicYearID", academicYearId)) {
                loan = row;
            }
        }
        target.addProperty("FinancingSourceToOrganisations", (int) num(school, "FinancingSourceToOrganisations"));
        target.addProperty("monthscnt", (int) num(school, "monthscnt"));
        target.addProperty("isloan", loan == null ? 0 : 1);
        target.addProperty("statusloan", loan == null ? "" : str(loan, "Status"));
        // A student may be financed by another source than the school's (1001: GrayQuest EMI plans),
        // or pay part of the dues where the school doesn't allow it (1002).
        JsonObject student = data.student(studentEnrollmentId);
        target.add("IsPartialAmount", (student != null && student.has("IsPartialAmount") ? student : school).get("IsPartialAmount"));
        target.addProperty("FinancingSourceID", (int) num(student != null && student.has("FinancingSourceID") ? student : school,
                "FinancingSourceID"));
    }

    /** Unpaid fees of the student, grouped by installment (GetFeeDueDetails). */
    private JsonElement feeDues(Request r) {
        String studentId = r.get("StudentEnrollmentID");
        Map<String, JsonObject> installments = new LinkedHashMap<>();
        for (JsonObject fee : data.fees(studentId, r.get("AcademicYearID"), r.get("ClassID"))) {
            if (data.balance(fee) <= 0) {
                continue;
            }
            JsonObject installment = installments.computeIfAbsent(str(fee, "InstallmentID") + "|" + str(fee, "DueDate"),
                    k -> object("InstallmentName", str(fee, "InstallmentName"), "DueDate1", str(fee, "DueDate"),
                            "freezebit", 0, "InstallmentsDetailsData", new JsonArray()));
            installment.getAsJsonArray("InstallmentsDetailsData").add(data.feeDue(fee));
        }
        JsonObject answer = new JsonObject();
        addLoanFlags(answer, studentId, r.get("AcademicYearID"));
        answer.add("SchoolFeeInstallmentsData", array(new ArrayList<>(installments.values())));
        return answer;
    }

    /** Unpaid fees of one fee account (and type, unless 0), grouped by the due month. */
    private JsonElement monthWiseDues(Request r) {
        String studentId = r.get("StudentEnrollmentID");
        JsonObject account = data.feeAccount(r.get("FeeAccountID"));
        Map<String, JsonObject> months = new LinkedHashMap<>();
        if (account == null || (r.getInt("TypeID") != 0 && !is(account, "TypeID", r.get("TypeID")))) {
            return new JsonArray();
        }
        for (JsonObject fee : data.fees(studentId, r.get("AcademicYearID"), r.get("ClassID"))) {
            Date due = SchoolData.day(str(fee, "DueDate"));
            if (!is(fee, "FeeAccountID", r.get("FeeAccountID")) || data.balance(fee) <= 0 || due == null) {
                continue;
            }
            String monthName = new java.text.SimpleDateFormat("MMMM yyyy", Locale.US).format(due);
            JsonObject month = months.computeIfAbsent(monthName, k -> {
                JsonObject row = object("InstallmentName", str(fee, "InstallmentName"), "DueDate1", str(fee, "DueDate"),
                        "MonthName1", monthName, "Month1", new java.text.SimpleDateFormat("M", Locale.US).format(due),
                        "Year1", new java.text.SimpleDateFormat("yyyy", Locale.US).format(due), "freezebit", 0,
                        "data", new JsonArray());
                addLoanFlags(row, studentId, r.get("AcademicYearID"));
                return row;
            });
            month.getAsJsonArray("data").add(data.feeDue(fee));
        }
        return array(new ArrayList<>(months.values()));
    }

    private JsonElement paidDetails(Request r) {
        JsonArray list = new JsonArray();
        JsonObject school = data.school();
        for (JsonObject payment : data.where("feePayments", "StudentEnrollmentID", r.get("StudentEnrollmentID"))) {
            if (!is(payment, "AcademicYearID", r.get("AcademicYearID"))
                    || (r.getInt("ClassID") != 0 && !is(payment, "ClassID", r.get("ClassID")))
                    || (r.getInt("BranchID") != 0 && !same(r.get("BranchID"), str(school, "BranchID")))) {
                continue;
            }
            JsonArray lines = new JsonArray();
            double total = 0;
            for (JsonElement element : payment.getAsJsonArray("Lines")) {
                JsonObject line = element.getAsJsonObject();
                JsonObject fee = data.assignment(str(line, "AssignFeeTypeID"));
                double amount = num(line, "Amount") + num(line, "Fine");
                total += amount;
                lines.add(object("InstallmentAmount", money(amount),
                        "FeeType", fee == null ? str(line, "FeeType") : str(fee, "FeeType"),
                        "FeePeriod", fee == null ? str(line, "FeePeriod") : str(fee, "InstallmentName")));
            }
            JsonObject row = object("MCBTransactionID", str(payment, "MCBTransactionID"), "PaymentMode", str(payment, "PaymentMode"),
                    "PaymentModeID", (int) num(payment, "PaymentModeID"), "ChequeNo", str(payment, "ChequeNo"),
                    "Date", str(payment, "Date"), "TID", str(payment, "TID"), "MID", str(payment, "MID"),
                    "BankName", str(payment, "BankName"), "SWDate", str(payment, "SWDate"), "SWBankName", str(payment, "SWBankName"),
                    "NetDate", str(payment, "NetDate"), "NetRemarks", str(payment, "NetRemarks"),
                    "TransactionID", str(payment, "TransactionID"), "BranchGUID", str(school, "BranchGUID"),
                    "TransactionDetailsData", lines, "PaidDate", str(payment, "PaidDate"), "PaidAmmount", money(total),
                    "ReceiptNo", str(payment, "ReceiptNo"), "PType", (int) num(payment, "PType"));
            list.add(row);
        }
        return list;
    }

    private JsonElement transactionStatuses(Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject attempt : data.where("onlinePayments", "StudentEnrollmentID", r.get("StudentEnrollmentID"))) {
            if (is(attempt, "AcademicYearID", r.get("AcademicYearID"))) {
                rows.add(0, attempt);
            }
        }
        return pick(rows, "CreatedDate", "OPTransactionID", "Amount", "TransactionStatus");
    }

    private JsonElement transactionLines(Request r) {
        JsonObject attempt = data.first("onlinePayments", "OPTransactionID", r.get("OPTransactionID"));
        return attempt == null ? new JsonArray() : pick(lines(attempt), "FeeType", "PaidAmount");
    }

    private static List<JsonObject> lines(JsonObject attempt) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement line : attempt.getAsJsonArray("Lines")) {
            lines.add(line.getAsJsonObject());
        }
        return lines;
    }

    private JsonElement gateways(Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject gateway : data.where("gateways", "OrganisationID", r.get("OrganisationID"))) {
            boolean forAccount = false;
            for (JsonElement account : gateway.getAsJsonArray("FeeAccountIDs")) {
                forAccount |= same(account.getAsString(), r.get("FeeAccountID"));
            }
            if (forAccount && is(gateway, "BranchID", r.get("BranchID"))) {
                rows.add(gateway);
            }
        }
        return pick(rows, "PaymentGatewayID", "PaymentGatewayName");
    }

    /** An online payment started earlier for this student, still "Initiated", under 15 minutes old. */
    private JsonObject recentAttempt(String studentEnrollmentId) {
        for (JsonObject attempt : data.where("onlinePayments", "StudentEnrollmentID", studentEnrollmentId)) {
            if (attempt.has("StartedAt") && is(attempt, "TransactionStatus", "Initiated")
                    && System.currentTimeMillis() - attempt.get("StartedAt").getAsLong() < 15 * 60 * 1000) {
                return attempt;
            }
        }
        return null;
    }

    private JsonElement payOnline(Request r, boolean schoolStore) {
        JsonObject recent = recentAttempt(r.get("SID"));
        if (recent != null) {
            int minutes = (int) ((System.currentTimeMillis() - recent.get("StartedAt").getAsLong()) / 60000);
            String message = "Payment " + str(recent, "OPTransactionID") + " for this student was started " + minutes
                    + " minute(s) ago and is still being processed. Please try again after " + (15 - minutes) + " minute(s).";
            return schoolStore ? object("Status", -1, "Message", message)
                    : object("Status", -1, "Message", message, "Duration", minutes);
        }
        if (data.student(r.get("SID")) == null) {
            return object("Status", 0, "Message", "Unknown student.", "Duration", 0);
        }
        JsonObject attempt = startPayment(r, schoolStore);
        return object("Status", 1, "Message", str(attempt, "OPTransactionID"), "Duration", 0);
    }

    /** Records a new online payment attempt ("Initiated") from the fee lines the app sent. */
    private JsonObject startPayment(Request r, boolean schoolStore) {
        JsonArray lines = new JsonArray();
        double total = 0;
        if (!r.get("dtfeejson").isEmpty()) {
            for (JsonElement element : data.parse(r.get("dtfeejson")).getAsJsonArray()) {
                JsonObject sent = element.getAsJsonObject();
                boolean tax = is(sent, "PaymentTypeID", "10");
                JsonObject fee = tax ? null : data.assignment(str(sent, "AssignFeeTypeID"));
                JsonObject order = data.first("storeOrders", "OrderID", str(sent, "TransactionID"));
                double amount = num(sent, "PaidAmount");
                double fine = num(sent, "FineAmount");
                total += amount + fine;
                String feeType = tax ? "GST" : fee != null ? str(fee, "FeeType")
                        : order != null ? str(order, "KitName") + " x " + str(order, "Quantity") : "School store";
                lines.add(object("AssignFeeTypeID", fee == null ? "" : str(sent, "AssignFeeTypeID"), "FeeType", feeType,
                        "PaidAmount", money(amount + fine), "Amount", money(amount), "Fine", money(fine),
                        "TransactionID", order == null ? "" : str(order, "OrderID")));
            }
        }
        double amount = SchoolData.number(r.get("Amount"));
        return addAttempt(r.get("SID"), r.get("AcademicYearID"), r.get("PaymentGatewayID"), amount > 0 ? amount : total,
                lines, schoolStore, r.get("UserId"));
    }

    private JsonObject addAttempt(String studentId, String academicYearId, String gatewayId, double amount, JsonArray lines,
                                  boolean schoolStore, String userId) {
        long id = 700000;
        for (JsonObject attempt : data.rows("onlinePayments")) {
            id = Math.max(id, (long) num(attempt, "OPTransactionID"));
        }
        JsonObject attempt = object("OPTransactionID", String.valueOf(id + 1), "StudentEnrollmentID", studentId,
                "AcademicYearID", academicYearId, "PaymentGatewayID", gatewayId, "Amount", Math.round(amount * 100) / 100.0,
                "TransactionStatus", "Initiated", "CreatedDate", SchoolData.now(), "Lines", lines,
                "StartedAt", System.currentTimeMillis(), "SchoolStore", schoolStore, "UserID", userId);
        data.add("onlinePayments", attempt);
        return attempt;
    }

    /** GrayQuest's bucket payment: the amount is spread over the student's unpaid fees, due first. */
    private JsonElement bucketPayment(Request r) {
        if (data.student(r.get("SID")) == null) {
            return object("Status", 0, "Message", "Unknown student.");
        }
        double left = SchoolData.number(r.get("TotalBulkPaidAmount"));
        double amount = left;
        JsonArray lines = new JsonArray();
        for (JsonObject fee : data.fees(r.get("SID"), r.get("AcademicYearID"), r.get("ClassID"))) {
            double part = Math.min(left, data.balance(fee));
            if (part > 0) {
                lines.add(object("AssignFeeTypeID", str(fee, "AssignFeeTypeID"), "FeeType", str(fee, "FeeType"),
                        "PaidAmount", money(part), "Amount", money(part), "Fine", "0.00"));
                left -= part;
            }
        }
        JsonObject attempt = addAttempt(r.get("SID"), r.get("AcademicYearID"), r.get("PaymentGatewayID"), amount, lines, false,
                r.get("UserId"));
        // Started without the status check, so it does not hold back the next start.
        attempt.remove("StartedAt");
        return object("Status", 1, "Message", str(attempt, "OPTransactionID"));
    }

    /** Y = paid (the fees become a receipt), N = failed, L = left to a loan (still initiated). */
    private Object updatePaymentStatus(Request r) {
        JsonObject attempt = data.first("onlinePayments", "OPTransactionID", r.get("OnlinePaymentID"));
        if (attempt == null) {
            return Answer.text(404, "No online payment " + r.get("OnlinePaymentID"));
        }
        String status = r.get("TransactionStatus").toUpperCase(Locale.US);
        String was = str(attempt, "TransactionStatus");
        attempt.addProperty("TransactionStatus", status.equals("Y") ? "Success" : status.equals("N") ? "Failure" : "Initiated");
        attempt.addProperty("GatewayResponse", r.get("PaymentResponse"));
        attempt.addProperty("GatewayReference", r.get("vpc_TransactionNo"));
        if (status.equals("Y") && !was.equals("Success")) {
            addReceipt(attempt);
        }
        return "Payment " + str(attempt, "OPTransactionID") + " is now " + str(attempt, "TransactionStatus");
    }

    private void addReceipt(JsonObject attempt) {
        int count = data.rows("feePayments").size() + 1;
        String year = SchoolData.today().substring(7);
        JsonArray lines = new JsonArray();
        for (JsonObject line : lines(attempt)) {
            if (!str(line, "AssignFeeTypeID").isEmpty()) {
                lines.add(object("AssignFeeTypeID", str(line, "AssignFeeTypeID"), "Amount", str(line, "Amount"), "Fine", str(line, "Fine")));
            } else if (!str(line, "FeeType").equals("GST")) {
                lines.add(object("FeeType", str(line, "FeeType"), "FeePeriod", "School Store", "Amount", str(line, "Amount")));
                JsonObject order = data.first("storeOrders", "OrderID", str(line, "TransactionID"));
                if (order != null) {
                    order.addProperty("Status", "Paid");
                }
            } else {
                lines.add(object("FeeType", "GST", "FeePeriod", "Tax", "Amount", str(line, "Amount")));
            }
        }
        boolean store = attempt.get("SchoolStore").getAsBoolean();
        JsonObject gateway = data.first("gateways", "PaymentGatewayID", str(attempt, "PaymentGatewayID"));
        JsonObject enrolment = data.enrolment(data.student(str(attempt, "StudentEnrollmentID")), str(attempt, "AcademicYearID"));
        data.add("feePayments", object("MCBTransactionID", "T" + (20000 + count), "StudentEnrollmentID", str(attempt, "StudentEnrollmentID"),
                "AcademicYearID", str(attempt, "AcademicYearID"), "ClassID", str(enrolment, "ClassID"),
                "ReceiptNo", (store ? "S-" : "R-") + year + "-" + String.format(Locale.US, "%04d", count),
                "PaidDate", SchoolData.today(), "PaymentMode", "Online", "PaymentModeID", 5, "PType", store ? 12 : 1,
                "NetDate", SchoolData.today(), "NetRemarks", str(gateway, "PaymentGatewayName"),
                "TransactionID", str(attempt, "OPTransactionID"), "Lines", lines));
    }

    private Object applyLoan(Request r) {
        JsonObject student = data.first("students", "StudentEnrollmentCode", r.get("StudentEnrollmentCode"));
        if (student == null) {
            return Answer.text(404, "Unknown student " + r.get("StudentEnrollmentCode"));
        }
        JsonObject loan = addLoan(str(student, "StudentEnrollmentID"), r.get("AcademicYearID"), r.get("UserID"),
                r.get("LoanAmount"), "Applied", "");
        return server.baseUrl() + "LoanApplication_App?LoanApplicationID=" + str(loan, "LoanApplicationID");
    }

    private JsonObject addLoan(String studentId, String academicYearId, String userId, String amount, String status,
                               String applicationCode) {
        JsonObject loan = object("LoanApplicationID", String.valueOf(data.rows("loanApplications").size() + 1),
                "StudentEnrollmentID", studentId, "AcademicYearID", academicYearId, "UserID", userId,
                "LoanAmount", amount, "FinancingSourceID", str(data.school(), "FinancingSourceID"), "Status", status,
                "ApplicationCode", applicationCode, "CreatedDate", SchoolData.now());
        data.add("loanApplications", loan);
        return loan;
    }

    private JsonElement saveLoanApplication(Request r) {
        if (data.student(r.get("StudentEnrollmentID")) == null || r.get("application_id").isEmpty()) {
            return object("Status", 0, "Message", "Student and application id are needed.");
        }
        JsonObject loan = addLoan(r.get("StudentEnrollmentID"), r.get("AcademicYearID"), r.get("UserID"), r.get("LoanAmount"),
                "Approved", r.get("application_id"));
        return object("Status", 1, "Message", "Loan application " + str(loan, "LoanApplicationID") + " saved.");
    }

    private JsonElement grayQuestPlans(Request r) {
        double amount = SchoolData.number(r.get("Amount"));
        JsonArray list = new JsonArray();
        for (JsonObject plan : data.where("grayQuestPlans", "OrganisationID", r.get("OrganisationID"))) {
            if (!is(plan, "BranchID", r.get("BranchID")) || amount < num(plan, "MinAmount")) {
                continue;
            }
            double emi = amount * (1 + num(plan, "interest_rate") / 100) / num(plan, "emi_count");
            JsonObject row = SchoolData.without(plan, "OrganisationID", "BranchID", "MinAmount");
            row.addProperty("plan_emi_amount", Math.round(emi * 100) / 100.0);
            list.add(row);
        }
        return list;
    }

    /** payable_fee_0..15: the student's unpaid fees of the year, due first. */
    private JsonElement grayQuestFeeHeaders(Request r) {
        List<JsonObject> fees = new ArrayList<>();
        for (JsonObject fee : data.fees(r.get("StudentEnrollmentID"), r.get("AcademicYearID"), r.get("ClassID"))) {
            if (data.balance(fee) > 0) {
                fees.add(fee);
            }
        }
        JsonObject headers = new JsonObject();
        for (int i = 0; i < 16; i++) {
            headers.addProperty("payable_fee_" + i, money(i < fees.size() ? data.balance(fees.get(i)) + data.fine(fees.get(i)) : 0));
        }
        return headers;
    }

    private JsonElement grayQuestDetails(Request r) {
        for (JsonObject row : data.where("grayQuestDetails", "OrganisationID", r.get("OrganisationID"))) {
            if (is(row, "BranchID", r.get("BranchID"))) {
                return SchoolData.without(row, "OrganisationID", "BranchID");
            }
        }
        return new JsonObject();
    }

    private JsonElement paymentParameters(Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : data.where("paymentParameters", "OrganisationID", r.get("OrganisationID"))) {
            if (is(row, "BranchID", r.get("BranchID")) && is(row, "PaymentGatewayID", r.get("PaymentGatewayID"))
                    && is(row, "FeeAccountID", r.get("FeeAccountID"))) {
                rows.add(row);
            }
        }
        return pick(rows, "Parameter", "Value");
    }

    /** The school store's kits for each of the student's years (newest year first). */
    private JsonElement kits(Request r) {
        List<JsonObject> years = new ArrayList<>();
        JsonObject student = data.student(r.get("StudentEnrollmentID"));
        if (student == null) {
            return new JsonArray();
        }
        for (JsonElement element : student.getAsJsonArray("Enrolments")) {
            JsonObject enrolment = element.getAsJsonObject();
            List<JsonObject> kits = new ArrayList<>();
            for (JsonObject kit : data.where("storeKits", "ClassID", str(enrolment, "ClassID"))) {
                if (is(kit, "AcademicYearID", str(enrolment, "AcademicYearID"))) {
                    kits.add(kit);
                }
            }
            years.add(0, object("Status", 1, "Message", kits.isEmpty() ? "No kits for this class." : "", "data",
                    pick(kits, "SchoolStoreKitID", "KitName", "KitPrice", "FeeAccountID"),
                    "AcademicYearID", str(enrolment, "AcademicYearID"), "AcademicYearName", data.yearName(str(enrolment, "AcademicYearID")),
                    "ClassID", str(enrolment, "ClassID")));
        }
        return array(years);
    }

    /** A kit order; its id (Message) is what the school-store payment then pays. */
    private JsonElement orderKit(Request r) {
        JsonObject kit = data.first("storeKits", "SchoolStoreKitID", r.get("SchoolStoreKitID"));
        JsonObject enrolment = data.enrolment(data.student(r.get("StudentEnrollmentID")), r.get("AcademicYearID"));
        if (kit == null || enrolment == null || !is(kit, "ClassID", str(enrolment, "ClassID"))) {
            return object("Status", 0, "Message", "This kit is not sold for the student's class.");
        }
        int quantity = Math.max(1, r.getInt("Quantity"));
        String orderId = String.format(Locale.US, "SO-%04d", data.rows("storeOrders").size() + 1);
        data.add("storeOrders", object("OrderID", orderId, "StudentEnrollmentID", r.get("StudentEnrollmentID"),
                "AcademicYearID", r.get("AcademicYearID"), "SchoolStoreKitID", str(kit, "SchoolStoreKitID"), "KitName", str(kit, "KitName"),
                "Quantity", quantity, "Amount", money(num(kit, "KitPrice") * quantity), "Status", "Ordered", "CreatedDate", SchoolData.now()));
        return object("Status", 1, "Message", orderId);
    }
}
