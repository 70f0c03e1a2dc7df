/*
 * Converts a Serializable object to a single-line Base64 string of its Java serialized bytes and
 * back, so it can be kept as preference text. NO_WRAP is used both ways, so the text has no line
 * breaks.
 */
package com.dalratix.notifications.commons.serialization;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a serializable object, such as the "choixApplis" map, into preference text and back.
 */
public class ObjectSerializer {

	public static String serialize(Serializable object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		// Closing flushes the object stream, so every byte is in the buffer before it is encoded.
		out.close();
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * An empty or missing text gives null.
	 */
	public static Object deserialize(String text) throws IOException {
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
			return in.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
