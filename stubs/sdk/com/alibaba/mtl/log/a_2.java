// Stand-in for the Alibc SDK's logging helper: getContext() gives the application context. Nothing
// hands it one, so it asks the framework for the current application.
package com.alibaba.mtl.log;

import android.content.Context;

public class a_2 {
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
