/*
 * Records each screen state and the time it began, from FIRE on the language screen until state 1
 * appears.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class IntroTest {

	@Test
	public void titleLogoAndSplashEachStayAboutTwoSecondsBeforeTheStartScreen() {
		Game.start("memory");
		Game.keys(Game.FIRE); // a first start: English on the language screen
		List<Byte> screens = new ArrayList<Byte>();
		List<Long> times = new ArrayList<Long>();
		long end = System.currentTimeMillis() + 10000;
		// Polls every 10 ms for up to ten seconds, and adds a state only when it differs from the
		// last one added.
		while (ScreenManager.screenState != 1 && System.currentTimeMillis() < end) {
			if (screens.isEmpty() || screens.get(screens.size() - 1) != ScreenManager.screenState) {
				screens.add(ScreenManager.screenState);
				times.add(System.currentTimeMillis());
			}
			Game.sleep(10);
		}
		// The end time closes the last interval, so each state must last 1900 to 2999 ms.
		times.add(System.currentTimeMillis());
		assertEquals(Arrays.asList((byte) 9, (byte) 0, (byte) 8), screens);
		for (int i = 1; i < times.size(); i++) {
			long shown = times.get(i) - times.get(i - 1);
			assertTrue("shown " + shown + " ms", shown >= 1900 && shown < 3000);
		}
	}
}
