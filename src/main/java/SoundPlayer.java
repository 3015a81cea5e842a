import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the game's sounds: sound index i is the resource /sound<i>.wav. Each play makes a new
 * Player, since a Player that has stopped or reached its end may be closed by the host; the
 * last one of each index is kept so that it can be stopped.
 */
public class SoundPlayer {

	private Player[] players = new Player[4];

	public void playSound(int index) {
		stopSound(index);
		try {
			players[index] = Manager.createPlayer(
					getClass().getResourceAsStream("/sound" + index + ".wav"), "audio/x-wav");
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
