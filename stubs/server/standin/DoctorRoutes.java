/* Part of the stand-in server (see StandInServer): the paths of the app's doctor area. */
package standin;

class DoctorRoutes {
	static void add(StandInServer s) {
	}
}
