package stats;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.Consumer;

/**
 * Stand-in for the stats server that Utility.PostStat reports to: it answers every request with
 * 200 and hands on the query it received. Run: java stubs/stats/StatsServer.java PORT
 */
public class StatsServer {

	public static HttpServer start(int port, Consumer<String> onQuery) throws IOException {
		HttpServer Server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		Server.createContext("/", exchange -> {
			onQuery.accept(exchange.getRequestURI().getRawQuery());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		Server.start();
		return Server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), System.out::println);
	}
}
