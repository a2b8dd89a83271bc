package klb.android.GameEngine;

import android.content.Context;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds the extensions extension.klb.<name>.PFInterface and calls their static hooks by name.
 */
public class KLBExtensionRuntime {

	static final String[] EXTENSION_NAMES = {
		"Adjust", "Chartboost", "FacebookLogin", "ParsePush", "PfGameAccount", "SmartBeat", "Tenjin"
	};

	private static KLBExtensionRuntime instance;

	private final List<Class<?>> extensions = new ArrayList<Class<?>>();

	public static synchronized KLBExtensionRuntime getInstance() {
		if (instance == null) {
			instance = new KLBExtensionRuntime();
		}
		return instance;
	}

	private KLBExtensionRuntime() {
		for (String name : EXTENSION_NAMES) {
			try {
				extensions.add(Class.forName("extension.klb." + name + ".PFInterface"));
			} catch (ClassNotFoundException e) {
				// An extension left out of this build has no hooks.
			}
		}
	}

	/**
	 * Calls every public static method of this name in each extension. A method taking n
	 * parameters gets the first n arguments; one taking more than were given is skipped.
	 * Returns true when any of them returned true.
	 */
	public boolean call(String name, Object... args) {
		boolean handled = false;
		for (Class<?> extension : extensions) {
			for (Method method : extension.getMethods()) {
				int count = method.getParameterTypes().length;
				if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers()) || count > args.length) {
					continue;
				}
				try {
					Object result = method.invoke(null, Arrays.copyOf(args, count));
					handled |= Boolean.TRUE.equals(result);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					if (cause instanceof RuntimeException) {
						throw (RuntimeException) cause;
					}
					if (cause instanceof Error) {
						throw (Error) cause;
					}
					throw new RuntimeException(cause);
				}
			}
		}
		return handled;
	}

	public void onReceive(Context context, Intent intent) {
		call("onReceiveInstallReferrer", context, intent);
	}
}
