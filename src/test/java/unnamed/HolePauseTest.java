/*
 * Opens the pause menu during targeting on hole 1 and checks Resume, leaving the round, the
 * scorecard, and the pause raised when another screen covers the game. Every pause is checked
 * against one set of menu values, with resumeScreen naming the playState to return to.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHost.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import CalvaVio.Midlet;

/** The pause menu during hole 1 of the challenge, opened by the left soft key or by hiding the game. */
public class HolePauseTest
{
	@BeforeClass
	public static void mainMenu() throws Exception
	{
		HolePlay.mainMenu();
	}

	@Before
	public void targeting()
	{
		HolePlay.targeting(0);
	}

	/**
	 * gameState 101 is the menu loop and menuScreen -11 the pause menu, opened on item 27, Resume;
	 * resumeScreen must equal the playState the pause came from.
	 */
	private static void paused(int from)
	{
		assertEquals(101, GameData.gameState);
		assertEquals(-11, GameData.menuScreen);
		assertEquals(26, GameCanvas.menuId);
		assertEquals(27, GameCanvas.menuSelected);
		assertEquals(from, GameCanvas.resumeScreen);
	}

	@Test
	public void resumeReturnsToTheSameMoment()
	{
		// Moving the target first lets the later comparison show that Resume keeps the aim instead
		// of recomputing it.
		press(RIGHT);
		int[] target = GameCanvas.targetPos.clone();
		press(LEFT_SOFT);
		paused(4);
		press(LEFT_SOFT);
		assertEquals("back does nothing here", 26, GameCanvas.menuId);
		press(FIRE);
		assertEquals(110, GameData.gameState);
		assertEquals(4, GameData.playState);
		assertArrayEquals(target, GameCanvas.targetPos);
	}

	@Test
	public void leavingTheRoundAsksAndReturnsToTheMainMenu()
	{
		press(LEFT_SOFT);
		// DOWN and FIRE choose item 28; at the question the left soft key goes back to the pause
		// menu on that item, and the right soft key answers yes.
		press(DOWN);
		press(FIRE);
		assertEquals("leave the round?", -13, GameData.menuScreen);
		press(LEFT_SOFT);
		assertEquals(-11, GameData.menuScreen);
		assertEquals(28, GameCanvas.menuSelected);
		press(FIRE);
		press(RIGHT_SOFT);
		assertEquals(101, GameData.gameState);
		assertEquals(-10, GameData.menuScreen);
		assertEquals(0, GameCanvas.menuId);
		assertEquals("no saved round to continue: the challenge item", 2, GameCanvas.menuSelected);
	}

	@Test
	public void scorecardFromThePauseMenu()
	{
		press(LEFT_SOFT);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		assertTrue(GameCanvas.infoActive);
		assertTrue("scorecard", GameCanvas.initialized);
		assertEquals(21, GameCanvas.tableData[0].length);
		assertEquals("4", GameCanvas.tableData[1][0]);
		HolePlay.closeTableAndResume();
		assertEquals(4, GameData.playState);
	}

	@Test
	public void hidingTheGamePausesItAndResumeGoesOnWithTheFlight() throws Exception
	{
		// The swing leaves the ball in flight (playState 6); twenty frames in, making a Form
		// current hides the canvas, which the game takes as a pause.
		HolePlay.swing(16);
		frames(20);
		Display display = Display.getDisplay(Midlet.instance);
		display.setCurrent(new Form("call"));
		until(() -> !GameCanvas.instance.isShown(), 2000);
		// currentStep is read while hidden, so the checks show the flight did not advance during
		// the pause and moves on after Resume.
		int step = GameCanvas.currentStep;
		display.setCurrent(GameCanvas.instance);
		until(() -> GameCanvas.instance.isShown(), 2000);
		frames(2);
		paused(6);
		assertEquals(step, GameCanvas.currentStep);
		press(FIRE);
		assertEquals(6, GameData.playState);
		frames(5);
		assertTrue(GameCanvas.currentStep > step);
	}
}
