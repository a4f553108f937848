/*
 * Entry screen for study materials with two tiles that both open StudyMaterialsActivity and differ
 * only in the community extra: false for the school tile, true for the community tile. Each launch
 * and the back press replace the default transition with app animation resources.
 */
package com.pelraria.csi.activities.studymaterials;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.pelraria.csi.R;

public class StudyMaterialDashboardActivity extends AppCompatActivity {
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(2130771989, 2130771992);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_material_dashboard);

        findViewById(R.id.my_school_chart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StudyMaterialDashboardActivity.this, StudyMaterialsActivity.class);
                // false makes StudyMaterialsActivity route its sections to the school's own
                // screens.
                intent.putExtra("community", false);
                startActivity(intent);

                overridePendingTransition(2130771990, 2130771991);
            }
        });

        findViewById(R.id.community_chart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StudyMaterialDashboardActivity.this, StudyMaterialsActivity.class);
                // true switches StudyMaterialsActivity to the community screens and its community
                // caption.
                intent.putExtra("community", true);
                startActivity(intent);

                overridePendingTransition(2130771990, 2130771991);
            }
        });


    }
}
