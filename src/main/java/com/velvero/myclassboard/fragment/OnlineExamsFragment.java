/*
 * Drives a student's online exams through SOAP calls that each return JSON text. onCreateView
 * reads the user, enrollment and academic-year ids from shared preferences, makes a tap on an exam
 * offer its questions, answers or syllabus, and loads the exam list with getExams. Every call goes
 * through callSoap, which runs the request on a worker thread and passes the text of the result's
 * first property to a handler on the main thread. The exams array is shared state: getExams
 * replaces it, and the tap handler indexes it by row position. saveAnswers pairs the questions
 * with the answer boxes by index and reloads the list after each save.
 */
package com.velvero.myclassboard.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.activity.SoapObjectProvider;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Online exams over the school's SOAP service: the student's exams for the year; tapping one
 * offers its questions (answers can be saved or submitted), the saved answers and the syllabus.
 * Each operation answers a JSON text in its Result element.
 */
public class OnlineExamsFragment extends Fragment {
    private Activity activity;
    private Context context;
    private TransparentProgressDialog mProgressbar;
    private ListView mExamsLv;
    /**
     * Starts empty and is replaced whole by each successful getExams. List positions index into
     * it, so it and the adapter must come from the same response.
     */
    private JSONArray exams = new JSONArray();
    /**
     * Parsed once in onCreateView; a missing preference becomes 0.
     */
    private int userId, studentEnrollmentId, academicYearId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_exams, container, false);
        activity = getActivity();
        context = activity.getApplicationContext();
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.loading);
        SharedPreferences mSharedPref = Utility.getSharedPrefs(context);
        userId = Integer.parseInt(mSharedPref.getString("UseridKey", "0"));
        studentEnrollmentId = Integer.parseInt(mSharedPref.getString("studentEnrollmentIdKey", "0"));
        academicYearId = Integer.parseInt(mSharedPref.getString("academicyearIdKey", "0"));

        mExamsLv = view.findViewById(R.id.online_exams_list);
        mExamsLv.setEmptyView(view.findViewById(R.id.online_exams_no_data));
        // The position matches the array index because getExams builds exactly one row per array
        // element, in order.
        mExamsLv.setOnItemClickListener((parent, itemView, position, id) -> {
            JSONObject exam = exams.optJSONObject(position);
            // optInt and optString return 0 and an empty string for a missing key instead of
            // throwing.
            final int examId = exam.optInt("OnlineExaminationID");
            final String examName = exam.optString("ExamName");
            new AlertDialog.Builder(activity).setTitle(examName)
                    .setItems(new String[]{"Questions", "Answers", "Syllabus"}, (dialog, which) -> {
                        if (which == 0) {
                            showQuestions(examId, examName);
                        } else if (which == 1) {
                            showAnswers(examId, examName);
                        } else {
                            showSyllabus(examId, examName);
                        }
                    }).show();
        });

        // There is no network check here; callSoap makes it and shows the toast when offline.
        getExams();
        return view;
    }

    private void getExams() {
        callSoap(() -> SoapObjectProvider.GetStudentOnlineExaminations(context, studentEnrollmentId, academicYearId), json -> {
            // Parsing inside the handler means a malformed result throws JSONException, which
            // callSoap turns into the alert.
            exams = new JSONArray(json);
            ArrayList<HashMap<String, String>> rows = new ArrayList<>();
            for (int i = 0; i < exams.length(); i++) {
                JSONObject exam = exams.getJSONObject(i);
                HashMap<String, String> row = new HashMap<>();
                row.put("ExamName", exam.optString("ExamName"));
                // For example, subject "Maths", start S, end E and status "Open" give "Maths | S -
                // E | Open".
                row.put("Details", exam.optString("SubjectName") + " | " + exam.optString("StartDate") + " - "
                        + exam.optString("EndDate") + " | " + exam.optString("Status"));
                rows.add(row);
            }
            // The from and to arrays pair by position: ExamName fills text1 and Details fills
            // text2.
            mExamsLv.setAdapter(new SimpleAdapter(activity, rows, android.R.layout.simple_list_item_2,
                    new String[]{"ExamName", "Details"}, new int[]{android.R.id.text1, android.R.id.text2}));
        });
    }

    /** One answer box per question, filled with the saved answer; Save keeps them, Submit finishes the exam. */
    private void showQuestions(final int examId, final String examName) {
        callSoap(() -> SoapObjectProvider.GetStudentOnlineExaminationsQuestions(context, userId, studentEnrollmentId, examId), json -> {
            final JSONArray questions = new JSONArray(json);
            // Holds the boxes in question order, so box i answers question i when saveAnswers
            // reads them back.
            final ArrayList<EditText> answerEts = new ArrayList<>();
            LinearLayout questionsLayout = new LinearLayout(activity);
            questionsLayout.setOrientation(LinearLayout.VERTICAL);
            // setPadding takes raw pixels, not density-independent units.
            questionsLayout.setPadding(40, 20, 40, 20);
            for (int i = 0; i < questions.length(); i++) {
                JSONObject question = questions.getJSONObject(i);
                // For example, a first question "2+2?" worth 1 mark with options 3 and 4 reads "1.
                // 2+2? (1 marks)" followed by "Options: 3, 4".
                StringBuilder text = new StringBuilder().append(i + 1).append(". ").append(question.optString("Question"))
                        .append(" (").append(question.optString("Marks")).append(" marks)");
                JSONArray options = question.optJSONArray("Options");
                if (options != null && options.length() > 0) {
                    text.append("\nOptions: ");
                    for (int j = 0; j < options.length(); j++) {
                        text.append(j > 0 ? ", " : "").append(options.optString(j));
                    }
                }
                TextView questionTv = new TextView(activity);
                questionTv.setText(text);
                EditText answerEt = new EditText(activity);
                // optString leaves the box empty when no answer has been saved.
                answerEt.setText(question.optString("SavedAnswer"));
                questionsLayout.addView(questionTv);
                questionsLayout.addView(answerEt);
                answerEts.add(answerEt);
            }
            ScrollView scrollView = new ScrollView(activity);
            scrollView.addView(questionsLayout);
            // Save sends isFinished 0 and Submit sends 1. Both pass the same question array and
            // answer boxes, and either button also closes the dialog.
            new AlertDialog.Builder(activity).setTitle(examName).setView(scrollView)
                    .setPositiveButton("Save", (dialog, which) -> saveAnswers(examId, questions, answerEts, 0))
                    .setNeutralButton("Submit", (dialog, which) -> saveAnswers(examId, questions, answerEts, 1))
                    .setNegativeButton("Cancel", null).show();
        });
    }

    /** Sends the answers as a JSON array of {"QuestionID", "Answer"}. */
    private void saveAnswers(final int examId, JSONArray questions, ArrayList<EditText> answerEts, final int isFinished) {
        JSONArray answers = new JSONArray();
        try {
            for (int i = 0; i < questions.length(); i++) {
                JSONObject answer = new JSONObject();
                // QuestionID is copied as a string whatever its JSON type, and becomes "" if
                // absent.
                answer.put("QuestionID", questions.getJSONObject(i).optString("QuestionID"));
                answer.put("Answer", answerEts.get(i).getText().toString());
                answers.put(answer);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error ends here, before any request is sent.
            return;
        }
        // Kept in a final local so the lambda can capture the finished text and use it on the
        // worker thread.
        final String answersJson = answers.toString();
        callSoap(() -> SoapObjectProvider.SaveOnlineExaminationAnswers(context, userId, answersJson, examId, studentEnrollmentId, isFinished), json -> {
            Utility.showInfoDialog(activity, new JSONObject(json).optString("Message"));
            // The list is reloaded after each save or submit, so its rows show the status fields
            // the server now returns.
            getExams();
        });
    }

    private void showAnswers(final int examId, final String examName) {
        callSoap(() -> SoapObjectProvider.GetStudentOnlineExaminationsAnswers(context, studentEnrollmentId, examId), json -> {
            JSONObject result = new JSONObject(json);
            StringBuilder text = new StringBuilder();
            // For example, IsFinished 1 with Score 18 and TotalMarks 20 starts the text "Score: 18
            // / 20". Any other value, including a missing one (which optInt reads as 0), shows the
            // saved date instead.
            if (result.optInt("IsFinished") == 1) {
                text.append("Score: ").append(result.optString("Score")).append(" / ").append(result.optString("TotalMarks"));
            } else {
                text.append("Not submitted. Saved on: ").append(result.optString("SavedDate"));
            }
            JSONArray answers = result.optJSONArray("Answers");
            // optJSONArray returns null when Answers is missing or is not an array, and the
            // condition then skips the loop.
            for (int i = 0; answers != null && i < answers.length(); i++) {
                JSONObject answer = answers.getJSONObject(i);
                text.append("\n\n").append(i + 1).append(". ").append(answer.optString("Question"))
                        .append("\nYour answer: ").append(answer.optString("Answer"));
                // The correct-answer line appears only when the result carries that key.
                if (answer.has("CorrectAnswer")) {
                    text.append("\nCorrect answer: ").append(answer.optString("CorrectAnswer"));
                }
            }
            showText(examName, text.toString());
        });
    }

    private void showSyllabus(final int examId, final String examName) {
        callSoap(() -> SoapObjectProvider.GetOnlineExaminationSyllabus(context, examId), json -> {
            JSONObject result = new JSONObject(json);
            // Missing keys print as empty strings, which leaves blank lines in the dialog.
            showText(examName, result.optString("SubjectName") + "\n\n" + result.optString("Syllabus"));
        });
    }

    private void showText(String title, String text) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(text).setPositiveButton("OK", null).show();
    }

    /**
     * Runs one SOAP call off the main thread, then hands the JSON text of its Result element to
     * the handler on the main thread. No answer, or an answer that is not the expected JSON,
     * shows the alert.
     */
    private void callSoap(final Callable<SoapObject> soapCall, final SoapResultHandler handler) {
        // Offline, no request starts and the handler never runs.
        if (!Utility.hasNetworkConnection(context)) {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        // Android does not allow network calls on the main thread, so the blocking SOAP call runs
        // on its own thread.
        new Thread(() -> {
            SoapObject result;
            try {
                result = soapCall.call();
            } catch (Exception e) {
                result = null;
            }
            final SoapObject soapResult = result;
            // Views and dialogs may only be touched on the main thread, so everything after the
            // call runs there.
            activity.runOnUiThread(() -> {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                try {
                    // A missing or empty result goes through the same catch as bad JSON, so both
                    // end in one alert.
                    if (soapResult == null || soapResult.getPropertyCount() == 0) {
                        throw new JSONException("no answer");
                    }
                    // The handler receives String.valueOf of property 0. Any JSONException the
                    // handler throws lands in the catch below.
                    handler.onResult(String.valueOf(soapResult.getProperty(0)));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utility.showAlertDialog(activity);
                }
            });
        }).start();
    }

    @Override
    public void onStop() {
        // The main-thread step of a pending call then finds the dialog hidden and skips dismissing
        // it.
        if (mProgressbar != null && mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
        super.onStop();
    }

    /**
     * Declares JSONException so handlers can parse without their own try blocks and callSoap can
     * catch every parsing error in one place; a Runnable or Consumer could not throw it.
     */
    private interface SoapResultHandler {
        void onResult(String json) throws JSONException;
    }
}
