/* Part of the stand-in server (see StandInServer): the paths of the app's archive area. */
package standin;

class ArchiveRoutes {
	static void add(StandInServer s) {
	}
}
