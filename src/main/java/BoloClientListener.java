/*
 * Receives datagrams on the client's socket in an endless loop and keeps only the latest message
 * text, setting a flag that isData reports and printing each message.
 */
import java.io.IOException;
import java.net.DatagramPacket;

public class BoloClientListener implements Runnable
{
	BoloClient c;
	boolean isData;
	String data;
	
	public BoloClientListener(BoloClient client) {
		c = client;
	}

	public void run() {
		while(true){
			try {
				// Any datagram longer than 256 bytes is truncated to fit this buffer.
				byte rec[] = new byte[256];
				DatagramPacket packet = new DatagramPacket(rec, rec.length);
				c.getSocket().receive(packet);
				String received = new String(packet.getData(),0,packet.getLength());
				data = received;
				System.out.println(received);
				isData = true;
			
				
			} catch (IOException e) {
				System.out.println("No packet to recieve or failed recieve");
			}
		}
	}
	
	public boolean isData() {
		if (isData) {
			return true;
		}
		return false;
	}
	
	public String getData() {
		return data;
	}




}
