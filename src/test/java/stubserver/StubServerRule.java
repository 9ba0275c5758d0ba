package stubserver;

import org.junit.rules.ExternalResource;

/**
 * Starts the stand-in server (stubs/server) before a test class, once per test run:
 * {@code @ClassRule public static final StubServerRule SERVER = new StubServerRule();}
 */
public class StubServerRule extends ExternalResource {

    @Override
    protected void before() {
        StubServer.start();
    }
}
