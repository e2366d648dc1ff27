// Replacement of the app's server: JUnit 4 rule that starts it and puts its data back before each test.
package stubserver;

import org.junit.rules.ExternalResource;

/** Use as {@code @Rule public StubServerRule server = new StubServerRule();} (or as a @ClassRule plus reset()). */
public class StubServerRule extends ExternalResource {

	@Override
	protected void before() {
		StubServer.start();
		Data.reset();
	}

	public void reset() {
		Data.reset();
	}
}
