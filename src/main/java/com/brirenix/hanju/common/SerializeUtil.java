/*
 * Writes an object with Java serialization to bytes and encodes them as single-line Base64.
 * Reading decodes the text, deserializes it and casts the result unchecked to the caller's type.
 */
package com.brirenix.hanju.common;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A Serializable object as a Base64 string (for preferences) and back. A string that does not
 * read back gives null.
 */
public class SerializeUtil {
    public static String serialize(Object object) {
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream();
             ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
            out.flush();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as an object that is not Serializable, gives an empty string,
            // which deSerialize turns back into null.
            return "";
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T deSerialize(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(
                new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            // The cast is not checked here, so a wrong type shows up as a ClassCastException where
            // the caller assigns the result.
            return (T) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
