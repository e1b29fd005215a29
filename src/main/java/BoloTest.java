/*
 * Sends each console line through a BoloClient to the host named in args[0], while a listener
 * thread prints incoming messages.
 */
import edu.princeton.cs.introcs.StdIn;

public class BoloTest
{

	public static void main(String[] args)
	{
		BoloClient client = new BoloClient(args[0]);
		new Thread(client).start();
		BoloClientListener listen = new BoloClientListener(client);
		new Thread(listen).start();
		while (true) {
			String input = StdIn.readLine();
			client.setData(input);
			
		}  

	}

}
