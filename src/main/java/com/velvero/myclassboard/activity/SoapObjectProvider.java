/*
 * Builds and sends SOAP 1.1 requests for the online examination screens: a student's exam list, an
 * exam's questions, saving answers, reading saved answers and an exam's syllabus. Each public
 * method adds its arguments as named, namespaced PropertyInfo entries to a SoapObject named after
 * the remote operation, appending the shared apikey last. It then hands that object to
 * callWebService, with the SOAP action formed as namespace plus operation name and the endpoint
 * from AppConstants.getParentAppServiceUrl. Every failure path, a SOAP fault included, ends in a
 * null return, so callers must null-check. The calls block on the network and belong on a worker
 * thread.
 */
package com.velvero.myclassboard.activity;

import android.content.Context;

import com.velvero.myclassboard.utils.AppConstants;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SoapObjectProvider {
    /**
     * Shared XML namespace for every request and every property, and also the prefix of each SOAP
     * action, e.g. namespace + "GET_OnlineExaminationSyllabus"; changing it alters both the
     * element namespace and the action header.
     */
    static String namespace = "http://tempuri.org/";
    private static String TAG = "SoapObjectProvider";
    /**
     * Sent as the apikey property on every request built here; being public, static and non-final,
     * any reassignment elsewhere changes all later requests.
     */
    public static  String accesToken="YOUR_SOAP_API_KEY";

    /**
     * Requests the online examinations for one student enrolment in one academic year; returns the
     * raw response object or null on any failure.
     */
    public static SoapObject GetStudentOnlineExaminations(Context mContext,int sudentId,int academicYearId) {
        SoapObject soap_requestobject = new SoapObject(namespace, "GET_StudentOnlineExaminations");

        // Properties serialize in the order they are added, so the body lists StudentEnrollmentID,
        // AcademicYearID, then apikey.
        PropertyInfo propInfo = new PropertyInfo();
        propInfo.namespace = namespace;
        propInfo.setName("StudentEnrollmentID");
        propInfo.setValue(sudentId);
        propInfo.setType(Integer.class);
        soap_requestobject.addProperty(propInfo);

        propInfo = new PropertyInfo();
        propInfo.namespace = namespace;
        propInfo.setName("AcademicYearID");
        propInfo.setValue(academicYearId);
        propInfo.setType(Integer.class);
        soap_requestobject.addProperty(propInfo);

        propInfo = new PropertyInfo();
        propInfo.namespace = namespace;
        propInfo.setName("apikey");
        propInfo.setValue(accesToken);
        propInfo.setType(String.class);
        soap_requestobject.addProperty(propInfo);

        SoapObject soap_result;
        try {

            // callWebService already catches its own errors and returns null, so this catch only
            // matters for exceptions raised outside it, such as while resolving the service URL.
            soap_result = callWebService(namespace
                            + "GET_StudentOnlineExaminations", soap_requestobject,
                    AppConstants.getParentAppServiceUrl(mContext));

        } catch (Exception e) {
            soap_result = null;
            e.printStackTrace();
        }
        return soap_result;
    }

    /**
     * Fetches the question set of one examination for a user and enrolment; all three IDs go as
     * Integer properties, followed by apikey.
     */
    public static SoapObject GetStudentOnlineExaminationsQuestions(Context mContext,int userId,int studentEnrolid,int examId) {
        SoapObject soap_requestobject = new SoapObject(namespace, "GET_StudentOnlineExaminations_Questions_New");

        PropertyInfo propInfo = new PropertyInfo();
        propInfo.namespace = namespace;
        propInfo.setName("UserID");
        propInfo.setValue(userId);
        propInfo.setType(Integer.class);
        soap_requestobject.addProperty(propInfo);

        propInfo = new PropertyInfo();
        propInfo.namespace = namespace;
        propInfo.setName("StudentEnrollmentID");
        propInfo.setValue(studentEnrolid);
        propInfo.setType(Integer.class);
        soap_requestobject.addProperty(propInfo);

        propInfo = new PropertyInfo();
        propInfo.namespace = namespace;
        propInfo.setName("OnlineExaminationID");
        propInfo.setValue(examId);
        propInfo.setType(Integer.class);
        soap_requestobject.addProperty(propInfo);

        propInfo = new PropertyInfo();
        propInfo.namespace = namespace;
        propInfo.setName("apikey");
        propInfo.setValue(accesToken);
        propInfo.setType(String.class);
        soap_requestobject.addProperty(propInfo);

        SoapObject soap_result;
        try {

           soap_result = callWebService(namespace
                            + "GET_StudentOnlineExaminations_Questions_New", soap_requestobject,
                    AppConstants.getParentAppServiceUrl(mContext));

        } catch (Exception e) {
            soap_result = null;
            e.printStackTrace();
        }
        return soap_result;
    }

    /**
     * Saves a batch of answers: jsonString passes through untouched as the answersjson string
     * property, and IsFinished is sent as an Integer exactly as given, with no range check here.
     */
    public static SoapObject SaveOnlineExaminationAnswers(Context mContext,int userId,String jsonString,int OnlineExaminationID,int studentEnrolId,int IsFinished) {
        SoapObject soap_requestobject = new SoapObject(namespace, "Save_OnlineExaminationAnswers_New");

        PropertyInfo propInfo = new PropertyInfo();
        propInfo.namespace = namespace;
        propInfo.setName("UserID");
        propInfo.setValue(userId);
        propInfo.setType(Integer.class);
        soap_requestobject.addProperty(propInfo);

        propInfo = new PropertyInfo();
        propInfo.namespace = namespace;
        propInfo.setName("answersjson");
        propInfo.setValue(jsonString);
        propInfo.setType(String.class);
        soap_requestobject.addProperty(propInfo);

        propInfo = new PropertyInfo();
        propInfo.namespace = namespace;
        propInfo.setName("OnlineExaminationID");
        propInfo.setValue(OnlineExaminationID);
        propInfo.setType(Integer.class);
        soap_requestobject.addProperty(propInfo);

        propInfo = new PropertyInfo();
        propInfo.namespace = namespace;
        propInfo.setName("StudentEnrollmentID");
        propInfo.setValue(studentEnrolId);
        propInfo.setType(Integer.class);
        soap_requestobject.addProperty(propInfo);

        propInfo = new PropertyInfo();
        propInfo.namespace = namespace;
        propInfo.setName("IsFinished");
        propInfo.setValue(IsFinished);
        propInfo.setType(Integer.class);
        soap_requestobject.addProperty(propInfo);

        propInfo = new PropertyInfo();
        propInfo.namespace = namespace;
        propInfo.setName("apikey");
        propInfo.setValue(accesToken);
        propInfo.setType(String.class);
        soap_requestobject.addProperty(propInfo);

        SoapObject soap_result;
        try {

           soap_result = callWebService(namespace
                            + "Save_OnlineExaminationAnswers_New", soap_requestobject,
                    AppConstants.getParentAppServiceUrl(mContext));

        } catch (Exception e) {
            soap_result = null;
            e.printStackTrace();
        }
        return soap_result;

    }

    /**
     * Reads back the answers stored for one enrolment and one examination.
     */
    public static SoapObject GetStudentOnlineExaminationsAnswers(Context mContext,int studentEnrollmentId,int onlineExaminationId) {
        SoapObject soap_requestobject = new SoapObject(namespace, "GET_StudentOnlineExaminations_Answers");

        PropertyInfo propInfo = new PropertyInfo();
        propInfo.namespace = namespace;
        propInfo.setName("StudentEnrollmentID");
        propInfo.setValue(studentEnrollmentId);
        propInfo.setType(Integer.class);
        soap_requestobject.addProperty(propInfo);

        propInfo = new PropertyInfo();
        propInfo.namespace = namespace;
        propInfo.setName("OnlineExaminationID");
        propInfo.setValue(onlineExaminationId);
        propInfo.setType(Integer.class);
        soap_requestobject.addProperty(propInfo);

        propInfo = new PropertyInfo();
        propInfo.namespace = namespace;
        propInfo.setName("apikey");
        propInfo.setValue(accesToken);
        propInfo.setType(String.class);
        soap_requestobject.addProperty(propInfo);

        SoapObject soap_result;
        try {

            soap_result = callWebService(namespace
                            + "GET_StudentOnlineExaminations_Answers", soap_requestobject,
                    AppConstants.getParentAppServiceUrl(mContext));

        } catch (Exception e) {
            soap_result = null;
            e.printStackTrace();
        }
        return soap_result;
    }

    /**
     * Needs only the examination ID plus apikey.
     */
    public static SoapObject GetOnlineExaminationSyllabus(Context mContext,int onlineExaminationId) {
        SoapObject soap_requestobject = new SoapObject(namespace, "GET_OnlineExaminationSyllabus");



        PropertyInfo  propInfo = new PropertyInfo();
        propInfo.namespace = namespace;
        propInfo.setName("OnlineExaminationID");
        propInfo.setValue(onlineExaminationId);
        propInfo.setType(Integer.class);
        soap_requestobject.addProperty(propInfo);

        propInfo = new PropertyInfo();
        propInfo.namespace = namespace;
        propInfo.setName("apikey");
        propInfo.setValue(accesToken);
        propInfo.setType(String.class);
        soap_requestobject.addProperty(propInfo);

        SoapObject soap_result;
        try {

           soap_result = callWebService(namespace
                            + "GET_OnlineExaminationSyllabus", soap_requestobject,
                    AppConstants.getParentAppServiceUrl(mContext));

        } catch (Exception e) {
            soap_result = null;
            e.printStackTrace();
        }
        return soap_result;
    }

    /**
     * Performs one blocking SOAP 1.1 call and unwraps the response body; method is the full SOAP
     * action, not the bare operation name, and request1 becomes the envelope body.
     */
    private static SoapObject callWebService(String method, SoapObject request1, String webUrl) {

        SoapObject soapResult = null;
        String faultString = "";
        try {
            SoapSerializationEnvelope env = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            env.setOutputSoapObject(request1);
            // dotNet switches ksoap2 to .NET-style serialization of the body parameters.
            env.dotNet = true;
            env.bodyOut = request1;
            env.encodingStyle = "http://www.w3.org/2001/XMLSchema";
            // Timeout is 120 * 1000 = 120000 ms, so a stalled server holds the calling thread for
            // up to two minutes.
            final HttpTransportSE aht = new HttpTransportSE(
                    webUrl, 120 * 1000);
            // debug makes the transport keep the raw request and response XML in its requestDump
            // and responseDump fields.
            aht.debug = true;
            aht.call(method, env);
            // A server fault is not thrown here; its text is read out, but soapResult stays null
            // and that is what the method returns.
            if(env.bodyIn instanceof SoapFault ) {
                faultString = ((SoapFault)env.bodyIn).faultstring ;
            } else {
                // A body that is not a SoapObject makes this cast throw, which the catch below
                // also turns into null.
                soapResult = (SoapObject) env.bodyIn;
            }
        } catch (Exception e) {
            // Covers network errors, timeouts, XML parse errors and, when called on the main
            // thread, Android's NetworkOnMainThreadException.
            e.printStackTrace();
            soapResult = null;
        }
        return soapResult;
    }
}
