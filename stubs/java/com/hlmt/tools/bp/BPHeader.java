// Stand-in for the HLMT meter SDK, which no registry serves: header of a blood-pressure meter's record data.
package com.hlmt.tools.bp;

public class BPHeader {
	private int currentUser;

	public BPHeader(int currentUser) { this.currentUser = currentUser; }

	public int getCurrentUser() { return currentUser; }
	public void setCurrentUser(int currentUser) { this.currentUser = currentUser; }
}
