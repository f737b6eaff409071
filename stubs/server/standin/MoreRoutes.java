/* Part of the stand-in server (see StandInServer): the paths of the app's more area. */
package standin;

class MoreRoutes {
	static void add(StandInServer s) {
	}
}
