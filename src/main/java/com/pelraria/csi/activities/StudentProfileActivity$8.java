package com.pelraria.csi.activities;

import com.pelraria.csi.datamodels.StudentMarkInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class StudentProfileActivity$8 implements Callback<ResponseBody> {
    private StudentProfileActivity activity;

    StudentProfileActivity$8(StudentProfileActivity activity) {
        this.activity = activity;
    }

    public void onFailure(Call<ResponseBody> call, Throwable t) {
    }

    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Object jsonObject;
        // Checked first because other callbacks also dismiss this same dialog.
        if (this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }
        try {
            String responseBodyJsonStr = response.body() != null ? ((ResponseBody) response.body()).string() : "";
            // An empty body, or none (a reply with an error status), returns before parsing and
            // leaves exams, examNames and marks untouched.
            if (responseBodyJsonStr.equals("")) {
                System.out.println("StudentProfileActivity.onResponse null response");
                return;
            }
            JSONObject jsonObj = new JSONObject(responseBodyJsonStr);
            String exam_id = jsonObj.optString("exam_id");
            // A missing "marks" key throws JSONException, and the handler below skips every
            // update.
            JSONArray marks = jsonObj.getJSONArray("marks");
            if (marks.length() > 0) {
                List<StudentMarkInfo> markList = new ArrayList();
                // The first entry is a header row, so a built markList is never empty.
                markList.add(new StudentMarkInfo("Subject", "Mark", "Grade"));
                // Stays 1 only if every mark_obtained is "0". Any other value, including "",
                // clears it.
                int isAllZeros = 1;
                for (int i = 0; i < marks.length(); i++) {
                    JSONObject mark = marks.getJSONObject(i);
                    String subject = mark.optString("subject");
                    String mark_obt = mark.optString("mark_obtained");
                    if (!mark_obt.equalsIgnoreCase("0")) {
                        isAllZeros = 0;
                    }
                    String grade = mark.optString("grade");
                    // optString returns JSON null as the text "null", which becomes an empty
                    // grade.
                    if (grade == null || !grade.equals("null")) {
                        jsonObject = grade;
                    } else {
                        jsonObject = "";
                    }
                    markList.add(new StudentMarkInfo(subject, mark_obt, (String) jsonObject));
                }
                if (isAllZeros == 0) {
                    // Marks are keyed by exam name, which is looked up from exam_id through exams.
                    this.activity.marks.put((String) this.activity.exams.get(exam_id), markList);
                } else {
                    // An exam whose marks are all zero is removed from examNames, exams and marks
                    // so it is not listed. The name is read before exams.remove drops it.
                    String examToBeRemoved = (String) this.activity.exams.get(exam_id);
                    this.activity.examNames.remove(examToBeRemoved);
                    this.activity.exams.remove(exam_id);
                    this.activity.marks.remove(examToBeRemoved);
                }
            } else {
                // Same removal when the exam has no mark entries at all.
                String examToBeRemoved2 = (String) this.activity.exams.get(exam_id);
                this.activity.examNames.remove(examToBeRemoved2);
                this.activity.exams.remove(exam_id);
                this.activity.marks.remove(examToBeRemoved2);
            }
            this.activity.markAdapter.notifyDataSetChanged();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
}
