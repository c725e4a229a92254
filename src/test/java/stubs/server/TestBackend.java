package stubs.server;

/** Starts the backend stand-in once per test JVM on this machine's ports 80 and 443, where the
 *  test hosts file (-Djdk.net.hosts.file) sends every host that the app names. */
public final class TestBackend {
    private static BackendStub stub;

    private TestBackend() {}

    public static synchronized BackendStub start() throws Exception {
        if (stub == null) {
            stub = BackendStub.start(80, 443, BackendStub.sslContext(System.getProperty("stub.keystore"), "changeit"));
        }
        return stub;
    }
}
