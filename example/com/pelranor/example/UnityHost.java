/*
 * Lets Unity's Java calls be replayed from a console without a device. main runs the run test
 * through JUnitCore so that RobolectricTestRunner supplies the Android runtime, and the exit code
 * reports whether it passed. run builds MainActivity, gives it a connected network, then handles
 * one input line at a time. call resolves each line to a public method, convert turns each text
 * argument into that method's parameter type, and the main looper is drained after every line.
 */
package com.pelranor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.pelranor.bydrqp.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

/**
 * Does Unity's part: starts MainActivity under Robolectric, then reads Unity's calls from standard
 * input, one a line: Class.method, then the arguments, all separated by tabs. Each call's return
 * value is printed after "-> "; then the main looper runs what the call posted, so every message
 * that reaches Unity is printed by UnityPlayer.UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    public static void main(String[] args) {
        // Running through JUnitCore is what brings in the @RunWith runner; calling run() directly
        // from main would have no Android classes behind it.
        Result result = new JUnitCore().run(UnityHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The device's network, named as a phone names it (Robolectric's default has no name).
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        // GlobalMethod.GetNetStatusName returns getTypeName(), so without this field set it would
        // report no name for a connected network.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().isEmpty()) {
                continue;
            }
            // The limit -1 keeps trailing empty fields, so an empty last argument still counts:
            // "A.b\tx\t" gives three parts and two arguments.
            String[] parts = line.split("\t", -1);
            try {
                System.out.println("-> " + call(activity, parts));
            } catch (InvocationTargetException e) {
                System.out.println("!! " + e.getCause());
            } catch (Exception e) {
                System.out.println("!! " + e);
            }
            // Runs even after a failed call, so work posted before the failure still reaches
            // output.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Object call(Activity activity, String[] parts) throws Exception {
        // A name with no dot gives -1 here; substring(0, -1) then throws, and run prints it after
        // "!!".
        int dot = parts[0].lastIndexOf('.');
        Class<?> cls = findClass(parts[0].substring(0, dot));
        String name = parts[0].substring(dot + 1);
        // The first public method with this name and argument count is taken; getMethods has no
        // fixed order, so overloads of equal arity are ambiguous.
        for (Method method : cls.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name) || types.length != parts.length - 1) {
                continue;
            }
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = convert(types[i], parts[i + 1], activity);
            }
            // A null target only works for static methods; an instance method throws
            // NullPointerException here, which run prints.
            return method.invoke(null, args);
        }
        throw new NoSuchMethodException(parts[0] + " with " + (parts.length - 1) + " arguments");
    }

    private static Class<?> findClass(String simpleName) throws ClassNotFoundException {
        try {
            // The common package is tried first, so a class of the same simple name in sdk is
            // never reached.
            return Class.forName("com.pelranor.common." + simpleName);
        } catch (ClassNotFoundException e) {
            return Class.forName("com.pelranor.sdk." + simpleName);
        }
    }

    /**
     * Context parameters take the activity whatever the text says; parseBoolean yields false for
     * anything but "true" in any case; a bad number throws NumberFormatException.
     */
    private static Object convert(Class<?> type, String value, Activity activity) {
        if (type == int.class) {
            return Integer.parseInt(value.trim());
        } else if (type == float.class) {
            return Float.parseFloat(value.trim());
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(value.trim());
        } else if (Context.class.isAssignableFrom(type)) {
            return activity;
        }
        return value;
    }
}
