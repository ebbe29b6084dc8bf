/*
 * A background thread fetches the public IP as text from a web service every 100 seconds and
 * appends a timestamped line to ip-log.txt whenever the returned value differs from the previous
 * one. Meanwhile the main thread reads numbers from the console until the user enters 1, which
 * stops the polling thread.
 */
import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.InputMismatchException;
import java.util.Scanner;

class First extends Thread {
	
	public void run()
	{
		int  Robit = 0;

				String	lastip="0.0.0.0";
				// Robit is never changed, so this loop runs until main stops the thread.
				while (Robit==0) {
					
				
			try {
				URL mySite = new URL("http://ip-service.example/ip.php"); //MySite link
				try (BufferedReader in = new BufferedReader(new InputStreamReader(mySite.openStream()))) {
				String InputString;
				while((InputString = in.readLine()) != null){
					Boolean ipcheck = false;
					ipcheck = InputString.equalsIgnoreCase(lastip);
					if (!ipcheck)
					{
				System.out.println("Working! IP adress write to ip-log.txt! Now your IP is " + InputString);
					// Append mode keeps earlier entries, and each entry has the form "date  time
					// ---IP".
					try (FileWriter fw = new FileWriter("ip-log.txt", true)) {
					SimpleDateFormat formatForDateNow = new SimpleDateFormat("dd-MMM-yy  HH:mm ");
					String dataipadr = formatForDateNow.format(Calendar.getInstance().getTime()); 
					fw.write(dataipadr);
					fw.write("---");
					fw.write(InputString);
					fw.write("\n");
					}
					catch(IOException ioe)
					{
					System.out.println("Error writing ip-log.txt");
					}
					}
					// Updated after every line, so each line is compared with the one read just
					// before it.
					lastip = InputString;
				
				}
				}
			} catch (MalformedURLException e) {
				System.out.println("error");
			}
			catch (IOException e) {
				System.out.println("Connection error");
			}
		// The sleep also runs after a connection error, so a failed fetch is retried on the next
		// cycle.
		try {
			Thread.sleep(100000); //тут указываем кол-во милисекунд , через которое запустится тред
		
		} catch (InterruptedException e) {
			
			e.printStackTrace();
		} 
				}
	}
}

public class first {
	public static void main(String[] args) throws InterruptedException 

	{
		System.out.println("IP Log programm is running! v 0.0.1a. For exit enter number 1 and press Enter!");
		Thread  PollingThread = new First();
		PollingThread.start();

		int Command = 0;
		while (Command == 0 ) { 
			
		{
			Scanner sc = new Scanner(System.in);
			
			try
			{
				Command = sc.nextInt();
				// Any other number, or any non-numeric input, sets Command to 0 so the prompt
				// repeats.
				if (Command == 1)
				{ 
					System.out.println("Your enter 1 programm will close! GoodBye!");
					PollingThread.stop();					
				}
				else
				{
					Command = 0; System.out.println("Unknown command! To exit enter 1 !");
				}
			} 
			
			catch(InputMismatchException ee)
			{
			Command = 0; System.out.println("Unknown command! To exit enter 1 !");
			
			}
		}
		}
	}
}
