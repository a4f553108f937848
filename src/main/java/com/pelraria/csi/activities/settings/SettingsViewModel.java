/*
 * Gives a screen access to the Room class table: the constructor fetches the DAO from the app
 * database once, and insertClassDetails passes a ClassEntity straight to it.
 */
package com.pelraria.csi.activities.settings;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import com.pelraria.csi.room.AppDatabase;
import com.pelraria.csi.room.dao.ClassDao;
import com.pelraria.csi.room.entity.ClassEntity;

public class SettingsViewModel extends AndroidViewModel {

    private ClassDao classDao;

    public SettingsViewModel(@NonNull Application application) {
        super(application);
        AppDatabase db = AppDatabase.getDatabase(application);
        classDao = db.classDao();

    }

    public void insertClassDetails(ClassEntity item) {
        classDao.insert(item);
    }
}
