import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts FQG as MicroEmulator's Headless host does, in this class loader, and hands keys to
 * the emulator's event thread. Sounds the game asks for are recorded in place of a sound device.
 */
class Game {
	static final int UP = -1, DOWN = -2, FIRE = -5, LEFT = -6, RIGHT = -7;
	static QuizCanvas canvas;
	static final Set<Integer> playing = new HashSet<Integer>();

	static void start(String rms) {
		Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", "FQG"});
		waitFor(() -> Display.getDisplay(QuizCanvas.midlet).getCurrent() != null, 5000);
		canvas = (QuizCanvas) Display.getDisplay(QuizCanvas.midlet).getCurrent();
		canvas.soundPlayer = new SoundPlayer() {
			public void playSound(int index) {
				playing.add(index);
			}

			public void stopSound(int index) {
				playing.remove(index);
			}
		};
	}

	/** Runs the task on the emulator's event thread, where keys and paints run, and waits. */
	static void serially(final Runnable task) {
		final CountDownLatch done = new CountDownLatch(1);
		final Throwable[] failure = new Throwable[1];
		Display.getDisplay(QuizCanvas.midlet).callSerially(() -> {
			try {
				task.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
			done.countDown();
		});
		try {
			assertTrue(done.await(5, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		if (failure[0] != null) {
			throw new AssertionError(failure[0]);
		}
	}

	static void keys(int... codes) {
		for (final int code : codes) {
			serially(() -> canvas.keyPressed(code));
		}
	}

	static void paint() {
		serially(() -> canvas.paint(Image.createImage(176, 220).getGraphics()));
	}

	static void waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			sleep(20);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The main menu without a saved game, set as the game itself returns to it. */
	static void menu() {
		waitFor(() -> !(Boolean) field(canvas, "answered"), 4000);
		serially(() -> {
			QuizCanvas.state = 0;
			ScreenManager.hasSavedGame = false;
			ScreenManager.firstMenuItem = 1;
			ScreenManager.mainMenuIndex = 1;
			ScreenManager.setScreen((byte) 2);
			canvas.allCorrect = true;
		});
	}

	/** Paints the current question, then picks its right answer or, if not right, another one. */
	static void answer(boolean right) {
		waitFor(() -> !(Boolean) field(canvas, "answered"), 4000);
		paint();
		short correct = field(canvas, "correctChoice");
		int pick = right ? correct : correct == 1 ? 2 : 1;
		for (int i = 1; i < pick; i++) {
			keys(DOWN);
		}
		keys(FIRE);
	}

	/** Reads a field the game keeps private; owner is the instance, or the class for a static. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
