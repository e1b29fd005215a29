import java.io.IOException;
import java.net.DatagramSocket;

/**
 * Base of the server thread: a named thread holding the socket that players send to, on port
 * 4446, the port BoloClient sends to.
 */
public class BoloServerThread extends Thread {

	protected DatagramSocket socket; //!< socket the server receives on and sends from

	/**
	 * Opens the server socket on port 4446.
	 * 
	 * @param name name of the thread
	 * @throws IOException If the socket fails to open.
	 */
	public BoloServerThread(String name) throws IOException {
		super(name);
		socket = new DatagramSocket(4446);
	}
}
