/*
 * Runs the UDP relay on the loopback address: starts the server, feeds a typed line to the console
 * client through a pipe and checks that it comes back on the captured console, then that lines
 * from five other loopback addresses reach the client. System.out is swapped for a buffer before
 * each test and restored after it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.UncheckedIOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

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
		// a client whose port is taken stops at once
		try (DatagramSocket taken = new DatagramSocket(4445)) {
			// Port 4445 is held here, so the client cannot take it and throws as it is built.
			assertThrows(UncheckedIOException.class, () -> new BoloClient("localhost"));
		}
		BoloServer.main(new String[0]);
		PipedOutputStream typed = new PipedOutputStream();
		System.setIn(new PipedInputStream(typed));
		Thread client = new Thread(() -> BoloTest.main(new String[] { "localhost" }));
		// A daemon thread does not keep the JVM running after the test ends.
		client.setDaemon(true);
		client.start();
		typed.write("hello over there\n".getBytes());
		typed.flush();
		// Polls every 10 ms, about three seconds at most.
		for (int i = 0; i < 300 && !console.toString().contains("hello over there"); i++) {
			Thread.sleep(10);
		}
		assertTrue(console.toString().contains("hello over there"));

		// five more players on other loopback addresses; all copies land on the client's port
		for (int k = 2; k <= 6; k++) {
			try (DatagramSocket player = new DatagramSocket(0, InetAddress.getByName("127.0.0." + k))) {
				byte[] line = ("player " + k).getBytes();
				player.send(new DatagramPacket(line, line.length, InetAddress.getLoopbackAddress(), 4446));
			}
		}
		for (int i = 0; i < 300 && copies("player 6") < 6; i++) {
			Thread.sleep(10);
		}
		assertEquals(6, copies("player 6"));
	}

	private int copies(String line) {
		// Split with limit -1 keeps trailing empty parts, so n copies always give n + 1 parts:
		// "xAyA" split on "A" gives "x", "y" and "", three parts for two copies.
		return console.toString().split(line, -1).length - 1;
	}

	@Test
	public void emptyHostPrintsTheUsage() {
		// An empty host name brings the usage line onto the console.
		new BoloClient("");
		assertTrue(console.toString().contains("Usage: java BoloClient <hostname>"));
	}
}
