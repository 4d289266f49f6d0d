// Stand-in for the Sophix hot-fix SDK (not served): the manifest's Application. It creates the
// real Application named by the @SophixEntry class nested in the subclass, attaches it to the same
// base context and runs its onCreate. Activity-lifecycle callbacks the real application registers
// on itself are moved onto this one, because the system reports activity lifecycles only to the
// registered Application.
package com.taobao.sophix;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SophixApplication extends Application {

    private Application realApplication;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Class<? extends Application> entry = findEntryClass();
        if (entry == null) {
            return;
        }
        try {
            realApplication = entry.getDeclaredConstructor().newInstance();
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(realApplication, base);
        } catch (Exception e) {
            throw new IllegalStateException("cannot start " + entry.getName(), e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (realApplication != null) {
            realApplication.onCreate();
            moveActivityLifecycleCallbacks();
        }
    }

    private Class<? extends Application> findEntryClass() {
        for (Class<?> c = getClass(); c != null && c != SophixApplication.class; c = c.getSuperclass()) {
            for (Class<?> nested : c.getDeclaredClasses()) {
                SophixEntry entry = nested.getAnnotation(SophixEntry.class);
                if (entry != null) {
                    return entry.value();
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void moveActivityLifecycleCallbacks() {
        try {
            Field field = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
            field.setAccessible(true);
            List<ActivityLifecycleCallbacks> callbacks = (List<ActivityLifecycleCallbacks>) field.get(realApplication);
            List<ActivityLifecycleCallbacks> moved;
            synchronized (callbacks) {
                moved = new ArrayList<>(callbacks);
                callbacks.clear();
            }
            for (ActivityLifecycleCallbacks callback : moved) {
                registerActivityLifecycleCallbacks(callback);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot move activity lifecycle callbacks", e);
        }
    }
}
