/* Part of the stand-in server (see StandInServer): the paths of the app's detection area. */
package standin;

class MeasureRoutes {
	static void add(StandInServer s) {
	}
}
