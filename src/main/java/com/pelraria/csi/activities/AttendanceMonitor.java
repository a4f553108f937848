/*
 * Shows, for one date, a list of class and section rows merged from two server calls, and lets the
 * user pick another date from the date label. Each load goes in a fixed order:
 * getMonitoringDetails fills attendanceMonitors from the Retrofit call, then always calls
 * getFullList. getFullList asks ServerManager for the class list, and requestFinished receives
 * that answer through the ServerResponseHandler callback. There it adds a row for each section the
 * first call did not return and binds the merged list to the RecyclerView. attendanceMonitors and
 * currentDate are shared state that both callbacks read and write.
 */
package com.pelraria.csi.activities;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.pelraria.csi.R;
import com.pelraria.csi.adapters.MonitorItemsAdapter;
import com.pelraria.csi.datamodels.AttendanceMonitorMain;
import com.pelraria.csi.datamodels.MonitorItems;
import com.pelraria.csi.datamodels.SectionInfo;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.utils.Util;
import com.pelraria.csi.webservice.ServerManager;
import com.pelraria.csi.webservice.ServerManager.ServerResponseHandler;
import com.pelraria.csi.webservice.WebInterface;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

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

public class AttendanceMonitor extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, ServerResponseHandler
{

	private static final String TAG = "AttendanceMonitor";
	public RecyclerView lv_monitor;
	/**
	 * Holds the merged rows for the date on screen; it is replaced at the start of every load and
	 * filled by both callbacks in turn.
	 */
	public ArrayList<MonitorItems> monitorItems;
	public AttendanceMonitorMain attendanceMonitors;
	public TextView tvDate;
	DatePickerDialog datePickerDialog;
	SimpleDateFormat dateFormat;
	private ServerManager serverManager;
	private String authKey;
	private String loginType;
	private String userId;
	private String userName;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor mPrefEditor;
	/**
	 * Tag passed to ServerManager and checked in requestFinished, so only the class list answer is
	 * merged.
	 */
	private final int GET_CLASS_LIST_REQUEST = 1001;
	/**
	 * Date in yyyy-MM-dd form; it is sent to the server and stamped on every row built from the
	 * class list.
	 */
	private String currentDate;
	private Preferences pref;
	private WebInterface webInterface;


	/**
	 * Second step of each load; it must run after the monitoring rows are in place, or no server
	 * row could be matched in requestFinished.
	 */
	final void getFullList()
	{
		serverManager.getClassList(authKey, loginType, GET_CLASS_LIST_REQUEST);
	}

	private void getMonitoringDetails(String date)
	{

		// A fresh, empty container is set before the request, so rows from an earlier date never
		// survive into the next merge.
		attendanceMonitors = new AttendanceMonitorMain();
		webInterface.getMonitoringDetails("index.php?mobile/attendance_monitor", date).enqueue(new Callback<ResponseBody>()
		{
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
			{
				try
				{
					//Here we have a response from the API
					if (response != null && response.body() != null)
					{
						String responseString = response.body().string();
						if (responseString != null)
						{
							Gson gson = new Gson();
							// Gson returns null for an empty body, which leaves attendanceMonitors
							// null; requestFinished rebuilds it when the class list has a class.
							Type type = new TypeToken<AttendanceMonitorMain>()
							{
							}.getType();
							attendanceMonitors = gson.fromJson(responseString, type);

							if (attendanceMonitors != null)
							{
								attendanceMonitors.getMonitorItems();
								int listSize = attendanceMonitors.getMonitorItems().size();
							}
						}
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				} finally
				{
					// Runs whether the body was read or an IOException was thrown, so the class
					// list is still shown when the monitoring call gives nothing usable.
					getFullList();
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t)
			{
				Toast.makeText(AttendanceMonitor.this, "Please try again later", Toast.LENGTH_SHORT).show();
				// On a failed call the class list is still loaded, so each section appears as a
				// row built from the class list alone.
				getFullList();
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

	/**
	 * Returns true when a row with the same class ID and section ID is already in the list, and
	 * copies the class name onto it. When the list is null or empty, it puts in a new container
	 * with an empty list, so the caller's add has a list to add to, and returns false.
	 */
	private boolean listContainsItem(MonitorItems monitorItems)
	{
		if (attendanceMonitors.getMonitorItems() != null && !attendanceMonitors.getMonitorItems().isEmpty())
		{
			for (int i = 0; i < attendanceMonitors.getMonitorItems().size(); i++)
			{
				MonitorItems items = attendanceMonitors.getMonitorItems().get(i);
				// Example: the server returned class 3, section 7; the class list gives class 3
				// with sections 7 and 8, so section 7 matches here and section 8 is added by the
				// caller.
				if (items.getClassID() == monitorItems.getClassID() && items.getSectionID() == monitorItems.sectionID)
				{
					attendanceMonitors.getMonitorItems().get(i).setClassName(monitorItems.getClassName());
					return true;
				}
			}
		} else
		{
			attendanceMonitors = new AttendanceMonitorMain();
			attendanceMonitors.setMonitorItems(new ArrayList<MonitorItems>());
		}
		return false;
	}

	@Override
	public void imageDownloaded(Bitmap bitmap, int tag)
	{
		Log.d(TAG, "imageDownloaded: ");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_monitor);
		lv_monitor = findViewById(R.id.lv_monitor);
		tvDate = findViewById(R.id.tvDate);
		pref = new Preferences(this);
		sharedPreferences = getApplicationContext().getSharedPreferences
				("EkattorSchoolManagerPrefs", MODE_PRIVATE);
		mPrefEditor = sharedPreferences.edit();
		// Empty strings are the defaults when nothing is saved, and they are sent as they are in
		// the class list request.
		authKey = sharedPreferences.getString("AUTHKEY", "");
		loginType = sharedPreferences.getString("LOGINTYPE", "");
		userId = sharedPreferences.getString("USERID", "");
		userName = sharedPreferences.getString("USERNAME", "");
		serverManager = new ServerManager(this);
		initRetrofit();

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
		lv_monitor.setLayoutManager(linearLayoutManager);
		Date date = new Date();
		// The picker and the label both go through this one pattern: the label text is parsed back
		// with it whenever the picker opens.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		currentDate = dateFormat.format(date);
		tvDate.setText(currentDate);

		tvDate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				try
				{
					// Opens the picker on the date already shown, so a second pick starts from the
					// last one.
					Date date = dateFormat.parse(tvDate.getText().toString());
					Calendar cal = Calendar.getInstance();
					cal.setTime(date);
					int year = cal.get(Calendar.YEAR);
					int month = cal.get(Calendar.MONTH);
					int day = cal.get(Calendar.DAY_OF_MONTH);
					datePickerDialog =
							new DatePickerDialog(AttendanceMonitor.this, AttendanceMonitor.this,
									year, month, day);
					datePickerDialog.show();
				} catch (ParseException e)
				{
					e.printStackTrace();
					// If the label text can't be parsed, the picker opens on a fixed fallback
					// date.
					datePickerDialog = new DatePickerDialog(AttendanceMonitor.this, AttendanceMonitor.this, 2017,
							1, 1);
					datePickerDialog.show();
				} catch (Exception ee)
				{
					datePickerDialog = new DatePickerDialog(AttendanceMonitor.this, AttendanceMonitor.this, 2017,
							1, 1);
					datePickerDialog.show();
				}

			}
		});

		// First load, for today.
		getMonitoringDetails(currentDate);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		Date date = calendar.getTime();
		// Only the day, month and year of the picked date reach the string, as the pattern has no
		// time fields; then the whole two-step load runs again.
		currentDate = dateFormat.format(date);
		tvDate.setText(currentDate);
		getMonitoringDetails(currentDate);
	}

	@Override
	public void requestFailed(String errorMessage, int requestTag)
	{
		// Nothing is shown on failure, so the list keeps whatever adapter it had before.
		Log.d(TAG, "requestFailed: ");

	}

	@Override
	public void requestFinished(String response, int requestTag)
	{
		Log.d(TAG, "requestFinished: ");

		if (requestTag == GET_CLASS_LIST_REQUEST)
		{

			try
			{
				JSONArray jsonArray = new JSONArray(response);
				for (int i = 0; i < jsonArray.length(); i++)
				{

					JSONObject classObject = jsonArray.getJSONObject(i);
					String classID = classObject.optString("class_id");
					String className = classObject.optString("name");

					// Covers the case where the monitoring answer left no container at all.
					if (attendanceMonitors == null)
					{
						attendanceMonitors = new AttendanceMonitorMain();
						attendanceMonitors.setMonitorItems(new ArrayList<MonitorItems>());
					}
					JSONArray sectionArray = classObject.optJSONArray("sections");
					ArrayList<SectionInfo> sectionInfos = new ArrayList<SectionInfo>();
					if (sectionArray != null && sectionArray.length() > 0)
					{
						for (int j = 0; j < sectionArray.length(); j++)
						{
							MonitorItems monitorItems = new MonitorItems();
							JSONObject object = sectionArray.getJSONObject(j);
							String sectionId = object.optString("section_id");
							String sectionName = object.optString("name");
							String classId = object.optString("class_id");
							SectionInfo sectionInfo = new SectionInfo(sectionId, sectionName, classId);
							sectionInfos.add(sectionInfo);
							// Integer IDs taken from the class list strings are what
							// listContainsItem compares against the server rows.
							monitorItems.setClassID(Integer.parseInt(classID));
							monitorItems.setSectionID(Integer.parseInt(sectionId));
							// Rows that come from the class list alone get status 5, while rows
							// the server returned keep their own status.
							monitorItems.setStatus(5);
							monitorItems.setmDate(currentDate);
							monitorItems.setClassName(className);
							monitorItems.setSectionName(sectionName);

							// Adds only sections the monitoring answer lacks, so no row appears
							// twice.
							if (!listContainsItem(monitorItems))
							{
								attendanceMonitors.getMonitorItems().add(monitorItems);
							}
						}
					}
				}

			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			// The adapter is replaced only when there is at least one row, so an empty result
			// leaves the earlier list on screen.
			if (attendanceMonitors != null && attendanceMonitors.getMonitorItems() != null && !attendanceMonitors.getMonitorItems().isEmpty())
			{
				MonitorItemsAdapter monitorItemsAdapter = new MonitorItemsAdapter(attendanceMonitors
						.getMonitorItems(), this);
				lv_monitor.setAdapter(monitorItemsAdapter);
			}

		}

	}
}
