/*
 * Stores any Serializable object as Java-serialized bytes in a binary column and deserializes it
 * on read. A null column yields null, and a parameter that is not Serializable is rejected before
 * any bytes are written.
 */
package com.norvatro.services.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.services.dao.impl.sqlmap.CallbackException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.SQLException;

import org.apache.commons.io.IOUtils;

public class SerializableTypeHandler implements TypeHandlerCallback {

    public void setParameter(ParameterSetter setter, Object parameter) throws SQLException {
        // A null parameter is written as SQL NULL.
        if (parameter == null) {
            setter.setBytes(null);
        } else if (parameter instanceof Serializable) {
            ObjectOutputStream out = null;
            try {
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                out = new ObjectOutputStream(byteStream);
                out.writeObject(parameter);
                // Closing flushes the ObjectOutputStream's buffered data into byteStream, so
                // toByteArray and size below see the complete serialized form.
                out.close();
                // The length passed is the exact byte count of the serialized object.
                setter.setBinaryStream(new ByteArrayInputStream(byteStream.toByteArray()),
                        byteStream.size());
            } catch (IOException e) {
                throw new CallbackException(e);
            }
        } else {
            throw new IllegalArgumentException("parameter must be serializable.");
        }
    }

    public Object getResult(ResultGetter getter) throws SQLException {
        byte[] blob = getter.getBytes();
        ObjectInputStream in = null;

        // Null is detected from the returned array itself rather than with wasNull.
        if (blob != null) {
            try {
                in = new ObjectInputStream(new ByteArrayInputStream(blob));
                return in.readObject();
            } catch (IOException e) {
                throw new CallbackException(e);
            } catch (ClassNotFoundException e) {
                throw new CallbackException(e);
            } finally {
                // closeQuietly ignores a null stream and any IOException from close, so it also
                // runs when the ObjectInputStream constructor fails.
                IOUtils.closeQuietly(in);
            }
        }

        return null;
    }

    public Object valueOf(String s) {
        return s;
    }
}
