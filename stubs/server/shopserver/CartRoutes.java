package shopserver;

/** Routes of the shop backend stand-in (see ShopServer). */
public class CartRoutes {
	private final ShopServer server;

	CartRoutes(ShopServer server) {
		this.server = server;
	}
}
