// Stand-in for the HLMT meter SDK, which no registry serves: a meter's firmware version.
package com.hlmt.tools;

public class FirmwareVersion {
	private final String versionInfo;

	public FirmwareVersion(String versionInfo) { this.versionInfo = versionInfo; }

	public String getVersionInfo() { return versionInfo; }
}
