/*
 * Application subclass that keeps its running instance in a static field for global access and
 * sets the logging tag when the process starts.
 */
package dg.widgets.battery3d.r3;

import android.app.Application;

import dg.lib.util.Logger;

public class Global extends Application {

    private static Global instance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        Logger.setTag(LOG_TAG);
    }

    public static Global getInstance() {
        if (instance == null)
            throw new IllegalStateException("Application not created yet!");
        return instance;
    }

    public static final String LOG_TAG = "3D Battery";

}
