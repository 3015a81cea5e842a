import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. Builds the game canvas once and shows it; on a first start the
 * language screen comes before the intro.
 */
public final class FQG extends MIDlet {

	private QuizCanvas canvas = null;

	protected void startApp() {
		if (canvas == null) {
			// Logger.loadLanguage reads through QuizCanvas.midlet, so it is set first.
			QuizCanvas.midlet = this;
			canvas = new QuizCanvas();

			// The language screen stores the chosen index as a UTF string.
			byte[] language = QuestionBank.loadUserData("selectionPointer");
			if (language == null) {
				ScreenManager.screenState = 11;
			} else {
				try {
					Logger.loadLanguage(Short.parseShort(new DataInputStream(
							new ByteArrayInputStream(language)).readUTF()));
				} catch (Exception e) {
					Logger.log("startApp : " + e.toString());
				}
			}
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public void exitMidlet() {
		notifyDestroyed();
	}
}
