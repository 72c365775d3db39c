/*
 * Part of the stand-in for the OpenOffice.org 3.2 office (see Office): a UNO object of the office,
 * made as a java.lang.reflect.Proxy of its interfaces, so that only the members the assistant calls
 * need code. A member answer() does not handle does nothing and returns null, false or 0.
 */
package ooo32;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

abstract class UnoObject implements InvocationHandler {

	/** The object as the bridge hands it out. */
	final Object proxy;

	UnoObject(Class<?>... interfaces) {
		proxy = Proxy.newProxyInstance(UnoObject.class.getClassLoader(), interfaces, this);
	}

	/**
	 * @param name the member called
	 * @param args its arguments (an empty array for none)
	 * @return what it returns; null for a member that does nothing
	 */
	abstract Object answer(String name, Object[] args) throws Exception;

	public Object invoke(Object self, Method method, Object[] args) throws Throwable {
		if (method.getDeclaringClass() == Object.class) {
			switch (method.getName()) {
			case "equals":
				return self == args[0];
			case "hashCode":
				return System.identityHashCode(self);
			default:
				return getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(self));
			}
		}
		Object result = answer(method.getName(), args == null ? new Object[0] : args);
		Class<?> type = method.getReturnType();
		if (result == null && type.isPrimitive() && type != void.class) {
			return Array.get(Array.newInstance(type, 1), 0);
		}
		return result;
	}
}
