/*
 * Sets up the whole process: onCreate builds the Dagger object graph from getModules, points the
 * SAX driver property at the XmlPull SAX2 driver and starts the transaction upload and RFID tag
 * list services, while inject fills dependencies from that single graph.
 */
package com.garbevia.donations;

import android.app.Application;
import android.content.Intent;

import com.garbevia.donations.services.RFIDTagListService;
import com.garbevia.donations.services.TransactionUploadService;

import dagger.ObjectGraph;

import java.util.Arrays;
import java.util.List;

public class DonationsApp extends Application {
    private ObjectGraph objectGraph;

    private Intent transactionUploadServiceIntent;
    private Intent rfidTagListServiceIntent;

    @Override public void onCreate() {
        super.onCreate();
        // The graph must exist before any inject call, so it is created first.
        objectGraph = ObjectGraph.create(getModules().toArray());
        System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");

        transactionUploadServiceIntent = new Intent(this, TransactionUploadService.class);
        startService(transactionUploadServiceIntent);

        rfidTagListServiceIntent = new Intent(this, RFIDTagListService.class);
        startService(rfidTagListServiceIntent);
    }

    @Override
    public void onTerminate() {
        // onTerminate is not called on production devices, so in normal use the services are not
        // stopped here.
        stopService(transactionUploadServiceIntent);
        stopService(rfidTagListServiceIntent);
        super.onTerminate();
    }

    protected List<Object> getModules() {
        return Arrays.asList(new DonationsModule(this));
    }

    public void inject(Object object) {
        objectGraph.inject(object);
    }
}
