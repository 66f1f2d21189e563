package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Starts CalvaVio.Midlet in MicroEmulator without a window, the way org.microemu.app.Headless does,
 * and counts the frames MicroEmulator paints, so that tests press keys and watch what changes.
 */
final class GameHost
{
	static final int UP = 50, LEFT = 52, FIRE = 53, RIGHT = 54, DOWN = 56, LEFT_SOFT = -1, RIGHT_SOFT = -4;

	private static volatile int frames;
	private static boolean started;

	private GameHost() {}

	static synchronized void start() throws Exception
	{
		if (started) return;
		started = true;
		System.setProperty("java.awt.headless", "true");
		Headless host = new Headless();
		Common emulator = (Common) field(host, "emulator");
		EmulatorContext context = (EmulatorContext) field(host, "context");
		((NoUiDisplayComponent) context.getDisplayComponent()).addDisplayRepaintListener(image -> frames++);
		List<String> params = new ArrayList<>(Arrays.asList("--rms", "memory", "--appclassloader", "system", "CalvaVio.Midlet"));
		emulator.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		emulator.initMIDlet(true);
		until(() -> GameCanvas.instance != null && GameCanvas.instance.isShown(), 10000);
		frames(3);
	}

	/** A private field of MicroEmulator's objects. */
	static Object field(Object owner, String name) throws Exception
	{
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Waits until MicroEmulator has painted n more frames of the game. */
	static void frames(int n)
	{
		int target = frames + n;
		long end = System.currentTimeMillis() + 10000;
		while (frames < target)
		{
			if (System.currentTimeMillis() > end) throw new AssertionError("the game stopped painting");
			Thread.yield();
		}
	}

	/** Waits until the condition holds, or fails after ms milliseconds. */
	static void until(BooleanSupplier condition, long ms)
	{
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out; gameState " + GameData.gameState + ", error " + GameCanvas.errorMessage);
			Thread.yield();
		}
	}

	/** Presses and releases a key as the handset does, with frames painted while it is held. */
	static void press(int key)
	{
		GameCanvas.instance.keyPressed(key);
		frames(2);
		GameCanvas.instance.keyReleased(key);
		frames(2);
	}
}
