// Replacement of the app's server: JUnit 4 rule that starts it and puts its data back before each test.
package stubserver;

import org.junit.rules.ExternalResource;

/** Use as {@code @Rule public StubServerRule server = new StubServerRule();}. */
public class StubServerRule extends ExternalResource {

	@Override
	protected void before() {
		StubServer.start();
		Data.reset();
	}
}
