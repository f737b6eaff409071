/* Part of the stand-in server (see StandInServer): the paths of the app's bbs area. */
package standin;

class NewsRoutes {
	static void add(StandInServer s) {
	}
}
