package com.dravilix.photonamewallpaper.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtilities {
	/**
	 * Closes the stream; a null stream and an error while closing are ignored.
	 */
	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}
}
