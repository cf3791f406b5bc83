package brareza.Api;

public class AntiswearPlugin {
	/**
	 * Gets the Antiswear Api to use it in your plugin and integrate AntiSwear with your plugin
	 * @return an AntiswearApi Object that is then used for interfacing with AntiSwear
	 */
	public AntiswearApi getApi() {
		// Each call returns a new object, but every instance reads the same shared
		// AntiSwear.instance config.
		return new AntiswearApi();
	}
}
