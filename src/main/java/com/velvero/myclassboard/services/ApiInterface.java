/*
 * Declares the app's HTTP calls for Retrofit. Each annotation fixes the verb and a relative path,
 * which resolves against the base URL of whichever ApiClient builder created the service, so one
 * interface can talk to either the central or the school server. Reads are GET requests with
 * @Query values. Saves are form-encoded POSTs built from a HashMap, or multipart POSTs when a file
 * goes along. The return type chooses the converter: Call<String> yields the raw body through the
 * scalars converter, and any other type is parsed by Gson. Every query or multipart call takes an
 * apikey argument.
 */
package com.velvero.myclassboard.services;

import com.velvero.myclassboard.model.AcademicYearWithGradeModel;
import com.velvero.myclassboard.model.AcademicYearsClassesModel;
import com.velvero.myclassboard.model.AliasUserDataModel;
import com.velvero.myclassboard.model.BadgeCountModel;
import com.velvero.myclassboard.model.CalenderModelClass;
import com.velvero.myclassboard.model.ChangeBusRouteModel;
import com.velvero.myclassboard.model.FeeDuesModel;
import com.velvero.myclassboard.model.FeeTransactionDetailsModelClass;
import com.velvero.myclassboard.model.FeeTransactionStatusDetailsModel;
import com.velvero.myclassboard.model.FeeTransactionStatusModelClass;
import com.velvero.myclassboard.model.ForgotPasswordModel;
import com.velvero.myclassboard.model.GateFeeHeaderModelClass;
import com.velvero.myclassboard.model.GatewayModelClass;
import com.velvero.myclassboard.model.GrayQuestDetailsModel;
import com.velvero.myclassboard.model.GrayQuestPlansModel;
import com.velvero.myclassboard.model.LanguageToChangeModel;
import com.velvero.myclassboard.model.LearningResourcesModel;
import com.velvero.myclassboard.model.LearningSubjectsModelClass;
import com.velvero.myclassboard.model.LoginResponseWithUrl;
import com.velvero.myclassboard.model.MakePaymentBranchSettingsModel;
import com.velvero.myclassboard.model.MenuModelClass;
import com.velvero.myclassboard.model.MonthlyFeeDueInstallmentModel;
import com.velvero.myclassboard.model.OnlinePaymentParametersModel;
import com.velvero.myclassboard.model.ParentAppSettingsModel;
import com.velvero.myclassboard.model.ParentConcernCategoriesModelClass;
import com.velvero.myclassboard.model.ParentConcernsModelClass;
import com.velvero.myclassboard.model.PayOnlineValidateTimeModel;
import com.velvero.myclassboard.model.SavingResponseModel;
import com.velvero.myclassboard.model.StudentCertificatesModel;
import com.velvero.myclassboard.model.StudentInActiveMenusModel;
import com.velvero.myclassboard.model.StudentInfoModel;
import com.velvero.myclassboard.model.StudentSpecificDataModel;
import com.velvero.myclassboard.model.ViewDynamicFormModelClass;
import com.velvero.myclassboard.model.ZoomCredentialsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The school server's REST calls. Scalars go as query parameters, maps as form fields and files
 * as multipart parts; the path is the call's name.
 */
public interface ApiInterface {

    // Login and account

    @GET("getValidateUsername")
    Call<AliasUserDataModel> getValidateUsername(@Query("username") String username, @Query("packagename") String packageName,
                                                 @Query("usercurrentversion") String versionName, @Query("device_type") String deviceType,
                                                 @Query("apikey") String apikey);

    /**
     * Form POST: Retrofit turns every map entry into a URL-encoded field, and a null key or value
     * in the map makes the call fail instead of sending. The reply is parsed into
     * LoginResponseWithUrl.
     */
    @FormUrlEncoded
    @POST("GetParentLogin")
    Call<LoginResponseWithUrl> GetParentLogin(@FieldMap HashMap<String, String> params);

    /**
     * Same request shape and reply type as GetParentLogin, with only the path differing, so the
     * map keys the server expects are chosen entirely by the caller.
     */
    @FormUrlEncoded
    @POST("GetParentLoginWithPassword")
    Call<LoginResponseWithUrl> GetParentLoginWithPassword(@FieldMap HashMap<String, String> params);

    /**
     * Plain GET. A null username is dropped from the query string by Retrofit rather than sent
     * empty, so the server then sees no username key at all.
     */
    @GET("ForgotPassword")
    Call<ForgotPasswordModel> ForgotPassword(@Query("username") String username, @Query("apikey") String apikey);

    /**
     * ChangePassword, SendLoginOTP and ValidateLoginOTP share ForgotPasswordModel with
     * ForgotPassword as their reply type, so one result-handling shape serves all four password
     * and OTP calls.
     */
    @FormUrlEncoded
    @POST("ChangePassword")
    Call<ForgotPasswordModel> ChangePassword(@FieldMap HashMap<String, String> params);

    /**
     * The OTP send and the OTP check are separate calls. Map entries go out in HashMap iteration
     * order, which carries no meaning for form fields.
     */
    @FormUrlEncoded
    @POST("SendLoginOTP")
    Call<ForgotPasswordModel> SendLoginOTP(@FieldMap HashMap<String, String> params);

    /**
     * Form POST holding the OTP check values. Parse failures and network errors both surface
     * through the callback's failure path.
     */
    @FormUrlEncoded
    @POST("ValidateLoginOTP")
    Call<ForgotPasswordModel> ValidateLoginOTP(@FieldMap HashMap<String, String> params);

    /**
     * The ids go as String here, unlike the other calls that take StudentEnrollmentID: a null
     * String is left out of the URL, whereas an int is always sent, 0 included. Each returned
     * StudentInfoModel is one account.
     */
    @GET("getSiblingAccounts")
    Call<ArrayList<StudentInfoModel>> getSiblingAccounts(@Query("StudentEnrollmentID") String studentEnrollmentId,
                                                         @Query("UserID") String userId, @Query("apikey") String apikey);

    /**
     * Both ids are ints and are always sent; the reply lists the languages that can be chosen for
     * this student.
     */
    @GET("GetLanguagesToChange")
    Call<ArrayList<LanguageToChangeModel>> GetLanguagesToChange(@Query("OrganisationID") int orgId,
                                                                @Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                @Query("apikey") String apikey);

    /**
     * Call<String>: the scalars converter returns the body text unchanged, so any JSON inside it
     * must be parsed by the caller.
     */
    @FormUrlEncoded
    @POST("removeSibling")
    Call<String> removeSibling(@FieldMap HashMap<String, String> params);

    /**
     * Eight query parameters, each URL-encoded by Retrofit, so device details containing spaces or
     * symbols can be passed as plain text; String values that are null are omitted. The reply
     * combines blocked menus, channels and currency in one object.
     */
    @GET("getChannelsAndInActiveMenusLatest")
    Call<StudentSpecificDataModel> getChannelsAndInActiveMenusLatest(@Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                     @Query("UserID") String userId, @Query("UserName") String userName,
                                                                     @Query("AblyDeviceID") String ablyDeviceId, @Query("AppName") String appName,
                                                                     @Query("DeviceID") String deviceId, @Query("DeviceDetails") String deviceDetails,
                                                                     @Query("apikey") String apikey);

    /**
     * Returns only the blocked-menu list, the same item type that
     * getChannelsAndInActiveMenusLatest nests in its reply. Arguments are positional, and this
     * call orders UserID, DeviceDetails, DeviceID, AppName and UserName differently from that one.
     */
    @GET("GetStudentInActiveMenusNew")
    Call<ArrayList<StudentInActiveMenusModel>> GetStudentInActiveMenusNew(@Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                          @Query("UserID") String userId, @Query("DeviceDetails") String deviceDetails,
                                                                          @Query("DeviceID") String deviceId, @Query("AppName") String appName,
                                                                          @Query("UserName") String userName, @Query("apikey") String apikey);

    /**
     * Takes UserID as an int, unlike getSiblingAccounts, so a String id from StudentInfoModel must
     * be parsed before calling.
     */
    @GET("GetStudentProfile")
    Call<ArrayList<StudentInfoModel>> GetStudentProfile(@Query("UserID") int userId, @Query("apikey") String apikey);

    /**
     * GET with numeric ids and the device id as text; the body comes back unparsed as a String.
     */
    @GET("LogoutStudent")
    Call<String> LogoutStudent(@Query("UserID") int userId, @Query("StudentEnrollmentID") int studentEnrollmentId,
                               @Query("AblyDeviceID") String ablyDeviceId, @Query("apikey") String apikey);

    /**
     * Fourteen query values in a fixed order. Keys such as Userid and StudentEnrollID are sent
     * exactly as spelled here, with casing unlike the other calls, and must match what this
     * endpoint reads; null strings are omitted.
     */
    @GET("SaveSubscribedChannels")
    Call<String> SaveSubscribedChannels(@Query("SchoolName") String schoolName, @Query("Userid") String userId,
                                        @Query("StudentEnrollID") int studentEnrollId, @Query("AblyDevieId") String ablyDeviceId,
                                        @Query("IMEI") String imei, @Query("Platform") String platform, @Query("RegId") String regId,
                                        @Query("OrganisationId") int organisationId, @Query("PackageName") String packageName,
                                        @Query("AblyApiKey") String ablyApiKey, @Query("DeviceType") String deviceType,
                                        @Query("ChannelName") String channelName, @Query("UnSubChannelName") String unSubChannelName,
                                        @Query("apikey") String apikey);

    /**
     * Form POST whose result is read as raw text; a null value in the map fails the call before
     * anything is sent.
     */
    @FormUrlEncoded
    @POST("SendExceptionMail")
    Call<String> SendExceptionMail(@FieldMap HashMap<String, String> params);

    // Menus, home and settings

    @GET("getMobileAppMenuList")
    Call<ArrayList<MenuModelClass>> getMobileAppMenuList(@Query("OrganisationID") int orgId, @Query("UserTypeID") int userTypeId,
                                                         @Query("BranchID") int branchId, @Query("LanguageID") int languageId,
                                                         @Query("apikey") String apikey);

    /**
     * Takes the same four int ids and returns the same MenuModelClass type as
     * getMobileAppMenuList, so both lists can be handled the same way.
     */
    @GET("GetFavouriteMenuList")
    Call<ArrayList<MenuModelClass>> GetFavouriteMenuList(@Query("OrganisationID") int orgId, @Query("UserTypeID") int userTypeId,
                                                         @Query("BranchID") int branchId, @Query("LanguageID") int languageId,
                                                         @Query("apikey") String apikey);

    /**
     * Returns a single BadgeCountModel object; if the server replies with an array instead, Gson
     * fails and the failure callback runs.
     */
    @GET("GetStudentBadgeCounts")
    Call<BadgeCountModel> GetStudentBadgeCounts(@Query("StudentEnrollmentID") int studentEnrollmentId,
                                                @Query("AcademicYearID") int academicYearId, @Query("OrganisationID") int orgId,
                                                @Query("apikey") String apikey);

    /**
     * Returns a list even for one credential set; an empty list means none came back, so callers
     * must check the size before reading index 0.
     */
    @GET("GetZoomCredentials")
    Call<ArrayList<ZoomCredentialsModel>> GetZoomCredentials(@Query("OrganisationID") int orgId, @Query("apikey") String apikey);

    /**
     * ParentAppSettingsModel carries only Visibility and Gson ignores any other keys, so the
     * settings in this list can be told apart only by their position.
     */
    @GET("GetParentAppSettings")
    Call<ArrayList<ParentAppSettingsModel>> GetParentAppSettings(@Query("OrganisationID") int orgId, @Query("BranchID") int branchId,
                                                                 @Query("UserID") int userId,
                                                                 @Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                 @Query("apikey") String apikey);

    /**
     * Reply items are CalenderModelClass entries for the given organisation, enrollment and
     * academic year.
     */
    @GET("GetEventsListCircular")
    Call<ArrayList<CalenderModelClass>> GetEventsListCircular(@Query("OrganisationID") int orgId,
                                                              @Query("StudentEnrollmentID") int studentEnrollmentId,
                                                              @Query("AcademicYearID") int academicYearId, @Query("apikey") String apikey);

    /**
     * Lists the documents for one enrollment; SaveStudentCertificate further down is the upload
     * counterpart.
     */
    @GET("getStudentCertificates")
    Call<ArrayList<StudentCertificatesModel>> getStudentCertificates(@Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                     @Query("apikey") String apikey);

    /**
     * FormID selects one submitted form, and the reply is its fields as name and value text pairs.
     */
    @GET("GetStudentDynamicFormData")
    Call<ArrayList<ViewDynamicFormModelClass>> GetStudentDynamicFormData(@Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                         @Query("BranchID") int branchId,
                                                                         @Query("AcademicYearID") int academicYearId,
                                                                         @Query("FormID") int formId, @Query("apikey") String apikey);

    // Learning

    @GET("GetClassSubjects")
    Call<ArrayList<LearningSubjectsModelClass>> GetClassSubjects(@Query("ClassID") int classId, @Query("AcademicYearID") int academicYearId,
                                                                 @Query("BranchID") int branchId,
                                                                 @Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                 @Query("apikey") String apikey);

    /**
     * Returns one LearningResourcesModel object for the class and year, unlike the list replies
     * around it; an array body would fail parsing.
     */
    @GET("GetLearningResources")
    Call<LearningResourcesModel> GetLearningResources(@Query("OrganisationID") int orgId, @Query("BranchID") int branchId,
                                                      @Query("AcademicYearID") int academicYearId, @Query("ClassID") int classId,
                                                      @Query("apikey") String apikey);

    /**
     * The four view-log calls share one shape, a form map in and raw text out, and differ only in
     * their path.
     */
    @FormUrlEncoded
    @POST("SaveVideoViewLog")
    Call<String> SaveVideoViewLog(@FieldMap HashMap<String, String> params);

    /**
     * Same contract as SaveVideoViewLog, for file views.
     */
    @FormUrlEncoded
    @POST("SaveFileViewLog")
    Call<String> SaveFileViewLog(@FieldMap HashMap<String, String> params);

    /**
     * Same contract, for link views.
     */
    @FormUrlEncoded
    @POST("SaveLinkViewLog")
    Call<String> SaveLinkViewLog(@FieldMap HashMap<String, String> params);

    /**
     * Same contract, for note views.
     */
    @FormUrlEncoded
    @POST("SaveNoteViewLog")
    Call<String> SaveNoteViewLog(@FieldMap HashMap<String, String> params);

    // Fees

    @GET("GetAcademicYearClasses")
    Call<ArrayList<AcademicYearsClassesModel>> GetAcademicYearClasses(@Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                      @Query("BranchID") int branchId, @Query("apikey") String apikey);

    /**
     * Takes only the enrollment id; each result pairs an academic year with grade data.
     */
    @GET("GetAcademicYears")
    Call<ArrayList<AcademicYearWithGradeModel>> GetAcademicYears(@Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                 @Query("apikey") String apikey);

    /**
     * The enrollment code goes as text next to the numeric enrollment id; a null code drops that
     * key, while the five ints are always sent.
     */
    @GET("GetFeeDueDetails")
    Call<FeeDuesModel> GetFeeDueDetails(@Query("StudentEnrollmentID") int studentEnrollmentId, @Query("AcademicYearID") int academicYearId,
                                        @Query("ClassID") int classId, @Query("OrganisationID") int orgId, @Query("BranchID") int branchId,
                                        @Query("StudentEnrollmentCode") String studentEnrollmentCode, @Query("apikey") String apikey);

    /**
     * Narrows fee dues to one fee account and type, month by month, using the same ids as
     * GetFeeDueDetails plus FeeAccountID and TypeID.
     */
    @GET("GetStudentFeeDueDetailsFeeAccountWiseMonthWise")
    Call<ArrayList<MonthlyFeeDueInstallmentModel>> GetStudentFeeDueDetailsFeeAccountWiseMonthWise(
            @Query("StudentEnrollmentID") int studentEnrollmentId, @Query("AcademicYearID") int academicYearId,
            @Query("ClassID") int classId, @Query("FeeAccountID") int feeAccountId, @Query("TypeID") int typeId,
            @Query("OrganisationID") int orgId, @Query("BranchID") int branchId,
            @Query("StudentEnrollmentCode") String studentEnrollmentCode, @Query("apikey") String apikey);

    /**
     * Paid transactions for the year, class and branch, returned as a list of detail records.
     */
    @GET("GetFeePaidDetails")
    Call<ArrayList<FeeTransactionDetailsModelClass>> GetFeePaidDetails(@Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                       @Query("AcademicYearID") int academicYearId,
                                                                       @Query("ClassID") int classId, @Query("BranchID") int branchId,
                                                                       @Query("apikey") String apikey);

    /**
     * Transaction statuses for one enrollment and academic year.
     */
    @GET("GetViewTransactionsStatus")
    Call<ArrayList<FeeTransactionStatusModelClass>> GetViewTransactionsStatus(@Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                              @Query("AcademicYearID") int academicYearId,
                                                                              @Query("apikey") String apikey);

    /**
     * Looks up one online transaction by its OPTransactionID text; a null id omits the key.
     */
    @GET("getFeeTransactionStatusDetails")
    Call<ArrayList<FeeTransactionStatusDetailsModel>> getFeeTransactionStatusDetails(@Query("OPTransactionID") String opTransactionId,
                                                                                     @Query("apikey") String apikey);

    /**
     * Keyed by branch only; the reply entries are MakePaymentBranchSettingsModel records.
     */
    @GET("getTermsAndConditions")
    Call<ArrayList<MakePaymentBranchSettingsModel>> getTermsAndConditions(@Query("BranchID") int branchId, @Query("apikey") String apikey);

    /**
     * Gateways depend on the fee account as well as the organisation and branch, so choosing a
     * different account needs a fresh call.
     */
    @GET("GetPaymentGateWays")
    Call<ArrayList<GatewayModelClass>> GetPaymentGateWays(@Query("OrganisationID") int orgId, @Query("BranchID") int branchId,
                                                          @Query("FeeAccountID") int feeAccountId, @Query("apikey") String apikey);

    /**
     * Form POST whose reply has an int Status and an int Duration; both read as 0 when absent, so
     * a status of 0 cannot be told apart from a missing one.
     */
    @FormUrlEncoded
    @POST("getPayOnlineWithStatusChecking")
    Call<PayOnlineValidateTimeModel> getPayOnlineWithStatusChecking(@FieldMap HashMap<String, String> params);

    /**
     * The result comes back as unparsed text, unlike the status-checking call just above.
     */
    @FormUrlEncoded
    @POST("getPayOnlineResult")
    Call<String> getPayOnlineResult(@FieldMap HashMap<String, String> params);

    /**
     * Store payment result POST; the reply carries the shared Status and Message of
     * SavingResponseModel.
     */
    @FormUrlEncoded
    @POST("getPayOnlineWithStatusCheckingSchoolStoreResult")
    Call<SavingResponseModel> getPayOnlineWithStatusCheckingSchoolStoreResult(@FieldMap HashMap<String, String> params);

    /**
     * A GET that carries the loan request in its query. LoanAmount is text, so its formatting,
     * such as "25000" versus "25000.00", reaches the server exactly as the caller builds it.
     */
    @GET("ApplyStudentLoanApplication")
    Call<String> ApplyStudentLoanApplication(@Query("StudentEnrollmentCode") String studentEnrollmentCode,
                                             @Query("LoanAmount") String loanAmount, @Query("AcademicYearID") int academicYearId,
                                             @Query("UserID") int userId, @Query("FinancingSourceID") int financingSourceId,
                                             @Query("apikey") String apikey);

    /**
     * Amount is text here too, while the organisation and branch ids are ints.
     */
    @GET("GetGrayQuestEMIPlans")
    Call<ArrayList<GrayQuestPlansModel>> GetGrayQuestEMIPlans(@Query("Amount") String amount, @Query("OrganisationID") int orgId,
                                                              @Query("BranchID") int branchId, @Query("apikey") String apikey);

    /**
     * Returns one fee header object for the student, class and year.
     */
    @GET("getGQFeeHeaders")
    Call<GateFeeHeaderModelClass> getGQFeeHeaders(@Query("StudentEnrollmentID") int studentEnrollmentId, @Query("ClassID") int classId,
                                                  @Query("AcademicYearID") int academicYearId, @Query("apikey") String apikey);

    /**
     * Takes the organisation and branch ids as String, unlike most calls; a null string leaves the
     * key out rather than sending 0.
     */
    @GET("GetGrayQuestDetails")
    Call<GrayQuestDetailsModel> GetGrayQuestDetails(@Query("OrganisationID") String orgId, @Query("BranchID") String branchId,
                                                    @Query("apikey") String apikey);

    /**
     * Mixed typing: organisation and branch are String while gateway and fee account are int. The
     * reply lists the settings of the chosen gateway.
     */
    @GET("GetOnlinePaymentParameters")
    Call<ArrayList<OnlinePaymentParametersModel>> GetOnlinePaymentParameters(@Query("OrganisationID") String orgId,
                                                                             @Query("BranchID") String branchId,
                                                                             @Query("PaymentGatewayID") int paymentGatewayId,
                                                                             @Query("FeeAccountID") int feeAccountId,
                                                                             @Query("apikey") String apikey);

    /**
     * Form POST that saves a bucket payment; the reply's Status and Message come from
     * SavingResponseModel.
     */
    @FormUrlEncoded
    @POST("PayOnlineBucketPaymentWithOutStatus")
    Call<SavingResponseModel> PayOnlineBucketPaymentWithOutStatus(@FieldMap HashMap<String, String> params);

    /**
     * Status update sent as form fields; the reply is raw text.
     */
    @FormUrlEncoded
    @POST("UpdateOnlinePaymentStatus")
    Call<String> UpdateOnlinePaymentStatus(@FieldMap HashMap<String, String> params);

    /**
     * Saves the loan application from form fields, unlike ApplyStudentLoanApplication, which sends
     * its values in the query.
     */
    @FormUrlEncoded
    @POST("SaveStudentLoanApplication")
    Call<SavingResponseModel> SaveStudentLoanApplication(@FieldMap HashMap<String, String> params);

    // Concerns, transport and uploads

    @GET("getServiceRequestsNewOther")
    Call<ArrayList<ParentConcernCategoriesModelClass>> getServiceRequestsNewOther(@Query("OrganisationID") int orgId,
                                                                                  @Query("ConcernTypeCategoryID") int concernTypeCategoryId,
                                                                                  @Query("AcademicYearID") int academicYearId,
                                                                                  @Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                                  @Query("apikey") String apikey);

    /**
     * Returns one ChangeBusRouteModel object describing the student's current route for the year.
     */
    @GET("getStudentExistingBusRouteDetails")
    Call<ChangeBusRouteModel> getStudentExistingBusRouteDetails(@Query("AcademicYearID") int academicYearId, @Query("BranchID") int branchId,
                                                                @Query("OrganisationID") int orgId,
                                                                @Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                @Query("apikey") String apikey);

    /**
     * Multipart POST. The file part carries its own field name and filename, and Retrofit skips it
     * when it is null, so a ticket can go without an attachment. Each text value must be wrapped
     * in a RequestBody by the caller.
     */
    @Multipart
    @POST("SaveServiceTicket")
    Call<SavingResponseModel> SaveServiceTicket(@Part MultipartBody.Part file, @Part("UserID") RequestBody userId,
                                                @Part("StudentEnrollmentID") RequestBody studentEnrollmentId,
                                                @Part("OrganisationID") RequestBody organisationId, @Part("BranchID") RequestBody branchId,
                                                @Part("ConcernCategoryID") RequestBody concernCategoryId,
                                                @Part("ConcernCategory") RequestBody concernCategory,
                                                @Part("DetailsOfConcern") RequestBody detailsOfConcern,
                                                @Part("NotifyUser") RequestBody notifyUser, @Part("apikey") RequestBody apikey);

    /**
     * Twenty parts in a fixed order: the optional file first, then nineteen named text bodies. A
     * null text part is skipped just like the file, so the server sees that field as missing.
     */
    @Multipart
    @POST("saveTransportRequest")
    Call<SavingResponseModel> saveTransportRequest(@Part MultipartBody.Part file, @Part("StudentEnrollmentID") RequestBody studentEnrollmentId,
                                                   @Part("BranchID") RequestBody branchId, @Part("AcademicYearID") RequestBody academicYearId,
                                                   @Part("OrganisationID") RequestBody organisationId,
                                                   @Part("OrganisationName") RequestBody organisationName, @Part("UserID") RequestBody userId,
                                                   @Part("UserName") RequestBody userName, @Part("Remarks") RequestBody remarks,
                                                   @Part("ConcernCategoryID") RequestBody concernCategoryId,
                                                   @Part("ConcernCategory") RequestBody concernCategory,
                                                   @Part("NotifyUser") RequestBody notifyUser, @Part("Address") RequestBody address,
                                                   @Part("NearLandmark") RequestBody nearLandmark, @Part("FromPlace") RequestBody fromPlace,
                                                   @Part("ToPlace") RequestBody toPlace, @Part("StartDate") RequestBody startDate,
                                                   @Part("AttendantPickUpPlace") RequestBody attendantPickUpPlace,
                                                   @Part("IsAuthorised") RequestBody isAuthorised, @Part("apikey") RequestBody apikey);

    /**
     * Same multipart pattern as saveTransportRequest, but carrying the new route and the pick-up
     * and drop stops, each as an id and name pair.
     */
    @Multipart
    @POST("saveTransportChangeRequestService")
    Call<SavingResponseModel> saveTransportChangeRequestService(@Part MultipartBody.Part file,
                                                                @Part("StudentEnrollmentID") RequestBody studentEnrollmentId,
                                                                @Part("BranchID") RequestBody branchId,
                                                                @Part("AcademicYearID") RequestBody academicYearId,
                                                                @Part("OrganisationID") RequestBody organisationId,
                                                                @Part("OrganisationName") RequestBody organisationName,
                                                                @Part("UserID") RequestBody userId, @Part("UserName") RequestBody userName,
                                                                @Part("Remarks") RequestBody remarks,
                                                                @Part("ConcernCategoryID") RequestBody concernCategoryId,
                                                                @Part("ConcernCategory") RequestBody concernCategory,
                                                                @Part("NotifyUser") RequestBody notifyUser,
                                                                @Part("ChangeRouteID") RequestBody changeRouteId,
                                                                @Part("ChangeRouteName") RequestBody changeRouteName,
                                                                @Part("PickUpStopID") RequestBody pickUpStopId,
                                                                @Part("PickUpStopName") RequestBody pickUpStopName,
                                                                @Part("DropStopID") RequestBody dropStopId,
                                                                @Part("DropStopName") RequestBody dropStopName, @Part("apikey") RequestBody apikey);

    /**
     * StatusID filters which raised tickets come back; as an int it is always sent.
     */
    @GET("GetServiceTicketsRaisings")
    Call<ArrayList<ParentConcernsModelClass>> GetServiceTicketsRaisings(@Query("UserID") int userId,
                                                                        @Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                        @Query("StatusID") int statusId, @Query("apikey") String apikey);

    /**
     * Takes a list of file parts, each naming itself; an empty list sends only the four text
     * parts. The reply is raw text.
     */
    @Multipart
    @POST("SaveFilesToCDNNew")
    Call<String> SaveFilesToCDNNew(@Part List<MultipartBody.Part> files, @Part("FileSource") RequestBody fileSource,
                                   @Part("OrganisationID") RequestBody orgId, @Part("CreatedBy") RequestBody createdBy,
                                   @Part("apikey") RequestBody apikey);

    /**
     * Form-encoded, so it carries no file bytes; only the map's text values reach the server.
     */
    @FormUrlEncoded
    @POST("SaveStudentOnlineSummativeExamAnswerFiles")
    Call<String> SaveStudentOnlineSummativeExamAnswerFiles(@FieldMap HashMap<String, String> params);

    // School content (certificates, learning, dynamic forms)

    @Multipart
    @POST("SaveStudentCertificate")
    Call<String> SaveStudentCertificate(@Part MultipartBody.Part file, @Part("StudentEnrollmentID") RequestBody studentEnrollmentId,
                                        @Part("CertificateName") RequestBody certificateName, @Part("apikey") RequestBody apikey);

    /**
     * The reply type is declared inside LearningSubjectContentActivity, so renaming or moving that
     * nested class breaks this interface.
     */
    @GET("GetLearningSubjectContent")
    Call<ArrayList<com.velvero.myclassboard.activity.LearningSubjectContentActivity.LearningContentModel>> GetLearningSubjectContent(
            @Query("OrganisationID") int orgId, @Query("BranchID") int branchId, @Query("AcademicYearID") int academicYearId,
            @Query("ClassID") int classId, @Query("SubjectID") int subjectId, @Query("Type") int type, @Query("apikey") String apikey);

    /**
     * The reply type is nested in DynamicFormsFragment; GetStudentDynamicFormData reads one form's
     * fields by FormID.
     */
    @GET("GetStudentDynamicForms")
    Call<ArrayList<com.velvero.myclassboard.fragment.DynamicFormsFragment.FilledFormModel>> GetStudentDynamicForms(
            @Query("StudentEnrollmentID") int studentEnrollmentId, @Query("BranchID") int branchId,
            @Query("AcademicYearID") int academicYearId, @Query("apikey") String apikey);

    // Messages, SMS, conversation groups and announcements

    @GET("GetStudentMessages")
    Call<ArrayList<com.velvero.myclassboard.model.MessagesModelClass>> GetStudentMessages(@Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                                           @Query("apikey") String apikey);

    /**
     * SMS history for one enrollment, as date and message text pairs.
     */
    @GET("GetStudentSMSMessages")
    Call<ArrayList<com.velvero.myclassboard.model.SMSMessagesModel>> GetStudentSMSMessages(@Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                                            @Query("apikey") String apikey);

    /**
     * Conversation groups for one enrollment.
     */
    @GET("GetStudentConversationGroups")
    Call<ArrayList<com.velvero.myclassboard.model.GroupsConversationModel>> GetStudentConversationGroups(@Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                                                         @Query("apikey") String apikey);

    /**
     * Form POST with a raw text reply; which group and which status are set comes entirely from
     * the map.
     */
    @FormUrlEncoded
    @POST("UpdateGroupNotificationStatus")
    Call<String> UpdateGroupNotificationStatus(@FieldMap HashMap<String, String> params);

    /**
     * Announcement list; the details of one announcement come from GetAnnouncementDetails by its
     * id.
     */
    @GET("GetStudentAnnouncements")
    Call<ArrayList<com.velvero.myclassboard.model.AnnouncementModelClass>> GetStudentAnnouncements(@Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                                                   @Query("apikey") String apikey);

    /**
     * The announcement id is text, so a null id is dropped from the URL; the call returns a single
     * object.
     */
    @GET("GetAnnouncementDetails")
    Call<com.velvero.myclassboard.model.AnnouncementDetailModel> GetAnnouncementDetails(@Query("AnnouncementID") String announcementId,
                                                                                        @Query("apikey") String apikey);

    // Profile, settings (ratings), notifications and live webinars

    @GET("GetRatingScale")
    Call<ArrayList<com.velvero.myclassboard.model.RatingModel>> GetRatingScale(@Query("OrganisationID") int orgId, @Query("apikey") String apikey);

    /**
     * Saves a review and rating: form map in, raw text out.
     */
    @FormUrlEncoded
    @POST("SaveReviewAndRating")
    Call<String> SaveReviewAndRating(@FieldMap HashMap<String, String> params);

    /**
     * Same contract as SaveReviewAndRating, posted to the school rating path.
     */
    @FormUrlEncoded
    @POST("SaveSchoolRating")
    Call<String> SaveSchoolRating(@FieldMap HashMap<String, String> params);

    /**
     * NotificationType is text and filters the list; null omits the filter key.
     */
    @GET("GetStudentNotifications")
    Call<ArrayList<com.velvero.myclassboard.model.General>> GetStudentNotifications(@Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                                   @Query("NotificationType") String notificationType,
                                                                                   @Query("apikey") String apikey);

    /**
     * Reply items describe the student's live-class subscriptions.
     */
    @GET("GetMcbLiveSubscriberDetails")
    Call<ArrayList<com.velvero.myclassboard.model.McbLiveSubscriberDetailsModel>> GetMcbLiveSubscriberDetails(@Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                                                             @Query("apikey") String apikey);

    /**
     * Webinars for one LiveClassSubscribersDetailID, which is sent as an int.
     */
    @GET("GetMcbLiveWebinors")
    Call<ArrayList<com.velvero.myclassboard.model.McbLiveWebinorsModel>> GetMcbLiveWebinors(@Query("LiveClassSubscribersDetailID") int subscriberId,
                                                                                           @Query("apikey") String apikey);

    // Fees and payments (fee details tab, fee accounts)

    @GET("GetFeeDetails")
    Call<com.google.gson.JsonObject> GetFeeDetails(@Query("StudentEnrollmentID") int studentEnrollmentId, @Query("AcademicYearID") int academicYearId,
                                                   @Query("ClassID") int classId, @Query("BranchID") int branchId,
                                                   @Query("apikey") String apikey);

    /**
     * Fee accounts for the student, year, class and branch; all four ids are ints and are always
     * sent.
     */
    @GET("GetStudentFeeAccounts")
    Call<ArrayList<com.velvero.myclassboard.model.FeeAccountsModelClass>> GetStudentFeeAccounts(@Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                                              @Query("AcademicYearID") int academicYearId,
                                                                                              @Query("ClassID") int classId,
                                                                                              @Query("BranchID") int branchId,
                                                                                              @Query("apikey") String apikey);

    // Summative exams (answer uploads)

    @GET("GetStudentOnlineSummativeExaminations")
    Call<ArrayList<com.velvero.myclassboard.fragment.SummativeExamsFragment.SummativeExamModel>> GetStudentOnlineSummativeExaminations(
            @Query("StudentEnrollmentID") int studentEnrollmentId, @Query("AcademicYearID") int academicYearId,
            @Query("apikey") String apikey);

    // Remaining drawer screens (anecdotes, events, evaluations, objective exams, library, health,
    // Google Classroom), gate passes and the school store

    @GET("GetStudentAnecdotes")
    Call<ArrayList<com.velvero.myclassboard.model.AnecdotalDetailModelClass>> GetStudentAnecdotes(@Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                                                   @Query("AcademicYearID") int academicYearId,
                                                                                                   @Query("apikey") String apikey);

    /**
     * Events for the year; GetStudentEventsByType narrows the same item type by EventTypeID.
     */
    @GET("GetStudentMonthlyEvents")
    Call<ArrayList<com.velvero.myclassboard.model.EventModelClass>> GetStudentMonthlyEvents(@Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                                             @Query("AcademicYearID") int academicYearId,
                                                                                             @Query("apikey") String apikey);

    /**
     * Event types are keyed by organisation only.
     */
    @GET("GetEventTypes")
    Call<ArrayList<com.velvero.myclassboard.model.EventTypesModelClass>> GetEventTypes(@Query("OrganisationID") int orgId, @Query("apikey") String apikey);

    /**
     * Returns EventModelClass items like GetStudentMonthlyEvents, filtered by the int EventTypeID.
     */
    @GET("GetStudentEventsByType")
    Call<ArrayList<com.velvero.myclassboard.model.EventModelClass>> GetStudentEventsByType(@Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                                            @Query("AcademicYearID") int academicYearId,
                                                                                            @Query("EventTypeID") int eventTypeId,
                                                                                            @Query("apikey") String apikey);

    /**
     * Grades need only the enrollment id.
     */
    @GET("GetStudentGrades")
    Call<ArrayList<com.velvero.myclassboard.model.GradesModelClass>> GetStudentGrades(@Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                                       @Query("apikey") String apikey);

    /**
     * Evaluations are keyed by class rather than by academic year.
     */
    @GET("GetCCEvaluations")
    Call<ArrayList<com.velvero.myclassboard.model.EvaluationsModelClass>> GetCCEvaluations(@Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                                            @Query("ClassID") int classId, @Query("apikey") String apikey);

    /**
     * Objective exam results grouped by month, as ExamMonthWiseDataModelClass items.
     */
    @GET("GetStudentObjectiveExams")
    Call<ArrayList<com.velvero.myclassboard.model.ExamMonthWiseDataModelClass>> GetStudentObjectiveExams(@Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                                                          @Query("AcademicYearID") int academicYearId,
                                                                                                          @Query("apikey") String apikey);

    /**
     * Month and Year are plain ints sent as given; no range check happens before the request.
     */
    @GET("GetStudentMonthWiseExamAnalysis")
    Call<ArrayList<com.velvero.myclassboard.model.MonthWiseExamAnalysisModelClass>> GetStudentMonthWiseExamAnalysis(
            @Query("StudentEnrollmentID") int studentEnrollmentId, @Query("Month") int month, @Query("Year") int year,
            @Query("apikey") String apikey);

    /**
     * Library book records for one enrollment and academic year.
     */
    @GET("GetStudentLibraryBooks")
    Call<ArrayList<com.velvero.myclassboard.model.LibraryModelClass>> GetStudentLibraryBooks(@Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                                              @Query("AcademicYearID") int academicYearId,
                                                                                              @Query("apikey") String apikey);

    /**
     * General health records for the year.
     */
    @GET("GetStudentGeneralHealth")
    Call<ArrayList<com.velvero.myclassboard.model.GeneralHealthModelClass>> GetStudentGeneralHealth(@Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                                                     @Query("AcademicYearID") int academicYearId,
                                                                                                     @Query("apikey") String apikey);

    /**
     * Dental health records, parsed into HealthBMIModel items.
     */
    @GET("GetStudentDentalHealth")
    Call<ArrayList<com.velvero.myclassboard.model.HealthBMIModel>> GetStudentDentalHealth(@Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                                           @Query("AcademicYearID") int academicYearId,
                                                                                           @Query("apikey") String apikey);

    /**
     * Google Classroom announcements for the student and year, taking the same parameters as the
     * assignments call.
     */
    @GET("GetGoogleClassRoomAnnouncements")
    Call<ArrayList<com.velvero.myclassboard.model.GoogleClassRoomsAnnouncementsModel>> GetGoogleClassRoomAnnouncements(
            @Query("StudentEnrollmentID") int studentEnrollmentId, @Query("AcademicYearID") int academicYearId,
            @Query("apikey") String apikey);

    /**
     * Google Classroom assignments, keyed like the announcements call above.
     */
    @GET("GetGoogleClassRoomAssignments")
    Call<ArrayList<com.velvero.myclassboard.model.GoogleClassRoomsAssignmentsModel>> GetGoogleClassRoomAssignments(
            @Query("StudentEnrollmentID") int studentEnrollmentId, @Query("AcademicYearID") int academicYearId,
            @Query("apikey") String apikey);

    /**
     * Only pending passes are requested; each item is a StudentGatePassModel.
     */
    @GET("GetStudentPendingGatePasses")
    Call<ArrayList<com.velvero.myclassboard.model.StudentGatePassModel>> GetStudentPendingGatePasses(@Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                                                      @Query("apikey") String apikey);

    /**
     * Form POST answering a gate pass; the reply gives Status and Message.
     */
    @FormUrlEncoded
    @POST("ApproveStudentGatePass")
    Call<SavingResponseModel> ApproveStudentGatePass(@FieldMap HashMap<String, String> params);

    /**
     * Kits offered for the academic year, keyed by enrollment and branch.
     */
    @GET("GetAcademicYearWiseKits")
    Call<ArrayList<com.velvero.myclassboard.model.AcademicYearWiseKitsModel>> GetAcademicYearWiseKits(@Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                                                       @Query("BranchID") int branchId,
                                                                                                       @Query("apikey") String apikey);

    /**
     * Items of one kit grouped by vendor, each vendor entry holding its own item list.
     */
    @GET("GetSchoolStoreKitItems")
    Call<ArrayList<com.velvero.myclassboard.model.SchoolStoreKitCatVendorsModelClass>> GetSchoolStoreKitItems(@Query("SchoolStoreKitID") int kitId,
                                                                                                               @Query("AcademicYearID") int academicYearId,
                                                                                                               @Query("ClassID") int classId,
                                                                                                               @Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                                                               @Query("apikey") String apikey);

    /**
     * Places the kit order from form fields; the reply gives Status and Message.
     */
    @FormUrlEncoded
    @POST("SaveSchoolStoreKitOrder")
    Call<SavingResponseModel> SaveSchoolStoreKitOrder(@FieldMap HashMap<String, String> params);

    /**
     * The six size chart calls share one signature, organisation and branch ints plus apikey, and
     * each returns rows of its own chart model.
     */
    @GET("GetSchoolStoreShirtSizes")
    Call<ArrayList<com.velvero.myclassboard.model.SchoolStoreShirtSizesModel>> GetSchoolStoreShirtSizes(@Query("OrganisationID") int orgId,
                                                                                                         @Query("BranchID") int branchId,
                                                                                                         @Query("apikey") String apikey);

    /**
     * Pant rows with waist and inseam in inches.
     */
    @GET("GetSchoolStorePantSizes")
    Call<ArrayList<com.velvero.myclassboard.model.SchoolStorePantSizesModel>> GetSchoolStorePantSizes(@Query("OrganisationID") int orgId,
                                                                                                       @Query("BranchID") int branchId,
                                                                                                       @Query("apikey") String apikey);

    /**
     * Shoe charts come nested: one entry per type, each with its own sizes.
     */
    @GET("GetSchoolStoreShoeSizes")
    Call<ArrayList<com.velvero.myclassboard.model.SchoolStoreShoeSizeTypeModel>> GetSchoolStoreShoeSizes(@Query("OrganisationID") int orgId,
                                                                                                          @Query("BranchID") int branchId,
                                                                                                          @Query("apikey") String apikey);

    /**
     * Skirt rows with length and waist.
     */
    @GET("GetSchoolStoreSkirtSizes")
    Call<ArrayList<com.velvero.myclassboard.model.SchoolStoreSkirtSizesModel>> GetSchoolStoreSkirtSizes(@Query("OrganisationID") int orgId,
                                                                                                         @Query("BranchID") int branchId,
                                                                                                         @Query("apikey") String apikey);

    /**
     * Belt rows as size and brand size text.
     */
    @GET("GetSchoolStoreBeltSizes")
    Call<ArrayList<com.velvero.myclassboard.model.SchoolStoreBeltSizesModel>> GetSchoolStoreBeltSizes(@Query("OrganisationID") int orgId,
                                                                                                       @Query("BranchID") int branchId,
                                                                                                       @Query("apikey") String apikey);

    /**
     * Pinafore rows with bust, waist and hip.
     */
    @GET("GetSchoolStorePinosSizes")
    Call<ArrayList<com.velvero.myclassboard.model.SchoolStorePinosSizesModel>> GetSchoolStorePinosSizes(@Query("OrganisationID") int orgId,
                                                                                                         @Query("BranchID") int branchId,
                                                                                                         @Query("apikey") String apikey);

    // Online classes (Zoom)

    @GET("GetStudentLiveClasses")
    Call<ArrayList<com.velvero.myclassboard.fragment.OnlineZoomClassesFragment.LiveClassModel>> GetStudentLiveClasses(
            @Query("StudentEnrollmentID") int studentEnrollmentId, @Query("apikey") String apikey);
}

