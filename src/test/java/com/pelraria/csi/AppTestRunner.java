package com.pelraria.csi;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import javax.net.ssl.SSLContext;

import server.BackendServer;

/**
 * Starts the backend stand-in once per JVM, before Robolectric puts Conscrypt first (SunJSSE must
 * be initialised before that, or the in-JVM HTTPS server dies), and keeps the server's classes
 * out of the sandbox so that tests and server share one instance.
 */
public class AppTestRunner extends RobolectricTestRunner {
    static {
        try {
            SSLContext.getDefault().createSSLEngine();
            BackendServer.start();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("server.")
                .doNotAcquirePackage("com.google.gson.")
                .build();
    }
}
