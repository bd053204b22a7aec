package kr.co.callalin.npaccount.crashlytics;

import java.lang.reflect.Method;

/**
 * Reaches Firebase by name, so the SDK runs whether or not the game carries it. Both calls throw
 * when the class or method is not there.
 */
final class NXPCrashlyticsReflectionUtil {

	private NXPCrashlyticsReflectionUtil() {
	}

	static Class<?> forName(String className) throws ClassNotFoundException {
		return Class.forName(className);
	}

	/**
	 * Calls the public static method whose parameters are the classes of args (none when null).
	 */
	static Object invokeStaticMethod(String className, String methodName, Object[] args) throws Exception {
		Object[] arguments = args == null ? new Object[0] : args;
		Class<?>[] parameterTypes = new Class<?>[arguments.length];
		for (int i = 0; i < arguments.length; i++) {
			parameterTypes[i] = arguments[i].getClass();
		}
		Method method = forName(className).getMethod(methodName, parameterTypes);
		return method.invoke(null, arguments);
	}
}
