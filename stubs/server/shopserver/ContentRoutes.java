package shopserver;

/** Routes of the shop backend stand-in (see ShopServer). */
public class ContentRoutes {
	private final ShopServer server;

	ContentRoutes(ShopServer server) {
		this.server = server;
	}
}
