package com.prisadex.lealcoach;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StubServer;

/**
 * Robolectric runner that starts the stub server once per JVM, before any application is created,
 * and points the app's three addresses (API, images, OSS endpoint) at it; each test starts from the
 * seed. The server's classes are shared with the sandbox, so a test reads the same server state that
 * the app talks to.
 */
public class AppTestRunner extends RobolectricTestRunner {

    private static StubServer server;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        startServer();
    }

    static synchronized void startServer() {
        if (server == null) {
            server = StubServer.start(0);
            String address = "http://127.0.0.1:" + server.port();
            System.setProperty("lealcoach.base_url", address + "/");
            System.setProperty("lealcoach.img_url", address + "/");
            // By host name: with an IP endpoint the OSS SDK 2.9.5 sends a null Host header (it expects
            // ClientConfiguration.setIpWithHeader) and fails before any request goes out.
            // LiteralInetAddressUtils (robolectric.properties) keeps the SDK from taking "localhost" for an IP.
            System.setProperty("lealcoach.oss_endpoint", "http://localhost:" + server.port());
        }
    }

    @Override
    protected Statement methodBlock(FrameworkMethod method) {
        final Statement test = super.methodBlock(method);
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                server.reset();
                test.evaluate();
            }
        };
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver")
                .build();
    }
}
