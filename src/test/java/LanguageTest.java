/*
 * Checks that a first start with a file-backed store asks for a language, stores the pick as a UTF
 * string and loads its labels. It then checks that a second start skips the question and loads the
 * stored language.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;

import org.junit.Test;

public class LanguageTest {

	@Test
	public void firstStartAsksForTheLanguageAndALaterStartUsesTheStoredOne() throws Exception {
		// Deleting this record store file makes the next start a first start.
		new File(System.getProperty("user.home"), ".microemulator/suite-null/selectionPointer.rs").delete();
		Game.start("file");
		assertEquals(11, ScreenManager.screenState);
		// The keys must leave the pointer at 2, which FIRE stores as "2".
		Game.keys(Game.UP, Game.DOWN, Game.DOWN, Game.DOWN, Game.UP);
		assertEquals(2, (short) Game.field(ScreenManager.class, "languageIndex"));
		Game.keys(Game.FIRE);
		byte[] stored = QuestionBank.loadUserData("selectionPointer");
		assertEquals("2", new DataInputStream(new ByteArrayInputStream(stored)).readUTF());
		assertEquals("\nGioca", QuizCanvas.labels[2]);
		assertEquals(9, ScreenManager.screenState);

		// A new start begins with the English defaults, as a fresh program would.
		ScreenManager.screenState = 11;
		// UP, UP move the pointer away from 2, so the restart must read the stored record to load
		// language 2 again.
		Game.keys(Game.UP, Game.UP);
		ScreenManager.screenState = 9;
		Game.start("file");
		assertNotEquals(11, ScreenManager.screenState);
		assertEquals("\nGioca", QuizCanvas.labels[2]);
	}
}
