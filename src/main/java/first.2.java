import java.util.InputMismatchException;
import java.util.Scanner;

public class first {
	public static void main(String[] args) throws InterruptedException 

	{
		System.out.println("IP Log programm is running! v 0.0.1a. For exit enter number 1 and press Enter!");
		Thread  MainThread = null;
		MainThread = new First();
		MainThread.start();

		int Command = 0;
		// Command is reset to 0 for any input other than 1, so only 1 ends this loop.
		while (Command == 0 ) { 
			
		{
			Scanner sc = new Scanner(System.in);
			
			try
			{
				Command = sc.nextInt();
				if (Command == 1)
				{ 
					System.out.println("Your enter 1 programm will close! GoodBye!");
					// Halts the polling thread; main then returns because Command stays 1.
					MainThread.stop();					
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
