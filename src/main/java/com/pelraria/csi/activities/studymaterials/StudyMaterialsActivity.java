/*
 * Menu of three study-material sections, notes, question papers and videos, that opens either a
 * school screen or a community screen for each. onCreate reads the community flag before binding
 * views, and that one flag then picks both the caption and every target activity in onClick. Each
 * launch and the back press replace the default transition with app animation resources.
 */
package com.pelraria.csi.activities.studymaterials;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.csi.R;

public class StudyMaterialsActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView _tvFrom;
    private RelativeLayout _rlLectureNotes,_rlQuestionPapers,_rlLectureVideos;
    /**
     * Defaults to false, so a launch without the community extra behaves as the school view.
     */
    private boolean isFromCommunity=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_materials);

        if (getIntent().hasExtra("community")){

            isFromCommunity=getIntent().getBooleanExtra("community",false);

        }

        // Views are bound before the caption is set, since _tvFrom is null until bindViews runs.
        bindViews();

        if(isFromCommunity){
            _tvFrom.setText(getString(R.string.from_community));
        }else{
            _tvFrom.setText(getString(R.string.from_my_school));
        }

    }

    private void bindViews() {
        _tvFrom=findViewById(R.id.tv_from);
        _rlLectureNotes=findViewById(R.id.lecture_notes);
        _rlQuestionPapers=findViewById(R.id.question_papers);
        _rlLectureVideos=findViewById(R.id.lecture_videos);

        // The activity handles all three clicks itself and tells them apart by view id in onClick.
        _rlLectureNotes.setOnClickListener(this);
        _rlQuestionPapers.setOnClickListener(this);
        _rlLectureVideos.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(2130771989, 2130771992);
    }

    @Override
    public void onClick(View v) {

        Intent intent;
        // Each case builds the intent for its section from the flag, starts it and applies the
        // same animation pair; any other view id does nothing.
        switch (v.getId()){
            case R.id.lecture_notes:
                if(isFromCommunity){
                    intent=new Intent(this, CommunityNotesActivity.class);
                }else{
                    intent=new Intent(this, ViewLectureNotesActivity.class);
                }
                startActivity(intent);
                overridePendingTransition(2130771990, 2130771991);
                break;

            case R.id.question_papers:
                if(isFromCommunity){
                    intent=new Intent(this, CommunityQPapersActivity.class);
                }else{
                    intent=new Intent(this, InstitutionQuestionPapersActivity.class);
                }
                startActivity(intent);
                overridePendingTransition(2130771990, 2130771991);
                break;

            case R.id.lecture_videos:

                if(isFromCommunity){
                    intent=new Intent(this, CommunityVideosActivity.class);
                }else{
                    intent=new Intent(this,LectureVideosActivity.class);
                }
                startActivity(intent);
                overridePendingTransition(2130771990, 2130771991);
                break;

        }
    }
}
