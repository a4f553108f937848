package com.pelraria.csi.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * A student's fees and payments. Only its name is needed so far (the admin home's unused side-menu
 * handlers name it); the student home's step writes the screen.
 */
public class StudentAccountingActivity extends AppCompatActivity {
}
