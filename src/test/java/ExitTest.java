/*
 * Plays sound 0, moves the menu bar from row 1 to row 5 and fires; the track must stop and the
 * emulator's MIDlet change within three seconds.
 */
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends Game {

	@Test
	public void exitStopsTheTrackAndEndsTheMidlet() {
		start("memory");
		menu();
		canvas.soundOn = true;
		serially(() -> canvas.playSound(0));
		keys(DOWN, DOWN, DOWN, DOWN, FIRE);
		assertFalse(playing.contains(0));
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != QuizCanvas.midlet, 3000);
	}
}
