/*
 * Initialises RushORM once per process, before any activity runs. It registers AppUser as a
 * persisted class and adds the model package to the configuration, so AppUser records can be
 * loaded and saved from the first screen on.
 */
package com.garlerix.notepadfree;

import android.app.Application;

import com.garlerix.notepad.model.AppUser;

import java.util.ArrayList;
import java.util.List;

import co.uk.rushorm.android.AndroidInitializeConfig;
import co.uk.rushorm.android.RushAndroid;
import co.uk.rushorm.core.Rush;

/**
 * Starts RushORM, which keeps the AppUser record, before any activity runs.
 */
public class NPApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        AndroidInitializeConfig config = new AndroidInitializeConfig(getApplicationContext());
        List<Class<? extends Rush>> classes = new ArrayList<Class<? extends Rush>>();
        classes.add(AppUser.class);
        config.setClasses(classes);
        config.addPackage("com.garlerix.notepad.model");
        RushAndroid.initialize(config);
    }
}
