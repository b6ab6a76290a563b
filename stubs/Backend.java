// Stand-in for the services behind the gateway, which can't be had here: on port 9090 it answers
// every request with its method, path and the x-bs-session-id and x-bs-custom-header it received.
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;

public class Backend {
	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(9090), 0);
		server.createContext("/", exchange -> {
			byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
					+ "\nx-bs-session-id: " + exchange.getRequestHeaders().getFirst("x-bs-session-id")
					+ "\nx-bs-custom-header: " + exchange.getRequestHeaders().getFirst("x-bs-custom-header") + "\n").getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}
}
