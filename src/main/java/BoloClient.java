import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.NoSuchElementException;

public class BoloClient implements Runnable {

	//variables for client
	private String data;//data
	private DatagramPacket packet;//packet for data
	private InetAddress address; //address to send to

	public static DatagramSocket socket; //socket

	private volatile boolean isFull = false;



	
	public BoloClient(String host) {
		// For an empty host it prints usage and returns without opening the socket or setting the
		// address.
		if (host.length()<=0) {
			System.out.println("Usage: java BoloClient <hostname>");
			return;
		}
		 
		try {
			// Binds local port 4445, the port BoloServerThread2 relays to. The socket is static,
			// so every instance shares it; a failed bind stops the client unless one is open.
			socket = new DatagramSocket(4445);

		} catch (IOException e) {
			if (socket == null)
				throw new UncheckedIOException(e);
		}
		try {
			address = InetAddress.getByName(host);
		}catch (UnknownHostException u) {
				System.out.println("Unknown Group 230.0.0.1  Will close");

			} catch (IOException e)	{}



	}



	public void run(){
		while (true) {

			try
			{
				// Polls every 10 ms for a send requested through setData.
				Thread.sleep(10);
			} catch (InterruptedException e)
			{
				System.out.println("Error sleeping");
			}
			if (isFull){
				try {
					byte buf[] = data.getBytes();
					packet = new DatagramPacket(buf, buf.length, address, 4446);
					socket.send(packet);
					// The flag is cleared only after a successful send, so a failed send is tried
					// again on the next poll.
					isFull = false;
				} catch (IOException e) {
					System.out.println("Packet Failed to Send");
				}catch (NoSuchElementException n) {
					System.out.println(n);
				} 

			}  

		}


	}

	public void setData(String d) {
		data = d;
		isFull = true;
	}


	public DatagramSocket getSocket() {
		return socket;
	}




}
