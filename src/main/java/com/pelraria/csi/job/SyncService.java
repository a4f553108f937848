/*
 * On each start command, opens the default Realm and prints how many SyncModel records are not yet
 * synced; it does nothing else with them. Binding is not supported, and onBind throws.
 */
package com.pelraria.csi.job;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelraria.csi.dbmodels.SyncModel;

import io.realm.Realm;
import io.realm.RealmResults;

public class SyncService extends Service {

    private Realm realm;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        getData();
        return super.onStartCommand(intent, flags, startId);
    }

    private void getData() {
        realm = Realm.getDefaultInstance();

        // Filters on the Realm field named isSynced; only records still false are counted.
        RealmResults<SyncModel> syncModels = realm.where(SyncModel.class).equalTo("isSynced", false).findAll();

        System.out.println("SyncJob.getData  ++==" + syncModels.size());
    }

    public Runnable mRunnable = null;
    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
