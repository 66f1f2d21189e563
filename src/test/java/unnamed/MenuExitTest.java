/*
 * Drives the game from start through the sound question into the main menu's exit dialog, and
 * checks that answering yes stops the game loop and ends the MIDlet. The test answers no to sound,
 * opens the exit item, backs out with no, and reopens it. assertYesEndsTheMidlet needs an exit
 * dialog already on screen and the loop still running; MenuJobsTest also calls it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

import CalvaVio.Midlet;

/** Start with the sound off, then the exit dialog of the main menu: "no" returns, "yes" ends the MIDlet. */
public class MenuExitTest
{
	private static Thread gameLoop()
	{
		// Scans the stacks of every live thread and returns the first one inside GameCanvas.run,
		// or null if none is.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			for (StackTraceElement frame : thread.getStackTrace())
				if (frame.getClassName().equals(GameCanvas.class.getName()) && frame.getMethodName().equals("run")) return thread;
		return null;
	}

	/** Answers "yes" (left soft key) in an exit dialog on screen. */
	static void assertYesEndsTheMidlet() throws Exception
	{
		Midlet midlet = Midlet.instance;
		// The loop thread is found before the key press, because a finished thread no longer
		// appears among the live threads.
		Thread loop = gameLoop();
		assertNotNull(loop);
		GameCanvas.instance.keyPressed(GameHost.LEFT_SOFT);
		// Waits at most 3 s and returns either way, so the isAlive check decides the result.
		loop.join(3000);
		assertFalse("the game loop ended", loop.isAlive());
		assertNull(Midlet.instance);
		assertNull("MicroEmulator has destroyed the MIDlet", MIDletBridge.getMIDletContext(midlet));
	}

	@Test
	public void soundNoThenExitNoReturnsAndYesEndsTheMidlet() throws Exception
	{
		GameHost.start();
		GameHost.until(() -> GameData.gameState == 107, 6000);
		GameHost.press(GameHost.LEFT_SOFT);
		assertEquals(120, GameData.gameState);
		assertFalse("no leaves the sound off", GameCanvas.soundOn);
		GameHost.press(GameHost.FIRE);
		GameHost.press(GameHost.UP);
		// From the first shown item, 2, UP wraps to the last item, 8.
		assertEquals(8, GameCanvas.menuSelected);
		GameHost.press(GameHost.FIRE);
		assertEquals(-12, GameData.menuScreen);
		GameHost.press(GameHost.RIGHT_SOFT);
		// The right soft key answers no and returns to main menu 0 with the exit item still
		// selected.
		assertEquals(-10, GameData.menuScreen);
		assertEquals(0, GameCanvas.menuId);
		assertEquals(8, GameCanvas.menuSelected);
		GameHost.press(GameHost.FIRE);
		assertEquals(-12, GameData.menuScreen);
		assertYesEndsTheMidlet();
	}
}
