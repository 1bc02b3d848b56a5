package com.zalbetia.host;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import com.zalbetia.anglemeterswift.MyApplication;
import com.zalbetia.anglemeterview.SpriteBubblePositioner;
import com.zalbetia.databases.DatabaseManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host stand-in for the device: a GL20 that accepts every call (the GPU), the sensors, and the
 * render thread, whose calls of the libGDX listener are made here on the main thread.
 */
public final class Host {

    private Host() {
    }

    /** A GL20 stand-in: shaders compile and link, every glGen and glCreate gives a new id. */
    public static void installGl() {
        final AtomicInteger ids = new AtomicInteger(1);
        GL20 gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                            && ((Integer) args[1] == GL20.GL_COMPILE_STATUS || (Integer) args[1] == GL20.GL_LINK_STATUS)) {
                        ((java.nio.IntBuffer) args[2]).put(0, 1);
                        return null;
                    }
                    if (name.startsWith("glGen") && method.getReturnType() == int.class) return ids.getAndIncrement();
                    if (name.startsWith("glCreate")) return ids.getAndIncrement();
                    if (name.equals("glGetString")) return "";
                    Class<?> type = method.getReturnType();
                    if (type == int.class) return 0;
                    if (type == boolean.class) return false;
                    if (type == float.class) return 0f;
                    return null;
                });
        Gdx.gl = gl;
        Gdx.gl20 = gl;
    }

    /** Adds the accelerometer (and the magnetic sensor) before a screen resumes. */
    public static void addSensors(boolean magnetic) {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        if (magnetic) shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
    }

    /** Sends one reading of a sensor to its listeners. */
    public static void sense(int type, float x, float y, float z) {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sm.getDefaultSensor(type);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[]{x, y, z}).setTimestamp(System.nanoTime()).build());
    }

    /** Does what the render thread does on a device: create, size the surface, then draw frames. */
    public static void start(ApplicationListener listener, int width, int height) {
        installGl();
        listener.create();
        resize(listener, width, height);
    }

    /** The surface takes the given size, as in onSurfaceChanged. */
    public static void resize(ApplicationListener listener, int width, int height) {
        try {
            for (String name : new String[]{"width", "height"}) {
                Field field = Gdx.graphics.getClass().getDeclaredField(name);
                field.setAccessible(true);
                field.setInt(Gdx.graphics, name.equals("width") ? width : height);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        listener.resize(width, height);
    }

    /** A finger down and up at a point of the surface, as the input thread hands it on. */
    public static void tap(float screenX, float screenY) {
        Gdx.input.getInputProcessor().touchDown((int) screenX, (int) screenY, 0, 0);
        Gdx.input.getInputProcessor().touchUp((int) screenX, (int) screenY, 0, 0);
    }

    /** Reads a private field (or a static one, given the class) of the app's code. */
    public static Object field(Object target, String name) {
        try {
            Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
            while (Arrays.stream(type.getDeclaredFields()).noneMatch(f -> f.getName().equals(name)))
                type = type.getSuperclass();
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target instanceof Class ? null : target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Static state of the app lives on between tests in one sandbox: the database singleton (its
     * helper keeps the first test's context), the calibrations and the bubble timer start anew.
     */
    public static void reset() {
        try {
            for (String name : new String[]{"instance", "mDatabaseHelper"}) {
                Field field = DatabaseManager.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        MyApplication.ANGLE_CALIBRATION = 0;
        MyApplication.ANGLE_CALIBRATION_HORIZONTAL = 0;
        MyApplication.ANGLE_CALIBRATION_VERTICAL = 0;
        SpriteBubblePositioner.resetTimer();
    }

    public static void render(ApplicationListener listener, int frames) {
        for (int i = 0; i < frames; i++) listener.render();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
