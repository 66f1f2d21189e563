/*
 * Hands the MIDlet lifecycle to GameCanvas: startApp creates the shared canvas once and begins it,
 * pauseApp locks its input, and destroyApp clears the current display.
 */
package CalvaVio;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public class Midlet extends MIDlet
{
	public static Midlet instance;
	public static long buildStamp = 1376913256;

	public Midlet()
	{
		instance = this;
	}

	public void startApp()
	{
		if (GameCanvas.instance==null)
			GameCanvas.instance = new GameCanvas();
		GameCanvas.instance.begin();
	}

	public void pauseApp()
	{
		GameCanvas.isInputLocked = true;
	}

	public void destroyApp(boolean unconditional)
	{
		if (Display.getDisplay(this)!=null)
			Display.getDisplay(this).setCurrent(null);
	}

	public static void quit()
	{
		// instance is cleared last because both calls before it go through it.
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}
}
