// Stand-in for the app's backend server, which is not available: starts it for a test run.
package standin;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the backend stand-in before the first test, outside Robolectric's sandbox, so that one
 * server with one state serves the whole run.
 */
public class BackendListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        Backend.startOnce();
    }
}
