/*
 * Shows one student's overall attendance: the percentage, the days present and the total working
 * days. onCreate reads the student ID from the intent, builds the Retrofit interface from the
 * saved base URL, and starts the request at once. The callback takes the first object of the JSON
 * array reply and maps it onto AttendancePercentage with Gson. Then it fills the three text views.
 */
package com.pelraria.csi.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.pelraria.csi.R;
import com.pelraria.csi.datamodels.AttendancePercentage;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.utils.Util;
import com.pelraria.csi.webservice.WebInterface;
import com.google.gson.Gson;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AttendancePercActivity extends AppCompatActivity
{
	ProgressDialog progressDialog;
	TextView percentText, presentText, workingText;
	private Preferences pref;
	private WebInterface webInterface;
	private JSONArray subjectWiseAttendances;
	private String studentId;

	private void bindViews()
	{
		percentText = findViewById(R.id.total_percent);
		presentText = findViewById(R.id.present_daytxt);
		workingText = findViewById(R.id.total_presenttxt);
	}

	private void callAttendance()
	{
		progressDialog.show();
		// The full address is built here from the saved base URL, the path and the student ID.
		webInterface.getAttendancePercentage(pref.getUrl() + "/index.php?mobile/get_student_attendance/" + studentId)
				.enqueue(new Callback<ResponseBody>()
				{
					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
					{
						// Dismissed first in both callbacks, so the non-cancelable dialog never
						// stays up after a reply or failure.
						progressDialog.dismiss();
						try
						{
							if (response != null)
							{
								if (response.body() != null)
								{
									String percentageString = response.body().string();
									JSONArray jsonArray = new JSONArray(percentageString);
									// Only the first element is read; an empty array makes get(0)
									// throw a JSONException, which is caught, so the views keep
									// their layout text.
									JSONObject details = (JSONObject) jsonArray.get(0);
									Gson gson = new Gson();
									AttendancePercentage attendancePercentage = gson.fromJson(details.toString()
											, AttendancePercentage.class);
									if (attendancePercentage != null)
									{
										// The percentage is rounded to a whole number before
										// display; for example 87.6 shows as 88%.
										percentText.setText((int) Math.round(attendancePercentage.getTotal_percent()) + "%");
										presentText.setText(attendancePercentage.getPresent_total() + "");
										workingText.setText(attendancePercentage.getTotal_working() + "");
									}
								}
							}
						} catch (IOException e)
						{
							e.printStackTrace();
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t)
					{
						progressDialog.dismiss();
						Toast.makeText(AttendancePercActivity.this, "Something Happened!!", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void initRetrofit()
	{
		OkHttpClient okHttpClient = new OkHttpClient();
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(pref.getUrl())
				.client(okHttpClient)
				.addConverterFactory(GsonConverterFactory.create())
				.build();

		webInterface = retrofit.create(WebInterface.class);
	}

	@Override
	protected void attachBaseContext(Context newBase)
	{
		// The base context is wrapped, so ViewPump can step in when this screen's views are
		// inflated.
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// The activity is closed and the slide-back animation pair is played as it leaves.
		finish();
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance);
		pref = new Preferences(this);
		progressDialog = new ProgressDialog(this);
		// The dialog can't be cancelled, so it blocks the screen until a callback dismisses it.
		progressDialog.setCancelable(false);
		// The "childId" extra is appended to the URL as it is, so a missing extra puts null into
		// the path.
		studentId = getIntent().getStringExtra("childId");
		bindViews();
		initRetrofit();
		callAttendance();
	}
}
