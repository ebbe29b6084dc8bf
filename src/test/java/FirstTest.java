/*
 * Tests a console IP logger by swapping System.out and System.in and by pointing Java's HTTP
 * traffic at a local port through the proxy system properties, then checking printed text and the
 * ip-log.txt file. Each test starts with the log deleted, and afterwards the streams are restored
 * and the log is deleted again. Poller tests start the logger thread and inspect results only once
 * it sleeps.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FirstTest {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final File log = new File("ip-log.txt");
	private PrintStream savedOut;
	private InputStream savedIn;

	@Before
	public void setUp() {
		savedOut = System.out;
		savedIn = System.in;
		System.setOut(new PrintStream(out, true));
		log.delete();
	}

	@After
	public void tearDown() {
		System.setOut(savedOut);
		System.setIn(savedIn);
		log.delete();
	}

	private static void useProxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/**
	 * Binding port 0 gets a free port, and closing the socket on return leaves nothing listening
	 * there, so proxied requests to it are refused.
	 */
	private static int closedPort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** Starts the poller and returns once it sleeps, when its one poll is read and logged. */
	private static void pollOnce(int port) throws InterruptedException {
		useProxy(port);
		First poller = new First();
		poller.setDaemon(true);
		poller.start();
		// Polls every 50 ms, and the test timeout ends the wait if the thread never sleeps.
		while (poller.getState() != Thread.State.TIMED_WAITING)
			Thread.sleep(50);
	}

	/** Like a terminal: hands out at most one line per read and never reports more as available. */
	private static InputStream typed(String lines) {
		byte[] data = lines.getBytes();
		return new InputStream() {
			private int pos;

			public int read() {
				return pos < data.length ? data[pos++] : -1;
			}

			public int read(byte[] b, int off, int len) {
				if (pos >= data.length)
					return -1;
				int n = 0;
				// Stops after copying a newline: it checks the previous byte, and n == 0 lets a
				// line's first byte through. For example, "abc\n2\n" read with len 100 yields
				// "abc\n" and then "2\n".
				while (n < len && pos < data.length && (n == 0 || data[pos - 1] != '\n'))
					b[off + n++] = data[pos++];
				return n;
			}
		};
	}

	@Test(timeout = 20000)
	public void mainAnswersCommandsUntilOneIsEntered() throws Exception {
		useProxy(closedPort());
		System.setIn(typed("abc\n2\n1\n"));
		first.main(new String[0]);
		String printed = out.toString();
		assertTrue(printed.startsWith("IP Log programm is running!"));
		// A limit of -1 keeps trailing empty pieces, so pieces minus one counts the occurrences,
		// one each for "abc" and "2".
		assertEquals(2, printed.split("Unknown command! To exit enter 1 !", -1).length - 1);
		assertTrue(printed.contains("Your enter 1 programm will close! GoodBye!"));
	}

	@Test(timeout = 20000)
	public void pollerLogsEachNewAddressOnce() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ip.php", exchange -> {
			// The repeated first address must be logged only once, giving two lines.
			byte[] body = "203.0.113.1\n203.0.113.1\n198.51.100.2\n".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			pollOnce(server.getAddress().getPort());
		} finally {
			server.stop(0);
		}
		List<String> lines = Files.readAllLines(log.toPath());
		assertEquals(2, lines.size());
		// Matches two digits, a dash, a word, a dash and two digits, then two spaces, hh:mm and
		// the address after three dashes.
		assertTrue(lines.get(0).matches("\\d\\d-\\w+-\\d\\d  \\d\\d:\\d\\d ---203\\.0\\.113\\.1"));
		assertTrue(lines.get(1).endsWith("---198.51.100.2"));
	}

	@Test(timeout = 20000)
	public void pollerReportsUnreachableService() throws Exception {
		pollOnce(closedPort());
		assertTrue(out.toString().contains("Connection error"));
		assertFalse(log.exists());
	}
}
