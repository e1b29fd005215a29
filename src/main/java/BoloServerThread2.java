import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Server thread that receives datagrams from players, remembers each new sender address
 * and relays every received message to the known players.
 */
public class BoloServerThread2 extends BoloServerThread {

	private boolean old; //!< whether a player is old or not
	private int count=0;
	private long FIVE_SECONDS = 5000; //!< timer for server

	/**
	 * Opens a new instance of the server thread and sets the name of it to server.
	 * 
	 * @throws IOException If the server fails to open.
	 */
	public BoloServerThread2() throws IOException {
		super("Bolo Server");
	}

	/**
	 * Receives packets forever, records new sender addresses and forwards each packet
	 * to the recorded players on port 4445.
	 */
	public void run() {

		// The six slots are pre-filled so the toString comparison below never meets a null slot.
		InetAddress[] group = new InetAddress[6];

		for(int i=0;i<6;i++){
			try {
				group[i] = InetAddress.getByName("0");
			} catch (UnknownHostException u) {
				System.out.println(u);
			}
		}

		while (true) {

			try {

				byte[] buf = new byte[256];    

				// receive request
				DatagramPacket inpacket = new DatagramPacket(buf, buf.length);
				socket.receive(inpacket);

				// add the inet address of the player to the group in the next closest open place
				String input = new String(inpacket.getData(),0,inpacket.getLength());
				InetAddress sender = inpacket.getAddress();
				old = false;


				// A sender counts as known when its address text matches any slot, ignoring case.
				for (int i=0;i<6;i++){
					if (sender.toString().equalsIgnoreCase(group[i].toString())) {
						old = true;
					}
				}
				if (!old) {
					// count is the number of slots that receive relays and stops growing at 6.
					// Later new senders all write slot 5.
					group[Math.min(count, 5)] = sender;
					count ++;
					if (count >=6){
						count = 6;
					}
					old = true;
				}

				// The message is re-encoded from the decoded String with the platform default
				// charset.
				buf = input.getBytes();
				// The sender is included, so each player also receives its own message back.
				for (int i=0;i<count;i++)
				{
					// Port 4445 matches the port BoloClient binds.
					DatagramPacket outpacket = new DatagramPacket(buf, buf.length, group[i],4445);
					socket.send(outpacket);
				}

			} catch (IOException e) {
			}
		}

	}

}
