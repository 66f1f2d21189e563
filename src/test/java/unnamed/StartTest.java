/*
 * Starts the MIDlet through GameHost, runs five frames, then checks that GameCanvas is on screen
 * and the game state is 100.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Display;

import org.junit.Test;

import CalvaVio.Midlet;

public class StartTest
{
	@Test
	public void midletShowsTheCanvasAndRunsTheSplash() throws Exception
	{
		GameHost.start();
		// The frames give start-up time to set the display and state before both are read.
		GameHost.frames(5);
		assertSame(GameCanvas.instance, Display.getDisplay(Midlet.instance).getCurrent());
		assertEquals(100, GameData.gameState);
	}
}
