package shopserver;

/** Routes of the shop backend stand-in (see ShopServer). */
public class AccountRoutes {
	private final ShopServer server;

	AccountRoutes(ShopServer server) {
		this.server = server;
	}
}
