package shopserver;

/** Routes of the shop backend stand-in (see ShopServer). */
public class CatalogRoutes {
	private final ShopServer server;

	CatalogRoutes(ShopServer server) {
		this.server = server;
	}
}
