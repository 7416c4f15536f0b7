/*
 * Stores any Java-serializable entity property in a text column. On write the object is serialized
 * with ObjectOutputStream and Base64-encoded; on read the string is decoded and deserialized back.
 * Null maps to null in both directions.
 */
package app.db.converter;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ObjectPropertyConverter<T> implements PropertyConverter<T, String> {
    /**
     * Returns null after printing the stack trace when decoding or reading fails. The cast to T is
     * unchecked, so a stored object of another type only fails later, where the value is used.
     */
    private T base64Str2Object(String base64Str) {
        if (base64Str == null) return null;
        T t = null;
        byte[] data = Base64.decode(base64Str.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        try {
            ObjectInputStream ois = new ObjectInputStream(bis);
            t = (T) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Returns null when writing fails, for example for an object that is not Serializable, so such
     * a property is saved as a null column.
     */
    public static <T> String object2Base64Str(T data) {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(data);
            return new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String convertToDatabaseValue(T t) {
        if (t == null) return null;
        return object2Base64Str(t);
    }

    @Override
    public T convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) return null;
        return base64Str2Object(databaseValue);
    }
}
