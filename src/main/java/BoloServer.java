/*
 * Starts the relay server thread, which then loops receiving forever.
 */
import java.io.IOException;

public class BoloServer {


	public static void main(String[] args) throws IOException {

		new BoloServerThread2().start();
	}
}
