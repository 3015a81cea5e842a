import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the game's sounds: sound index i is the resource /sound<i>.wav, with one
 * Player per index.
 */
public class SoundPlayer {

	private Player[] players = new Player[4];

	public void playSound(int index) {
		try {
			if (players[index] == null) {
				players[index] = Manager.createPlayer(
						getClass().getResourceAsStream("/sound" + index + ".wav"), "audio/x-wav");
			}
			players[index].start();
		} catch (Exception e) {
			Logger.log("playSound : " + e.toString());
		}
	}

	public void stopSound(int index) {
		try {
			if (players[index] != null) {
				players[index].stop();
			}
		} catch (Exception e) {
			Logger.log("stopSound : " + e.toString());
		}
	}
}
