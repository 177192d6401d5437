package com.obdario.yhhd.driver;

import com.obdario.yhhd.server.Backend;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs the app's tests under Robolectric with one backend stand-in per JVM. The server package and
 * this runner are left to the JVM's class loader, so every sandbox shares the one server; the app
 * finds it through the settings yhhd.api.base and yhhd.oss.base.
 */
public class AppRunner extends RobolectricTestRunner {
    private static Backend backend;

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        backend();
    }

    public static synchronized Backend backend() {
        if (backend == null) {
            backend = new Backend();
            backend.start(0);
            System.setProperty("yhhd.api.base", backend.apiBase());
            System.setProperty("yhhd.oss.base", backend.ossBase());
            if (System.getProperty("yhhd.location") == null) {
                System.setProperty("yhhd.location", "30.572815,104.066801,四川省成都市武侯区天府大道");
            }
        }
        return backend;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.obdario.yhhd.server")
                .doNotAcquirePackage("com.google.gson")
                .doNotAcquireClass(AppRunner.class.getName())
                .build();
    }
}
