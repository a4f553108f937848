/*
 * Fetches the subject list for a class from a web service and shows it as a two-column grid;
 * tapping a subject opens NewVideoListPageActivity for it. onCreate runs bindViews, init,
 * initRetrofit and then getSubjects: the adapter must exist before a response can arrive, and init
 * must set pref and preferences before initRetrofit reads them. getSubjects parses the response
 * body as a JSON array of VideoSubject objects into mSubjectList, which becomes either the
 * adapter's data or the empty text. onSubjectClick indexes that same mSubjectList by position, so
 * the grid and the list must stay in step.
 */
package com.pelraria.csi.newui.videos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.datamodels.VideoSubject;
import com.pelraria.csi.newui.interfaces.StudentSubjectAdapter;
import com.pelraria.csi.newui.interfaces.SubjectItemClickListener;
import com.pelraria.csi.utils.AppConstants;
import com.pelraria.csi.utils.Preferences;

import com.pelraria.csi.webservice.WebInterface;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NewVideoSubjectActivity extends AppCompatActivity implements SubjectItemClickListener {

	RecyclerView  mRecyclerView;
	StudentSubjectAdapter     mAdapter;
	ProgressDialog progressDialog;
	/**
	 * Starts empty and is passed to the adapter in bindViews; getSubjects later replaces this
	 * reference with the parsed list, and onSubjectClick reads whichever list was stored last.
	 */
	ArrayList<VideoSubject> mSubjectList = new ArrayList<>();
	TextView                 emptyText;
	private WebInterface webInterface;
	private Gson              mGson;
	private Preferences       pref;
	private SharedPreferences preferences;
	private String classId     = "";
	private int    sectionId   = 1;
	private ImageView bannerImage;

	private void bindViews(){
		mRecyclerView = findViewById(R.id.recyclerView);
		bannerImage = findViewById(R.id.banner);
		emptyText = findViewById(R.id.empty_text);
		// Two columns per row.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2);
		mRecyclerView.setLayoutManager(gridLayoutManager);
		mAdapter = new StudentSubjectAdapter(mSubjectList, R.layout.vertical_subject_grid_item,this);
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setClickListener(this);

	}


	private void getSubjects(){
		progressDialog.show();
		// The request URL is the stored base URL plus the subject path, and the class id comes
		// from Preferences; the progress dialog was made non-cancelable in init, so each callback
		// below must dismiss it.
		Call<ResponseBody> call = webInterface.getSubjects(pref.getUrl()+"index.php?mobile/get_subject_of_class/",pref.getClassId());
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				System.out.println("ViewLectureNotesActivity.onFailure");
				// Dismiss first so the error alert is not shown behind a spinner that can no
				// longer be closed.
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				showAlert("Unable to process you requesst.");
			}

			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				// Retrofit gives a null body for an unsuccessful HTTP status, which leads to the
				// third error message.
				if(response.body() != null){
					Gson gson = new Gson();
					String apiResponse = null;
					try {
						// The body can be read only once; a read failure goes to the IOException
						// branch and the second error message.
						apiResponse = response.body().string();
						Log.e("subjectersponse",apiResponse);
						JSONArray jsonArray = null;
						try {
							// The body must be a top-level JSON array; an object or malformed text
							// throws JSONException and shows the first error message, and a valid
							// array is converted back to text for Gson.
							jsonArray = new JSONArray(apiResponse);
							mSubjectList = gson.fromJson(jsonArray.toString(),new TypeToken<List<VideoSubject>>(){}.getType());
							// An empty array, "[]", hides the grid and shows the empty text; the
							// adapter is only updated when there is at least one subject.
							if(mSubjectList.isEmpty()){
								emptyText.setVisibility(View.VISIBLE);
								mRecyclerView.setVisibility(View.GONE);
							}else{
								emptyText.setVisibility(View.GONE);
								mRecyclerView.setVisibility(View.VISIBLE);
								mAdapter.updateData(mSubjectList);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							showAlert("Unknown error occurred.1");
						}
					} catch (IOException e) {
						e.printStackTrace();
						showAlert("Unknown error occurred.2");
					}
				}else{
					showAlert("Unknown error occurred.3");
				}
			}
		});
	}

	private void init(){
		pref = new Preferences(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		mGson = new Gson();
		preferences = getApplicationContext().getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE);

		try {
			classId = pref.getVideoClassId(AppConstants.PELRARIA_VIDEOS);
			// A stored user id with a login type of "Registered User" (case ignored) overrides the
			// stored video class id with "10".
			if(preferences.getString("USERID",null) != null && preferences.getString("LOGINTYPE",null).equalsIgnoreCase("Registered User")){
				classId = "10";
			}
			System.out.println("CommunityVideosActivity.init "+classId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	private void initRetrofit(){
		String baseUrl = pref.getUrl();
		// The same condition swaps the base URL for a fixed registration host; Retrofit rejects a
		// base URL that does not end in a slash, so the stored URL must end in one.
		if(preferences.getString("USERID",null) != null && preferences.getString("LOGINTYPE",null).equalsIgnoreCase("Registered User")){
			baseUrl = "https://school-portal.example/register/";
		}
		OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(baseUrl)
				.client(okHttpClient)
				.addConverterFactory(GsonConverterFactory.create())
				.build();
		webInterface = retrofit.create(WebInterface.class);
	}

	/**
	 * The single "Ok" button has no listener and only closes the dialog.
	 */
	final void showAlert(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton("Ok",null);
		builder.create().show();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_subject);
		// bindViews must come first so that setContentView has already inflated the views it looks
		// up.
		bindViews();
		init();
		initRetrofit();
		getSubjects();
	}




	@Override
	public void onSubjectClick(View view, int position) {
			Intent intent = new Intent(this,NewVideoListPageActivity.class);
			// position is the adapter index and maps straight into mSubjectList; the subject id
			// travels under the "type" key.
			intent.putExtra("type",mSubjectList.get(position).getSubjectId()); //Subject Id
			intent.putExtra("position",position);
			intent.putExtra("SUBJECT_NAME",mSubjectList.get(position).getName());
			startActivity(intent);
			// Must run right after startActivity to replace the default transition with a slide
			// from the right.
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}

}
