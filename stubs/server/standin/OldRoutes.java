/* Part of the stand-in server (see StandInServer): the paths of the app's legacy area. */
package standin;

class OldRoutes {
	static void add(StandInServer s) {
	}
}
