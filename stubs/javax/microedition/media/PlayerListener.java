/*
 * Stand-in for the JSR-135 interface javax.microedition.media.PlayerListener. MicroEmulator's copy
 * lacks STOPPED_AT_TIME, which GameCanvas.playerUpdate reads; this one is compiled into the game's
 * classes, ahead of MicroEmulator's, and holds only the members the game uses.
 */
package javax.microedition.media;

public interface PlayerListener
{
	String END_OF_MEDIA = "endOfMedia";
	String STOPPED_AT_TIME = "stoppedAtTime";

	void playerUpdate(Player player, String event, Object eventData);
}
