package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Past its last frame an animation wraps with the loop flag set, and holds on the last frame without it. */
public class FrameCursorTest
{
	private static FrameCursor pastTheEnd(boolean loop)
	{
		SpriteBank bank = new SpriteBank();
		bank.frameCounts = new int[] {3};
		bank.frameData = new byte[][] {{10, 2, 11, 2, 12, 2}};
		FrameCursor cursor = new FrameCursor();
		cursor.sheet = bank;
		cursor.setSequence(0);
		cursor.loop = loop;
		for (int i = 0; i < 3; i++)
			cursor.advance(true);
		assertTrue(cursor.finished);
		return cursor;
	}

	@Test
	public void loopWrapsToTheFirstFrameAndNoLoopHoldsTheLast()
	{
		assertEquals(10, pastTheEnd(true).frame);
		assertEquals(12, pastTheEnd(false).frame);
	}
}
