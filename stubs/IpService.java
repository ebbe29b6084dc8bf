// Stands in for the IP service: answers /ip.php with the caller's address.
// Start: java stubs/IpService.java 8080
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class IpService {
	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/ip.php", exchange -> {
			byte[] body = exchange.getRemoteAddress().getAddress().getHostAddress().getBytes();
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
	}
}
