// Stand-in for the HLMT meter SDK, which no registry serves: parser of a meter's firmware version (message 2003, ASCII text).
package com.hlmt.android.bt.command;

import com.hlmt.tools.FirmwareVersion;

import java.nio.charset.StandardCharsets;

public class CommandGetVersion extends BTCommand {

	public static FirmwareVersion parseValuesHexData(byte[] data) {
		return new FirmwareVersion(new String(data, StandardCharsets.US_ASCII).trim());
	}
}
