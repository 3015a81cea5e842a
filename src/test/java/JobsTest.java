/*
 * Drives one emulated game through each player action. The game starts once for the class, and
 * menu() resets it before each test, so all tests share the canvas, its static fields and the
 * recorded sounds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** One test for each thing a player does, each from the main menu of one running game. */
public class JobsTest extends Game {

	@BeforeClass
	public static void startGame() {
		start("memory");
	}

	@Before
	public void backToMenu() {
		menu();
	}

	static int score() {
		return field(QuizCanvas.class, "score");
	}

	@Test
	public void soundQuestionTurnsSoundOnOrOff() {
		// On screen 1, FIRE is expected to turn sound on, open screen 2 and play sound 0, while
		// RIGHT turns it off and plays nothing.
		serially(() -> ScreenManager.setScreen((byte) 1));
		keys(FIRE);
		assertEquals(2, ScreenManager.screenState);
		assertTrue(canvas.soundOn);
		assertTrue(playing.contains(0));

		playing.clear();
		serially(() -> ScreenManager.setScreen((byte) 1));
		keys(RIGHT);
		assertEquals(2, ScreenManager.screenState);
		assertFalse(canvas.soundOn);
		assertFalse(playing.contains(0));
	}

	@Test
	public void menuBarStaysWithinItsRowsAndOpensEachScreen() {
		// menu() puts the bar on row 1 with no saved game, so UP stays there and DOWN stops at 5.
		// Row 0 is reached only with a saved game.
		keys(UP);
		assertEquals(1, ScreenManager.mainMenuIndex);
		keys(DOWN, DOWN, DOWN, DOWN, DOWN);
		assertEquals(5, ScreenManager.mainMenuIndex);
		ScreenManager.hasSavedGame = true;
		keys(UP, UP, UP, UP, UP, UP);
		assertEquals(0, ScreenManager.mainMenuIndex);

		// row + 1 DOWNs from row 1 reach rows 2, 3 and 4, which are expected to open screens 5, 4
		// and 6, and FIRE on row 1 starts a quiz.
		int[] screens = {5, 4, 6};
		for (int row = 0; row < screens.length; row++) {
			menu();
			for (int i = 0; i <= row; i++) {
				keys(DOWN);
			}
			keys(FIRE);
			assertEquals(screens[row], ScreenManager.screenState);
		}
		menu();
		keys(FIRE);
		assertEquals(1, QuizCanvas.state);

		menu();
		// The paint is expected to rebuild mainMenuItems in language 3, and language 0 is loaded
		// again for the tests that follow.
		Logger.loadLanguage((short) 3);
		paint();
		assertEquals("\nSpielen", ((String[]) field(ScreenManager.class, "mainMenuItems"))[1]);
		Logger.loadLanguage((short) 0);
	}

	@Test
	public void playStartsANewQuizOfTenDifferentQuestions() {
		keys(FIRE);
		assertEquals(1, QuizCanvas.state);
		assertEquals(0, QuizCanvas.questionIndex);
		assertEquals(1, QuizCanvas.selectedChoice);
		assertEquals(0, score());
		Vector<?> quiz = field(QuizCanvas.class, "quiz");
		assertEquals(10, new HashSet<Object>(quiz).size());
		assertTrue(((Vector<?>) field(QuizCanvas.class, "allQuestions")).containsAll(quiz));
	}

	@Test
	public void rightAnswerScoresAndWrongAnswerShowsTheRightOne() {
		// A right answer is expected to play sound 2 and a wrong one sound 3, and question 1 must
		// not come until about two seconds after the answer.
		canvas.soundOn = true;
		keys(FIRE);
		answer(true);
		assertEquals(100, score());
		assertTrue(playing.contains(2));
		assertEquals(QuizCanvas.selectedChoice, (short) field(canvas, "rightChoice"));
		long answered = System.currentTimeMillis();
		waitFor(() -> QuizCanvas.questionIndex == 1, 3000);
		assertTrue(System.currentTimeMillis() - answered >= 1900);

		// answer(false) picks 1, or 2 when 1 is right, so the score stays at 100 and rightChoice
		// shows the correct choice rather than the pick.
		answer(false);
		assertEquals(100, score());
		assertTrue(playing.contains(3));
		assertEquals((short) field(canvas, "correctChoice"), (short) field(canvas, "rightChoice"));
		assertTrue(QuizCanvas.selectedChoice != (short) field(canvas, "rightChoice"));
	}

	@Test
	public void longQuestionIsPagedFromRowZero() {
		keys(FIRE);
		Vector<Object> quiz = field(QuizCanvas.class, "quiz");
		Vector<?> all = field(QuizCanvas.class, "allQuestions");
		// The swap runs on the event thread so a paint never sees it half done, and with the
		// file's first question UP keeps choice 1.
		serially(() -> quiz.setElementAt(all.elementAt(0), 0));
		paint();
		keys(UP);
		assertEquals(1, QuizCanvas.selectedChoice);

		// The last question over 150 characters is put in place and must need more than one page.
		for (Object question : all) {
			if (((Vector<?>) question).elementAt(0).toString().length() > 150) {
				serially(() -> quiz.setElementAt(question, 0));
			}
		}
		paint();
		assertTrue(BitmapFont.pageCount > 1);
		// UP from choice 1 selects row 0, where UP keeps page 0, DOWN turns to page 1, and FIRE
		// returns to choice 1 without answering.
		keys(UP);
		assertEquals(0, QuizCanvas.selectedChoice);
		keys(UP);
		assertEquals(0, (short) field(BitmapFont.class, "currentPage"));
		keys(DOWN);
		assertEquals(1, (short) field(BitmapFont.class, "currentPage"));
		keys(FIRE);
		assertEquals(1, QuizCanvas.selectedChoice);
		assertEquals(0, QuizCanvas.questionIndex);
	}

	@Test
	public void scorecardAfterTenRightAnswersScrollsAndLeadsToTheWinScreen() {
		keys(FIRE);
		for (int i = 0; i < 10; i++) {
			answer(true);
			int next = i + 1;
			waitFor(() -> QuizCanvas.questionIndex == next, 4000);
		}
		assertEquals(4, QuizCanvas.state);
		assertEquals(1000, score());
		paint();
		// Each step moves scrollOffset by 30, negative downward, and a key repeat scrolls like a
		// press.
		keys(UP);
		assertEquals(0, (short) field(canvas, "scrollOffset"));
		keys(DOWN);
		assertEquals(-30, (short) field(canvas, "scrollOffset"));
		serially(() -> canvas.keyRepeated(DOWN));
		assertEquals(-60, (short) field(canvas, "scrollOffset"));
		for (int i = 0; i < 100; i++) {
			keys(DOWN);
		}
		// The offset must stop within one step past the hidden height, which is contentHeight less
		// 198 (220 less 22). For example, contentHeight 500 gives 302, so the offset ends between
		// -302 and -331.
		int hidden = (Integer) field(canvas, "contentHeight") - (220 - 22);
		short bottom = field(canvas, "scrollOffset");
		assertTrue(-bottom >= hidden && -bottom < hidden + 30);
		keys(UP);
		assertEquals(bottom + 30, (short) field(canvas, "scrollOffset"));
		keys(RIGHT);
		assertEquals(3, QuizCanvas.state);
	}

	@Test
	public void winScreenReturnsToTheMenuOnTheRightSoftKey() {
		// FIRE is expected to do nothing in state 3, and RIGHT to return to the main menu.
		serially(() -> {
			QuizCanvas.state = 3;
			QuizCanvas.loadImages((byte) 3);
		});
		paint();
		keys(FIRE);
		assertEquals(3, QuizCanvas.state);
		keys(RIGHT);
		assertEquals(0, QuizCanvas.state);
		assertEquals(2, ScreenManager.screenState);
	}

	@Test
	public void leavingTheQuizOffersContinueAtTheSameQuestionAndScore() {
		keys(FIRE);
		answer(true);
		waitFor(() -> QuizCanvas.questionIndex == 1, 3000);
		// Leaving during question 1 keeps the quiz: the menu opens at row 0, where FIRE resumes
		// question 1 with 100 points.
		keys(RIGHT);
		assertEquals(0, QuizCanvas.state);
		assertEquals(2, ScreenManager.screenState);
		assertEquals(0, ScreenManager.firstMenuItem);
		assertEquals(0, ScreenManager.mainMenuIndex);
		keys(FIRE);
		assertEquals(1, QuizCanvas.state);
		assertEquals(1, QuizCanvas.questionIndex);
		assertEquals(100, score());
	}

	@Test
	public void savedGamePromptKeepsOrDropsTheSavedGame() {
		// Starting and leaving a quiz saves it, and row 1 then asks about it on screen 10. There
		// RIGHT keeps the same quiz Vector, while LEFT starts a new one at question 0.
		keys(FIRE, RIGHT);
		Object saved = field(QuizCanvas.class, "quiz");
		keys(DOWN, FIRE);
		assertEquals(10, ScreenManager.screenState);
		paint();
		keys(RIGHT);
		assertEquals(2, ScreenManager.screenState);
		assertEquals(0, ScreenManager.mainMenuIndex);
		assertTrue(ScreenManager.hasSavedGame);
		assertEquals(saved, field(QuizCanvas.class, "quiz"));

		keys(DOWN, FIRE, LEFT);
		assertEquals(1, QuizCanvas.state);
		assertEquals(0, QuizCanvas.questionIndex);
		assertNotSame(saved, field(QuizCanvas.class, "quiz"));
	}

	@Test
	public void instructionsArePagedAndLeadBackToTheMenu() {
		// Row 2 opens screen 5, whose text must span pages turned by DOWN and UP.
		keys(DOWN, FIRE);
		assertEquals(5, ScreenManager.screenState);
		paint();
		assertTrue(BitmapFont.pageCount > 1);
		keys(DOWN);
		assertEquals(1, (short) field(BitmapFont.class, "currentPage"));
		keys(UP);
		assertEquals(0, (short) field(BitmapFont.class, "currentPage"));
		keys(RIGHT);
		assertEquals(2, ScreenManager.screenState);
	}

	@Test
	public void settingsTurnSoundOnOrOff() {
		// Sound starts off so that FIRE on screen 4 visibly turns it on with sound 0, and FIRE
		// then RIGHT turn it off again.
		canvas.soundOn = false;
		playing.clear();
		keys(DOWN, DOWN, FIRE);
		assertEquals(4, ScreenManager.screenState);
		paint();
		keys(FIRE);
		assertEquals(2, ScreenManager.screenState);
		assertTrue(canvas.soundOn);
		assertTrue(playing.contains(0));

		keys(FIRE, RIGHT);
		assertEquals(2, ScreenManager.screenState);
		assertFalse(canvas.soundOn);
		assertFalse(playing.contains(0));
	}

	@Test
	public void aboutUsAsksTheHostToOpenTheWebSite() {
		// The list may be added to while waitFor reads it, and FIRE on screen 6 must log the
		// host's request to open the web site.
		List<String> messages = new CopyOnWriteArrayList<String>();
		org.microemu.log.Logger.addAppender(event -> messages.add(event.getMessage()));
		keys(DOWN, FIRE, DOWN, RIGHT); // instructions, paged to page 2, left
		keys(DOWN, DOWN, FIRE);
		assertEquals(6, ScreenManager.screenState);
		paint();
		keys(FIRE);
		waitFor(() -> messages.toString().contains("http://mobile.footballquiz.example"), 3000);
		keys(RIGHT);
		assertEquals(2, ScreenManager.screenState);
	}

	@Test
	public void landscapeShowsTheNoticeUntilThePhoneIsUprightAgain() {
		keys(FIRE);
		// 320x480 keeps state 1, and 320x240, wider than high, switches to state 5. After that,
		// 176x208 must keep state 5 and 240x320 brings back state 1.
		serially(() -> canvas.sizeChanged(320, 480));
		assertEquals(1, QuizCanvas.state);
		serially(() -> canvas.sizeChanged(320, 240));
		assertEquals(5, QuizCanvas.state);
		paint();
		serially(() -> canvas.sizeChanged(176, 208));
		assertEquals(5, QuizCanvas.state);
		serially(() -> canvas.sizeChanged(240, 320));
		assertEquals(1, QuizCanvas.state);
	}

	@Test
	public void hidingStopsTheTrackAndLeavesTheQuizAndShowingPlaysItAgain() {
		// Hiding stops sound 0 and showing plays it again; hidden during a quiz, the game also
		// goes to state 0 with the quiz saved.
		canvas.soundOn = true;
		serially(() -> canvas.playSound(0));
		serially(canvas::hideNotify);
		assertFalse(playing.contains(0));
		serially(canvas::showNotify);
		assertTrue(playing.contains(0));

		keys(FIRE);
		serially(canvas::hideNotify);
		assertEquals(0, QuizCanvas.state);
		assertTrue(ScreenManager.hasSavedGame);
		assertFalse(playing.contains(0));
		serially(canvas::showNotify);
		assertTrue(playing.contains(0));
	}
}
