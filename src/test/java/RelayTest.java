import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The UDP relay on this machine's loopback: the server and the console client.
 */
public class RelayTest {

	private PrintStream out = System.out;
	private ByteArrayOutputStream console = new ByteArrayOutputStream();

	@Before
	public void captureConsole() {
		System.setOut(new PrintStream(console, true));
	}

	@After
	public void restoreConsole() {
		System.setOut(out);
	}

	@Test
	public void typedLineComesBackThroughTheServer() throws Exception {
		BoloServer.main(new String[0]);
		PipedOutputStream typed = new PipedOutputStream();
		System.setIn(new PipedInputStream(typed));
		Thread client = new Thread(() -> BoloTest.main(new String[] { "localhost" }));
		client.setDaemon(true);
		client.start();
		typed.write("hello over there\n".getBytes());
		typed.flush();
		for (int i = 0; i < 300 && !console.toString().contains("hello over there"); i++) {
			Thread.sleep(10);
		}
		assertTrue(console.toString().contains("hello over there"));
	}

	@Test
	public void emptyHostPrintsTheUsage() {
		new BoloClient("");
		assertTrue(console.toString().contains("Usage: java BoloClient <hostname>"));
	}
}
