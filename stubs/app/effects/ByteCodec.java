package app.effects;

import java.util.Arrays;

/**
 * STAND-IN for the withheld decoder of the expected package name. It does not decode: it hands
 * back the given bytes as they are, so the package check fails closed (no streak effect, and
 * SwipeDetector.isTampered() is true).
 */
public final class ByteCodec {
	public static byte[] decode(byte[] input, int offset, int len, int flags) {
		return Arrays.copyOfRange(input, offset, offset + len);
	}
}
