package shopserver;

/** Routes of the shop backend stand-in (see ShopServer). */
public class OrderRoutes {
	private final ShopServer server;

	OrderRoutes(ShopServer server) {
		this.server = server;
	}
}
