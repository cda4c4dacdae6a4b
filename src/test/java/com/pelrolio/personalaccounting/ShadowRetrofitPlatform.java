package com.pelrolio.personalaccounting;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;

/**
 * Robolectric, the app's host here, runs on a JVM, so Retrofit takes itself to be off Android and
 * calls back on OkHttp's threads. On a device it finds Dalvik and calls back on the main thread, as
 * the app's bank screens expect: this picks Retrofit's own Android platform, as a device does.
 * Registered for every test and the start in robolectric.properties.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {

    @Implementation
    protected static Object findPlatform() throws ReflectiveOperationException {
        Constructor<?> android = Class.forName("retrofit2.Platform$Android").getDeclaredConstructor();
        android.setAccessible(true);
        return android.newInstance();
    }
}
