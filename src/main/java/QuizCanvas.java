/*
 * Runs a ten-question multiple-choice quiz on a full-screen MIDP game canvas. A background thread
 * repaints with a 70 ms sleep between passes. Each paint copies an off-screen buffer to the
 * display, sometimes as a sliding transition, and then redraws that buffer for the current state.
 * The byte state picks menu, question, lost, win, scorecard or landscape-notice handling in both
 * paint and keyPressed, and ScreenManager takes over painting and keys while state is 0. Questions
 * are parsed once from a resource into allQuestions, and pickQuiz draws ten of them into quiz.
 * answers, score and allCorrect record the player's results for the scorecard, and loadImages and
 * releaseImages bracket each state change.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Most quiz progress lives in static fields, so it is reachable through the class and is not tied
 * to one instance.
 */
public final class QuizCanvas extends GameCanvas implements Runnable {



	private Thread thread = null;
	public static FQG midlet;
	/**
	 * Assumed display size in pixels; the back buffer, layout and transition steps all derive from
	 * it, and sizeChanged does not update it.
	 */
	public static short screenWidth = 176;
	public static short screenHeight = 220;

	/**
	 * Holds the next frame. paint shows it first and only then redraws it, so what reaches the
	 * screen is what the previous paint drew.
	 */
	private Image backBuffer = null;
	private Graphics backGraphics;
	/**
	 * While true, paint slides between snapshot and backBuffer according to transition, using bgX
	 * and bgY as the moving offset; resetBackground clears all three.
	 */
	private boolean scrolling = false;
	private static short bgX = 0;
	private static short bgY = 0;
	/**
	 * Layout unit of screenHeight / 20, which is 11 px at the default height of 220; spacing has
	 * the same value and is the vertical gap on the scorecard.
	 */
	private static short unit = (short) (screenHeight / 20);
	private static short spacing = (short) (screenHeight / 20);
	/**
	 * Position in quiz of the question shown; when it reaches quiz.size() the quiz ends.
	 */
	public static short questionIndex = 0;
	// 0 menu, 1 quiz, 2 lost, 3 win, 4 scorecard, 5 landscape notice
	public static byte state = 0;
	private static Random random = new Random();
	/**
	 * 1-based choice the player picked for each question, indexed by questionIndex. loadQuestions
	 * sizes it to the whole question file, so it covers the ten quiz slots when the file holds at
	 * least ten records.
	 */
	private byte[] answers;
	private static Image selectionImage = null;
	private static Image quizBg = null;
	private static Image winImage = null;
	private static Image bgImage = null;
	private static Image falseImage = null;
	private static Image border = null;
	private static Image scorecardBg = null;
	private static Image arrowImage = null;

	private static Image trueImage = null;
	private static Image correctImage = null;
	private static Image incorrectImage = null;
	private static Image nonSelectionImage = null;
	private static Image questionBg = null;

	SoundPlayer soundPlayer;
	/**
	 * Display texts read by index; this class reads entries 7 and 12 to 21.
	 */
	static String[] labels = new String[25];

	QuestionBank questionBank;

	private long frameStart = 0;
	private long frameTime = 0;
	private long overrun = 0;
	private long frameEnd = 0;
	/**
	 * Target frame length in ms that run compares against. A shorter pass adds half the spare time
	 * to sleepDebt, and a longer one removes half the overrun.
	 */
	private long frameDelay = 90;
	private long sleepDebt;

	private boolean paused;

	private Image snapshot = null;

	/**
	 * Slide direction used by paint. In 0 and 1 both images move horizontally, in 2 and 3 only the
	 * snapshot slides away over the new frame, and in 4 and 5 both move vertically.
	 */
	private static byte transition = 4;
	/**
	 * Set when a choice is confirmed and cleared by resetBackground when the slide ends, so choice
	 * keys are ignored during feedback and the transition.
	 */
	boolean answered;
	/**
	 * Cleared by any wrong answer; on the scorecard it decides between the win screen and the
	 * menu.
	 */
	boolean allCorrect = true;

	private static int score = 0;
	private String question;
	private short correctChoice;
	private short choiceCount;
	/**
	 * Values 1 to choiceCount mark the highlighted choice. 0 means focus has moved up to the
	 * question text, where up and down page the text instead.
	 */
	static short selectedChoice = 1;
	private Vector currentQuestion = new Vector();
	boolean showingFeedback;
	/**
	 * Copy of correctChoice taken at confirm time, so the feedback marks land on the right row.
	 */
	private short rightChoice;
	/**
	 * Set when confirm is pressed with focus on the question text. While it is true, feedback
	 * marks and the feedback timer are skipped.
	 */
	private boolean revealed;
	/**
	 * State to restore when the display returns to 240 × 320.
	 */
	private short savedState = -1;

	private Vector questionData;
	/**
	 * Each element is a Vector of strings: the question, the 1-based correct choice number, the
	 * choice count, and then the choice texts.
	 */
	private static Vector allQuestions = new Vector();
	private static Vector pool = new Vector();
	private static Vector quiz = new Vector();
	private static int randomIndex;
	private int yPos;
	private boolean correct;
	/**
	 * Zero or negative pixel shift added to every scorecard y position; it changes in steps of
	 * scrollStep.
	 */
	private short scrollOffset = 0;
	private short scrollStep = 30;
	/**
	 * Total scorecard height from the last drawScorecard, used to bound downward scrolling.
	 */
	private int contentHeight = 0;

	/**
	 * Toggles on each paint during feedback, so the correct mark flashes.
	 */
	private boolean blink;
	/**
	 * Scrolling area between the scorecard header and footer bars; created when the scorecard
	 * starts.
	 */
	private Image scoreBuffer;

	/**
	 * playSound does nothing while this is false.
	 */
	boolean soundOn;

	public QuizCanvas() {
		super(false);

		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		setFullScreenMode(true);

		// Font slots 0, 1 and 2 loaded here are the ids passed as the first byte argument to the
		// BitmapFont calls below.
		BitmapFont.loadImage("/scrollcursor.png");
		BitmapFont.loadFont("/small.bin", "/small.png", (byte) 0);
		BitmapFont.loadFont("/mediumFont.bin", "/mediumFont.png", (byte) 1);
		BitmapFont.loadFont("/bigFont.bin", "/bigFont.png", (byte) 2);
		backBuffer = Image.createImage(QuizCanvas.screenWidth,
				QuizCanvas.screenHeight);
		backGraphics = backBuffer.getGraphics();
		questionIndex = 0;
		selectedChoice = 1;
		// Besides parsing, this calls pickQuiz and sizes answers, so the first quiz exists before
		// any screen is shown.
		loadQuestions("/question.bin");
		questionBank = new QuestionBank();

		// ScreenManager.canvas is set before ScreenManager is constructed, and the thread is
		// started only after that.
		soundPlayer = new SoundPlayer();
		// The canvas is handed to ScreenManager before it is constructed, and the thread starts last,
		// so fonts, questions and screens all exist before the first paint.
		ScreenManager.canvas = this;
		new ScreenManager();
		thread = new Thread(this);
		thread.start();

	}

	/**
	 * Loops until an exception escapes. serviceRepaints blocks until the requested paint has run,
	 * so the 70 ms sleep always follows a finished frame.
	 */
	public final void run() {
		try {

			while (true) {
				frameStart = System.currentTimeMillis();
				repaint();
				serviceRepaints();
				Thread.yield();
				try {
					Thread.sleep(70);
				} catch (Exception e) {
					Logger.log(e.toString());
				}
				frameEnd = System.currentTimeMillis();
				frameTime = frameEnd - frameStart;

				// Example: an 80 ms pass adds (90 - 80) / 2 = 5 to sleepDebt. A 100 ms pass has an
				// overrun of 10 and removes 5, and the debt never goes below zero.
				if (((frameEnd - frameStart) < frameDelay)) {
					sleepDebt = sleepDebt + ((frameDelay - frameTime) / 2);
				} else if ((frameEnd - frameStart) > frameDelay) {
					overrun = frameTime - frameDelay;
					if (sleepDebt - (overrun / 2) > 0) {
						sleepDebt = sleepDebt - (overrun / 2);
					} else
						sleepDebt = 0;
				}

			}

		} catch (Exception ex) {

			Logger.log(ex.getMessage());

		}

	}

	/**
	 * Stops music in the menu and quiz states and marks the canvas paused; the other states need
	 * no action.
	 */
	public final void hideNotify() {
		switch (state) {
		case 0:
			soundPlayer.stopSound(0);
			break;
		case 1:
			// Reuses the quit-key path, so hiding the app mid-quiz returns to the menu with
			// hasSavedGame set and the quiz images released.
			keyPressed(-7);

			// Leaving the quiz started the menu track, which stops while hidden.
			soundPlayer.stopSound(0);
			soundPlayer.stopSound(2);
			soundPlayer.stopSound(3);
			break;
		case 2:

			break;
		case 3:

			break;
		case 4:

			break;
		case 5:
			break;
		}

		paused = true;
	}

	/**
	 * Restarts track 0 only after a hideNotify. A quiz in progress has already been left by then,
	 * so state is normally 0.
	 */
	public final void showNotify() {
		if (paused) {

			switch (state) {
			case 0:
				playSound(0);

				break;
			case 1:
				playSound(0);

				break;
			case 2:

				break;
			case 3:

				break;
			case 4:

				break;
			case 5:
				break;

			}
			paused = false;
		}
	}

	/**
	 * Works in two halves. First it puts the back buffer on screen, possibly mid-transition, and
	 * logs any failure so that state drawing still runs. Then it redraws backBuffer for the
	 * current state, which the next paint shows. State 5 is the exception and draws straight to g.
	 */
	public final void paint(Graphics g) {
		try {
			if (scrolling) {
				switch (transition) {
				case 0:
					g.drawImage(snapshot, bgX, bgY, 0);
					g.drawImage(backBuffer, -(screenWidth - bgX), bgY, 0);
					// Steps are screenWidth / 10 = 17 px at width 176. The slide ends once bgX
					// passes 176, which takes 11 paints (17 × 11 = 187).
					bgX += screenWidth / 10;
System.out.println("bgx "+bgX);
System.out.println("screenWidth+bgXPos "+-(screenWidth - bgX));
					if (bgX > screenWidth) {
						resetBackground();
					}

					break;
				case 1:
					g.drawImage(snapshot, bgX, bgY, 0);
					g.drawImage(backBuffer, (screenWidth + bgX), bgY, 0);
					bgX -= screenWidth / 10;
					if (bgX < -screenWidth) {
						resetBackground();
					}

					break;
				case 2:
					g.drawImage(backBuffer, 0, 0, 0);
					g.drawImage(snapshot, bgX, bgY, 0);
					bgX += screenWidth / 10;
					if (bgX > screenWidth) {
						resetBackground();
					}
					break;
				case 3:
					g.drawImage(backBuffer, 0, 0, 0);
					g.drawImage(snapshot, bgX, bgY, 0);
					bgX -= screenWidth / 10;
					if (bgX < -screenWidth) {
						resetBackground();
					}

					break;
				case 4:
					g.drawImage(snapshot, bgX, bgY, 0);
					g.drawImage(backBuffer, bgX, -(screenHeight - bgY), 0);
					System.out.println("-(screenHeight-bgYPos) "+-(screenHeight-bgY));
					// Steps are 22 px at height 220. bgY reaches 220 after ten steps but must
					// exceed it, so this slide also takes eleven paints.
					bgY += screenHeight / 10;
					if (bgY > screenHeight) {
						resetBackground();
					}
					break;
				case 5:
					g.drawImage(snapshot, bgX, bgY, 0);
					g.drawImage(backBuffer,bgX, screenHeight + bgY, 0);
					bgY -= screenHeight / 10;
					if (bgY < -screenHeight) {
						resetBackground();
					}

					break;
				default:
					break;
				}
			} else {
				g.drawImage(backBuffer, bgX, bgY, 0);
			}
		} catch (Exception ex) {
			Logger.log("drawBG : " + ex.toString());
		}
		switch (state) {

		case 0:
			ScreenManager.paintScreen(backGraphics);
			break;
		case 1:
			drawQuestion(backGraphics);

			// Draws falseImage flush with the bottom-right corner.
			clipImage(backGraphics, falseImage, 0, 0, falseImage.getWidth(),
					falseImage.getHeight(), screenWidth - falseImage.getWidth(),
					screenHeight - falseImage.getHeight());

			// After an answer is confirmed, the marks stay up for 2000 ms of FlashTimer. Then the
			// question advances and a slide starts from a snapshot that still shows the answered
			// question.
			if (!revealed && showingFeedback) {
				if (TimerRegistry.elapsedTime("FlashTimer", true) > 2000) {
					TimerRegistry.restart("FlashTimer");
					showingFeedback = false;
					selectedChoice = 1;
					BitmapFont.reset();

					questionIndex++;

					// After the last question the state becomes the scorecard. scoreBuffer is
					// sized to the screen minus a header and a footer bar, each as tall as
					// scorecardBg.
					if (questionIndex == quiz.size()) {
						releaseImages(state);
						state = 4;
						loadImages(state);

						scoreBuffer = Image.createImage(screenWidth,
								screenHeight - (2 * scorecardBg.getHeight()));

					}
					randomInt(0, 5);

					// Image.createImage(Image) gives an immutable copy, so later drawing into
					// backBuffer does not change the outgoing picture.
					snapshot = Image.createImage(backBuffer);
					transition = 0;

					scrolling = true;
				}
			}
			BitmapFont.drawStringInCenter((byte) 1, backGraphics,
					labels[7] + score, screenWidth, unit);
			break;
		case 2:
			// Called on every paint of this state, but loadImages skips images already present, so
			// only the first paint reads files.
			loadImages(state);

			backGraphics.setColor(0);
			backGraphics.fillRect(0, 0, screenWidth, screenHeight);
			backGraphics.drawImage(quizBg, 0, 0, 0);
			BitmapFont.drawStringInCenter((byte) 1, backGraphics,
					"Sorry! You Lost", screenWidth, screenHeight);
			clipImage(backGraphics, falseImage, 0, 0, falseImage.getWidth(),
					falseImage.getHeight(), screenWidth - falseImage.getWidth(),
					screenHeight - falseImage.getHeight());
			break;
		case 3:
			backGraphics.setColor(0);
			backGraphics.drawImage(winImage, 0, 0, 0);
			// Black band one font-height tall, centred vertically behind the label text.
			backGraphics.fillRect(0,
					(screenHeight - BitmapFont.getFontHeight((byte) 1))
							/ 2, screenWidth,
					BitmapFont.getFontHeight((byte) 1));
			BitmapFont.drawStringInCenter((byte) 1, backGraphics,
					labels[20], screenWidth, screenHeight);
			clipImage(backGraphics, falseImage, 0, 0, falseImage.getWidth(),
					falseImage.getHeight(), screenWidth - falseImage.getWidth(),
					screenHeight - falseImage.getHeight());
			break;
		case 4:
			backGraphics.drawImage(quizBg, 0, 0, 0);

			// scoreBuffer is drawn before drawScorecard refreshes it, so the shown list lags one
			// paint behind scrolling.
			backGraphics.drawImage(scoreBuffer, 0, scorecardBg.getHeight(), 0);

			drawScorecard(scoreBuffer.getGraphics());

			backGraphics.drawImage(scorecardBg, 0, 0, 0);
			backGraphics.drawImage(scorecardBg, 0, screenHeight - (scorecardBg.getHeight()), 0);
			// At offset 0 only the plain arrow shows. Past the last scroll step only the rotated
			// arrow shows. In between, the rotated arrow sits left of centre and the plain one
			// right of it.
			if (scrollOffset == 0) {
				backGraphics.drawImage(
						arrowImage,
						(screenWidth / 2) - (arrowImage.getWidth() / 2),
						(screenHeight - scorecardBg.getHeight() / 2)
						- (arrowImage.getHeight() / 2),
						0);
			} else {
				// Example: with contentHeight 500, the excess over the 198 px view (220 - 2 × 11)
				// is 302. Offsets -30 to -300 show both arrows, and -330 shows only the rotated
				// one.
				if ((contentHeight - (screenHeight - (2 * unit))) < (Math
						.abs(scrollOffset))) {

					backGraphics.drawRegion(
							arrowImage,
							0,
							0,
							arrowImage.getWidth(),
							arrowImage.getHeight(),
							Sprite.TRANS_ROT180,
							(screenWidth / 2) - (arrowImage.getWidth() / 2),
							(screenHeight - scorecardBg.getHeight() / 2)
							- (arrowImage.getHeight() / 2),
							0);

				} else {
					backGraphics.drawImage(
							arrowImage,
							(screenWidth / 2),
							(screenHeight - scorecardBg.getHeight() / 2)
							- (arrowImage.getHeight() / 2),
							0);

					backGraphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(),
							arrowImage.getHeight(), Sprite.TRANS_ROT180,
							(screenWidth / 2) - (arrowImage.getWidth()),
							(screenHeight - scorecardBg.getHeight() / 2)
							- (arrowImage.getHeight() / 2),
							0);
				}
			}

			BitmapFont.drawString((byte) 2, backGraphics, labels[12]
					,
					(screenWidth / 2)
					- (BitmapFont.getStringWidth((byte) 2,
							labels[12]) / 2),
					(scorecardBg.getHeight() / 2)
					- BitmapFont.getFontHeight((byte) 2)/2);
			BitmapFont.drawString((byte) 2, backGraphics, labels[13],
					screenWidth
					- BitmapFont.getStringWidth((byte) 2,
							labels[13]), screenHeight
							- BitmapFont.getFontHeight((byte) 2));

			break;
		case 5:
			System.out.println("in chage");
			// Uses a fixed 320 × 240 area, because sizeChanged enters this state only for that
			// exact size.
			g.setColor(0);
			g.fillRect(0, 0, 320, 240);
			BitmapFont.drawWrappedText(g, (byte) 1, labels[21],
					(short) (20), (short) (100), (short) (320));
			break;

		}
	}

	/**
	 * Ends a slide by clearing the offsets and snapshot. Clearing answered here means the next
	 * question accepts input only after the slide finishes.
	 */
	private void resetBackground() {
		scrolling=false;
		bgX = 0;
		bgY = 0;
		snapshot = null;
		
		answered=false;
	}

	/**
	 * Reloads the question fields from quiz on every call, so drawScorecard overwriting the same
	 * fields does no harm. Rows are 1-based: row n sits at unit/4 + questionBg height + n × (h +
	 * h/6), where h is the box height. Choice i - 2, selectedChoice and rightChoice all use that
	 * formula, so the marks line up with the boxes. For example, with a 30 px box the rows are 35
	 * px apart.
	 */
	private void drawQuestion(Graphics g) {
		g.drawImage(quizBg, 0, 0, 0);

		currentQuestion = (Vector) quiz.elementAt(questionIndex);
		question = currentQuestion.elementAt(0).toString();
		correctChoice = Short.parseShort(currentQuestion.elementAt(1).toString());
		choiceCount = Short.parseShort(currentQuestion.elementAt(2).toString());
		for (short i = 3; i < choiceCount + 3; i++) {
			clipImage(g, nonSelectionImage, 0, 0,
					nonSelectionImage.getWidth(),
					nonSelectionImage.getHeight(),
					(screenWidth / 2) - nonSelectionImage.getWidth() / 2, unit
					/ 4
					+ questionBg.getHeight()
					+ ((i - 2) * (nonSelectionImage.getHeight() + (nonSelectionImage
							.getHeight()) / 6)));
			// The highlight is hidden when focus is on the question text (0) or while feedback
			// shows.
			if (selectedChoice != 0 && !showingFeedback) {

				clipImage(g, selectionImage, 0, 0, selectionImage.getWidth(),
						selectionImage.getHeight(), (screenWidth / 2)
						- (selectionImage.getWidth() / 2),

						unit
						/ 4
						+ questionBg.getHeight()
						+ (selectedChoice * (selectionImage.getHeight() + (selectionImage
								.getHeight()) / 6)));
			}
		}

		// A wrong pick gets the incorrect mark on its own row. The correct mark appears only on
		// every second paint.
		if (!revealed) {
			if (showingFeedback) {
				if (selectedChoice != rightChoice) {
					g.drawImage(incorrectImage, (screenWidth / 2)
							- (selectionImage.getWidth() / 2),
							unit
							/ 4
							+ questionBg.getHeight()
							+ (selectedChoice * (selectionImage.getHeight() + (selectionImage
									.getHeight()) / 6)), 0);
				}

				if (blink) {
					g.drawImage(
							correctImage,
							(screenWidth / 2)
							- (selectionImage.getWidth() / 2),

							unit
							/ 4
							+ questionBg.getHeight()
							+ (rightChoice * (selectionImage
									.getHeight() + (selectionImage.getHeight()) / 6)),
									0);
					blink = false;
				} else {
					blink = true;
				}
			}

		}

		// Text is drawn after the boxes so it lies on top, centred vertically in each box.
		for (short i = 3; i < choiceCount + 3; i++) {
			BitmapFont.drawStringCenteredX((byte) 1, g,
					currentQuestion.elementAt(i).toString(),
					(screenWidth / 2) - nonSelectionImage.getWidth() / 2,
					nonSelectionImage.getWidth(), unit / 4
					+ questionBg.getHeight()
					+ (nonSelectionImage.getHeight()) / 2
					- BitmapFont.getFontHeight((byte) 1) / 2
					+ ((i - 2) * (nonSelectionImage.getHeight() + (nonSelectionImage
							.getHeight()) / 6)));
		}

		// The question panel is drawn last at y = 3 × 11 / 2 = 16. Its text is paged, and up and
		// down change the page while focus is on the text.
		clipImage(g, questionBg, 0, 0, questionBg.getWidth(),
				questionBg.getHeight(), (screenWidth / 2)
				- (questionBg.getWidth() / 2), + (3 * unit) / 2);
		BitmapFont.drawPagedText(
				g,
				(byte) 0,
				question,
				(short) (((screenWidth / 2) - questionBg.getWidth() / 2) + 5),
				(short) ((3 * unit) / 2), (short) (questionBg.getWidth() - 5),
				(short) questionBg.getHeight());

	}

	/**
	 * -1 or 2 moves up, -2 or 8 moves down, -5 or 5 confirms, and -7 leaves or continues,
	 * depending on state.
	 */
	protected final void keyPressed(int keyCode) {
		switch (state) {
		case 0:
			ScreenManager.handleKey(keyCode);
			break;
		case 1:

			switch (keyCode) {
			// Leaves questionIndex, score and answers as they are and sets hasSavedGame for
			// ScreenManager before returning to the menu.
			case -7:
				playSound(0);
				allCorrect = true;
				ScreenManager.hasSavedGame = true;
				ScreenManager.mainMenuIndex = 0;
				releaseImages(state);
				ScreenManager.screenState = 2;
				state = 0;
				ScreenManager.firstMenuItem = 0;
				ScreenManager.setScreen(ScreenManager.screenState);
				break;
			case -1:
			case GameCanvas.KEY_NUM2:
				if (!answered) {
					// With the question on one page the selection stops at choice 1. Otherwise it
					// may reach 0, after which further up presses page the question text.
					if (BitmapFont.pageCount == 1) {
						if (selectedChoice != 1) {
							selectedChoice--;
						} else {
							BitmapFont.changePage((byte) 2);
						}
					} else {

						if (selectedChoice != 0) {
							selectedChoice--;
						} else {
							BitmapFont.changePage((byte) 2);
						}
					}

				}
				break;
			case GameCanvas.KEY_NUM8:
			case -2:

				// Moves down to at most choiceCount. With focus on the text it pages forward
				// instead, so focus returns to the choices only through confirm.
				if (!answered) {
					if (selectedChoice != 0) {
						if (choiceCount > selectedChoice) {
							selectedChoice++;
						}
					} else {
						BitmapFont.changePage((byte) 1);
					}
				}
				break;
			case -5:
			case GameCanvas.KEY_NUM5:
				paint(getGraphics());
				if (!answered) {
					// Confirming with focus on the text moves focus back to choice 1 and sets
					// revealed. The next real answer clears it.
					if (selectedChoice == 0) {
						revealed = true;
						selectedChoice++;

					} else {

						showingFeedback = true;
						answered = true;
						revealed = false;
						// A correct answer adds 100 points. Any wrong answer clears allCorrect,
						// and that later decides between the win screen and the menu.
						if (selectedChoice == correctChoice) {
							answers[questionIndex] = (byte) selectedChoice;
							rightChoice = correctChoice;
							score = score + 100;
							playSound(2);
						} else {
							allCorrect = false;
							answers[questionIndex] = (byte) selectedChoice;
							rightChoice = correctChoice;
							playSound(3);
						}

					}
				}
				break;
			case -6:
				break;

			}
			break;
		// Any key leaves the lost screen. questionIndex is reset and hasSavedGame cleared, but no
		// new quiz is picked here.
		case 2:
			releaseImages(state);
			ScreenManager.hasSavedGame = false;
			ScreenManager.firstMenuItem = 1;
			ScreenManager.mainMenuIndex = 1;
			ScreenManager.screenState = 2;
			state = 0;
			questionIndex = 0;
			ScreenManager.setScreen((byte) 2);

			break;
		case 3:

			if (keyCode == -7) {
				releaseImages(state);
				ScreenManager.hasSavedGame = false;
				ScreenManager.firstMenuItem = 1;
				ScreenManager.mainMenuIndex = 1;
				ScreenManager.screenState = 2;
				state = 0;
				questionIndex = 0;
				ScreenManager.setScreen((byte) 2);
				playSound(0);

			}
			break;
		case 5:

			break;
		// Up moves back toward 0. Down continues while the excess height is larger than |offset|,
		// so the final step can pass the end by up to 29 px.
		case 4:
			switch (keyCode) {
			case -7:
				System.out.println("in reward "+allCorrect);
				// allCorrect is still true only when no answer was wrong, so this branch
				// leads to the win screen and the other one returns to the menu.
				if (allCorrect) {

					scrollOffset=0;
					releaseImages(state);
					state = 3;
					loadImages(state);
				} else {
					allCorrect = true;
					releaseImages(state);
					ScreenManager.hasSavedGame = false;
					ScreenManager.firstMenuItem = 1;
					ScreenManager.mainMenuIndex = 1;
					scrollOffset=0;
					ScreenManager.screenState = 2;
					state = 0;
					questionIndex = 0;
					ScreenManager.setScreen((byte) 2);
					playSound(0);
				}
				break;
			case -1:
			case GameCanvas.KEY_NUM2:
				if (scrollOffset < 0) {
					scrollOffset = (short) (scrollOffset + scrollStep);

				}
				break;
			case -2:
			case GameCanvas.KEY_NUM8:

				if ((contentHeight - (screenHeight - (2 * unit))) > (Math
						.abs(scrollOffset))) {
					scrollOffset = (short) (scrollOffset - scrollStep);

				}
				break;
			}
		}
	}

	/**
	 * Only the scorecard reacts to held keys, and only for codes -1 and -2, so holding 2 or 8
	 * scrolls just once per press.
	 */
	protected final void keyRepeated(int keyCode) {
		switch (state) {
		case 0:
			break;
		case 1:
			break;
		case 2:

			break;

		case 3:
			break;

		case 5:

			break;
		case 4:

			switch (keyCode) {
			case -1:
				if (scrollOffset < 0) {
					scrollOffset = (short) (scrollOffset + scrollStep);

				}
				break;
			case -2:
				if ((contentHeight - (screenHeight - (2 * unit))) > (Math
						.abs(scrollOffset))) {
					scrollOffset = (short) (scrollOffset - scrollStep);

				}
				break;

			}
			break;
		}
	}

	/**
	 * Creates only missing images, so repeated calls read each file once. A failing createImage
	 * skips the rest of that case. In case 1 the IOException is caught inside the case; other
	 * failures reach the outer handler.
	 */
	public static void loadImages(byte screenId) {
		try {

			switch (screenId) {
			case 1:

				try {
					if (correctImage == null) {
						correctImage = Image.createImage("/Correct.png");
					}

					if (incorrectImage == null) {
						incorrectImage = Image.createImage("/Incorrect.png");
					}

					if (selectionImage == null) {
						selectionImage = Image.createImage("/selectionImage.png");
					}
					if (nonSelectionImage == null) {
						nonSelectionImage = Image
								.createImage("/nonSelectionImage.png");
					}

					if (questionBg == null) {
						questionBg = Image.createImage("/questionBG.png");
					}

					if (quizBg == null) {
						quizBg = Image.createImage("/quizBg.png");
					}
					if (trueImage == null) {
						trueImage = Image.createImage("/true.png");
					}

					if (falseImage == null) {
						falseImage = Image.createImage("/false.png");
					}
  
				} catch (IOException ioe) {
					Logger.log("loadGameImages : " + ioe.toString());
				}
				break;
			case 2:
				if (falseImage == null) {
					falseImage = Image.createImage("/false.png");
				}
				if (quizBg == null) {
					quizBg = Image.createImage("/quizBg.png");
				}
				break;
			case 3:

				if (winImage == null) {

					winImage = Image.createImage("/win.png");
				}
				if (falseImage == null) {
					falseImage = Image.createImage("/false.png");
				}
				break;
			case 4:
				if (bgImage == null) {
					bgImage = Image.createImage("/bgImage.png");
				}
				if (quizBg == null) {
					quizBg = Image.createImage("/quizBg.png");
				}
				if (border == null) {
					border = Image.createImage("/border.png");
				}

				if (scorecardBg == null) {
					scorecardBg = Image.createImage("/scorecardBG.png");
				}
				if (arrowImage == null) {
					arrowImage = Image.createImage("/Arrow.png");
				}

				break;

			}

		} catch (Exception ex) {
			Logger.log(ex.toString());

		}
	}

	/**
	 * Only exactly 320 × 240 switches to the notice, and only exactly 240 × 320 restores; any
	 * other size changes nothing. The state != 5 check keeps savedState from being overwritten
	 * with 5.
	 */
	protected final void sizeChanged(int width, int height) {
		if (width != 0 || height != 0) {
			if (width == 320 && height == 240 && state != 5) {
				savedState = state;
				state = 5;
			} else if (width == 240 && height == 320 && state == 5) {
				state = (byte) savedState;
			}
		}
	}

	/**
	 * Drops image references so they can be collected. Images shared between states, such as
	 * quizBg and falseImage, are cleared too, so callers run loadImages for the next state after
	 * this. Case 1 leaves nonSelectionImage loaded.
	 */
	private void releaseImages(byte screenId) {
		try {

			switch (screenId) {
			case 1:
				selectionImage = null;
				quizBg = null;
				correctImage = null;
				incorrectImage = null;
				falseImage = null;
				trueImage = null;
				questionBg = null;
				bgImage = null;

				break;
			case 2:
				falseImage = null;
				quizBg = null;
				break;
			case 3:
				winImage = null;
				falseImage = null;
				break;
			case 4:

				bgImage = null;
				scoreBuffer = null;

				quizBg = null;
				arrowImage = null;
				scorecardBg = null;
				border = null;
				break;
			}

		} catch (Exception ex) {
			Logger.log(ex.toString());

		}
	}

	/**
	 * Returns 0 to range - 1 from the remainder of nextInt made non-negative. For range 5, a
	 * nextInt of -13 gives |-3| = 3; a range of 0 returns 0.
	 */
	private static int randomInt(int lower, int range) {
		if (0 == range)
			return 0;

		return (Math.abs(random.nextInt() % range));

	}

	/**
	 * Reads the resource byte by byte, taking each byte as one char, and splits fields on byte
	 * value 160.
	 */
	private void loadQuestions(String fileName) {
		InputStream is = null;
		try {
			questionData = new Vector();
			is = fileName.getClass().getResourceAsStream(fileName);
			int read = is.read();
			StringBuffer field = new StringBuffer();
			char delimiter = (char) 160;

			char ch = 0;
			StringBuffer choice = new StringBuffer();

			// each record: question, correct choice, choice count, then the
			// choices up to the end of the line
			int count = 0;
			int choicesLeft;
			while (read != -1) {
				ch = (char) read;

				if (ch == delimiter) {
					count++;
				} else {
					field.append(ch);
				}
				read = is.read();

				// count becomes odd on each delimiter, and the matching case makes it even again
				// after storing the field. So cases 1, 3 and 5 each fire once per record, storing
				// the question, the correct choice number and the choice count.
				switch (count) {
				case 1:

					questionData.addElement(field.toString());

					field = new StringBuffer();
					count++;
					break;
				case 3:

					questionData.addElement(field.toString());

					field = new StringBuffer();
					count++;
					break;

				case 5:
					questionData.addElement(field.toString());
					choicesLeft = Integer.parseInt(field.toString());

					choice = new StringBuffer();
					// With choice count 3 and texts A, B and C, each delimiter closes one choice.
					// After the third, choicesLeft is 0 and read holds the following byte, which
					// is dropped along with one more. A byte of 10 ends the choices early.
					while (read != 10 && choicesLeft != 0) {
						ch = (char) read;
						if (ch == delimiter) {
							questionData.addElement(choice.toString());
							choice = new StringBuffer();
							choicesLeft--;

						} else if (ch != '\n') {
							choice.append(ch);
						}
						read = is.read();

					}
					// One more byte is discarded before the next record starts, and count and
					// field are reset so the next record is parsed from a clean state.
					is.read();
					read = is.read();

					allQuestions.addElement(questionData);

					questionData = null;
					questionData = new Vector();
					count = 0;
					field = new StringBuffer();

					break;
				default:
					break;
				}

			}
		} catch (Exception ex) {
			Logger.log("loadQuestions : " + ex.toString());

		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}
		// Runs even if parsing stopped early, using whatever records were completed.
		pickQuiz();
		answers = new byte[allQuestions.size()];

	}

	/**
	 * Resets score, copies allQuestions into a fresh pool and removes ten random records from it
	 * into quiz. It needs at least ten records; otherwise randomInt returns 0 for the empty pool
	 * and elementAt(0) throws. quiz shares the record Vectors with allQuestions.
	 */
	public static void pickQuiz() {
		score = 0;


		quiz = null;
		quiz = new Vector();
		pool = null;
		pool = new Vector();
		Enumeration enumq = allQuestions.elements();

		while (enumq.hasMoreElements()) {
			pool.addElement(enumq.nextElement());

		}
		for (int qindex = 0; qindex < 10; qindex++) {

			randomIndex = randomInt(0, pool.size());
			quiz.addElement(pool.elementAt(randomIndex));
			pool.removeElementAt(randomIndex);

		}
	}

	/**
	 * Copies a width × height region, taken from the left edge of the image starting at row
	 * ysource, to the destination. Any exception, such as a null image, is logged rather than
	 * thrown, so only that one draw is skipped.
	 */
	private static void clipImage(Graphics g, Image img, int xsource,
			int ysource, int width, int height, int xdestination, int ydestination) {
		try {
			g.drawRegion(img, 0, ysource, width, height, Sprite.TRANS_NONE, xdestination,
					ydestination, 0);
		} catch (Exception ex) {
			Logger.log("clipImage : " + ex.toString());
		}
	}

	/**
	 * Draws the whole results list into scoreBuffer, starting at yPos 10 and shifting every line
	 * by scrollOffset. Each drawWrappedText result plus spacing advances yPos, and the final yPos
	 * becomes contentHeight.
	 */
	private void drawScorecard(Graphics g) {
		clipImage(g, quizBg, 0, scorecardBg.getHeight(),
				quizBg.getWidth(), quizBg.getHeight()
				- 2 * scorecardBg.getHeight(), 0, 0);
		clipImage(g, bgImage, 0, 0, bgImage.getWidth(),
				bgImage.getHeight() - scorecardBg.getHeight(), 0, 0);
		yPos = 10;

		BitmapFont.drawWrappedText(g, (byte) 1, labels[14]
				+ score, (short) (screenWidth / 2 - BitmapFont.getStringWidth((byte) 1,labels[14]
						                                       + score) / 2), (short) (yPos + scrollOffset), screenWidth);
		g.drawImage(border, 0, yPos + scrollOffset + BitmapFont.getFontHeight((byte) 1), 0);
		yPos += 2 * BitmapFont.getFontHeight((byte) 1);
		for (byte index = 0; index < quiz.size(); index++) {

			currentQuestion = (Vector) quiz.elementAt(index);
			question = currentQuestion.elementAt(0).toString();

			correctChoice = Short.parseShort(currentQuestion
					.elementAt(1).toString());
			choiceCount = Short.parseShort(currentQuestion
					.elementAt(2).toString());
		

			yPos += BitmapFont.drawWrappedText(g, (byte) 0, 
					question, (short) 0, (short) (yPos + scrollOffset),
					screenWidth)
					+ spacing;
			// Choices are 1-based and start at element 3, so choice n is element n + 2; a correct
			// choice of 2 reads element 4.
			yPos += BitmapFont.drawWrappedText(g, (byte) 0,
					labels[15]
							+ currentQuestion.elementAt(correctChoice
									- 1 + 3).toString(), (short) 0,
							(short) (yPos + scrollOffset), screenWidth)
							+ spacing;

			yPos += BitmapFont.drawWrappedText(g, (byte) 0, labels[16] 
					+ currentQuestion.elementAt(answers[index] - 1 + 3).toString(),
					(short) 0, (short) (yPos + scrollOffset), screenWidth)
					+ spacing;
			// Compares choice texts rather than numbers, so a picked choice whose text equals the
			// correct one counts as right.
			correct = ((currentQuestion.elementAt(correctChoice - 1 + 3).toString())
					.equals(currentQuestion.elementAt(answers[index] - 1 + 3)
							.toString()));

			BitmapFont.drawString((byte) 0, g, labels[17]
					+ (correct ? labels[18] : labels[19]),
					0, yPos + scrollOffset);
			yPos += 2 * BitmapFont.getFontHeight((byte) 0)
					+ spacing;

			g.setColor(0XFF, 0, 0);
			g.drawImage(border, 0, yPos - 2
					* BitmapFont.getFontHeight((byte) 0)
					/ 3 + scrollOffset, 0);
			yPos = yPos + spacing;

			contentHeight = yPos;

		}
	}

	/**
	 * Maps indexes 0 to 3 to the SoundPlayer track with the same number and ignores any other
	 * index. Track 2 follows a correct answer and track 3 a wrong one.
	 */
	public final void playSound(int index) {
        // Plays only while sound is on and the sound player exists.
        if (soundOn && soundPlayer != null) {
      		
      		switch (index) {
			case 0:
      			
      			soundPlayer.playSound(0);

				break;
      		case 1:
      			soundPlayer.playSound(1);

				break;
      		case 2:
      			
      			
      			soundPlayer.playSound(2);

				break;
      		case 3:
      			
      			soundPlayer.playSound(3);

				break;
			}}}
}
