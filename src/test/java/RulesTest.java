/*
 * Checks each part the player actions depend on: the question records and the quiz draw, text
 * wrapping and paging, the language files, the scorecard's matching of answers, the path from a
 * wrong last answer, and the timing of answer feedback.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, in the parts that hold them. */
public class RulesTest extends Game {
	/**
	 * Off-screen graphics for drawing calls whose output is not shown.
	 */
	static Graphics g;

	@BeforeClass
	public static void startGame() {
		start("memory");
		g = Image.createImage(176, 220).getGraphics();
	}

	@Before
	public void backToMenu() {
		menu();
	}

	@Test
	public void questionFileGivesEveryRecordItsFieldsAndTenDifferentQuestionsAreDrawn() {
		// Each record must be question, right choice, choice count and then that many choices.
		// Counts run 2 to 4, the right choice falls in 1..count, and no field holds CR, LF or a
		// no-break space.
		Vector<?> all = field(QuizCanvas.class, "allQuestions");
		assertEquals(20, all.size());
		for (Object record : all) {
			Vector<?> fields = (Vector<?>) record;
			int count = Integer.parseInt(fields.elementAt(2).toString());
			int right = Integer.parseInt(fields.elementAt(1).toString());
			assertEquals(3 + count, fields.size());
			assertTrue(count >= 2 && count <= 4 && right >= 1 && right <= count);
			for (Object field : fields) {
				assertTrue(field + "", field.toString().matches("[^\r\n\u00a0]+"));
			}
		}
		QuizCanvas.pickQuiz();
		Vector<?> quiz = field(QuizCanvas.class, "quiz");
		assertEquals(10, new HashSet<Object>(quiz).size());
	}

	@Test
	public void wrappedLinesKeepWithinTheWidthAndPagingStopsAtBothEnds() {
		String text = "one two three four five six seven eight nine ten eleven twelve thirteen";
		String[] lines = null;
		// At each width, joining the lines gives back the text and every line fits. Adding the
		// next line's first word with its space, or the whole next line if it has none, must
		// overflow.
		for (short width : new short[] {120, 60}) { // the same text wraps anew at another width
			int height = BitmapFont.drawWrappedText(g, (byte) 0, text, (short) 0, (short) 0, width);
			lines = field(BitmapFont.class, "wrappedLines");
			assertEquals(text, String.join("", lines));
			assertEquals(lines.length * BitmapFont.getFontHeight((byte) 0), height);
			for (int i = 0; i < lines.length; i++) {
				assertTrue(lines[i], BitmapFont.getStringWidth((byte) 0, lines[i]) <= width);
				if (i + 1 < lines.length) { // the next line's first word, with its space, did not fit
					String next = lines[i + 1].substring(0, lines[i + 1].indexOf(' ') + 1);
					String longer = lines[i] + (next.isEmpty() ? lines[i + 1] : next);
					assertTrue(longer, BitmapFont.getStringWidth((byte) 0, longer) > width);
				}
			}
		}

		// At two lines per page, n lines give (n + 1) / 2 pages, so 5 lines give 3. changePage(2)
		// on page 0 stays there, and one changePage(1) per line stops at the last page.
		BitmapFont.reset();
		BitmapFont.drawPagedText(g, (byte) 0, text, (short) 0, (short) 0, (short) 60,
				(short) (2 * BitmapFont.getFontHeight((byte) 0)));
		assertEquals((lines.length + 1) / 2, BitmapFont.pageCount);
		BitmapFont.changePage((byte) 2);
		assertEquals(0, (short) field(BitmapFont.class, "currentPage"));
		for (int i = 0; i < lines.length; i++) {
			BitmapFont.changePage((byte) 1);
		}
		assertEquals(BitmapFont.pageCount - 1, (short) field(BitmapFont.class, "currentPage"));
		BitmapFont.reset();

		// A line feed and a euro sign must add no width.
		assertEquals(BitmapFont.getStringWidth((byte) 0, "ab"), BitmapFont.getStringWidth((byte) 0, "a\n\u20acb"));
	}

	@Test
	public void eachLanguageLineAfterTheFirstStartsWithTheLineFeed() {
		// In language 5 only the first label lacks a leading line feed, and language 6 ends
		// without one.
		Logger.loadLanguage((short) 5);
		assertEquals("Ativar o som?", QuizCanvas.labels[0]);
		assertEquals("\nJogar", QuizCanvas.labels[2]);
		assertEquals("\nPonha o telefone na vertical", QuizCanvas.labels[21]);
		Logger.loadLanguage((short) 6); // a test file whose last line has no line feed
		assertEquals("\nLast line", QuizCanvas.labels[1]);
		Logger.loadLanguage((short) 0);
		assertEquals("Enable sound?", QuizCanvas.labels[0]);
	}

	@Test
	public void scorecardComparesTheChoicesByTheirText() throws Exception {
		Vector<Object> quiz = field(QuizCanvas.class, "quiz");
		byte[] answers = field(canvas, "answers");
		Method drawScorecard = QuizCanvas.class.getDeclaredMethod("drawScorecard", Graphics.class);
		drawScorecard.setAccessible(true);
		serially(() -> {
			QuizCanvas.loadImages((byte) 4);
			quiz.removeAllElements();
			// Choices 1 and 2 share their text and the right choice is 2, so picks 1 and 2 must
			// both count as correct and pick 3 must not.
			quiz.addElement(new Vector<Object>(Arrays.asList("Q", "2", "3", "Same", "Same", "Other")));
		});
		boolean[] correct = new boolean[4];
		for (byte pick = 1; pick <= 3; pick++) {
			answers[0] = pick;
			drawScorecard.invoke(canvas, Image.createImage(176, 400).getGraphics());
			correct[pick] = field(canvas, "correct");
		}
		assertTrue(correct[1] && correct[2]);
		assertFalse(correct[3]);
	}

	@Test
	public void scorecardWithAWrongAnswerLeadsBackToTheMenu() {
		// From index 9 the next answer is the last, and after a wrong one RIGHT on the scorecard
		// returns to the menu at row 1.
		keys(FIRE);
		QuizCanvas.questionIndex = 9;
		answer(false);
		waitFor(() -> QuizCanvas.state == 4, 4000);
		keys(RIGHT);
		assertEquals(0, QuizCanvas.state);
		assertEquals(2, ScreenManager.screenState);
		assertEquals(1, ScreenManager.mainMenuIndex);
	}

	@Test
	public void answerFeedbackCountsFromEachNewAnswer() {
		keys(FIRE);
		answer(true);
		waitFor(() -> QuizCanvas.questionIndex == 1, 4000);
		waitFor(() -> !(Boolean) field(canvas, "answered"), 4000);
		// Waiting 2.5 s before answering question 1 checks that the delay to question 2 counts
		// from the new answer: question 1 must still show 1 s later.
		sleep(2500);
		answer(true);
		sleep(1000);
		assertEquals(1, QuizCanvas.questionIndex);
		waitFor(() -> QuizCanvas.questionIndex == 2, 2000);
	}
}
