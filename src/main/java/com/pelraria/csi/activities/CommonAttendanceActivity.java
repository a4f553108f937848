package com.pelraria.csi.activities;

import com.pelraria.csi.datamodels.Students;
import com.pelraria.csi.dbmodels.SyncModel;
import com.pelraria.csi.room.AppDatabase;
import com.pelraria.csi.room.entity.ClassEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * Daily and session attendance: the attendance screen without subjects. Online the list comes
 * through the attendance selector; offline it comes from the classes saved for offline use
 * (SaveAttendanceOfllineActivity). The submit sends the same form that SyncJobService sends for a
 * queued submission.
 */
public class CommonAttendanceActivity extends AttendanceActivity {

    {
        isSubjectAttendance = false;
    }

    @Override
    void loadStudents() {
        final String date = selectedDay + "-" + selectedMonth + "-" + selectedYear;
        if (connected) {
            callAttendanceSelector(classId, sectionId, date, pref.getSystemInfoYear());
            return;
        }
        // Room does not read on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ClassEntity saved = AppDatabase.getDatabase(CommonAttendanceActivity.this).classDao()
                        .getSelectedStudents(classId, sectionId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (saved == null || saved.studentsJSON == null) {
                            showAlert("No offline data found. Inconvenience is regretted.");
                        } else {
                            ArrayList<Students> students = new Gson().fromJson(saved.studentsJSON,
                                    new TypeToken<ArrayList<Students>>() {
                                    }.getType());
                            setListViewVisible(students, date);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    Call<ResponseBody> submitCall(SyncModel syncModel, HashMap<String, String> attendanceData) {
        return webInterface.submitAttendance(syncModel.getmUrl(), syncModel.getClass_id(), syncModel.getSession(),
                syncModel.getYear(), syncModel.getTimestamp(), syncModel.getSection_id(), attendanceData,
                syncModel.getUser_id(), syncModel.getUser_name(), "");
    }
}
