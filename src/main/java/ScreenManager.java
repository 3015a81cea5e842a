/*
 * Drives the non-quiz screens of a MIDP quiz game. The byte screenState selects what paintScreen
 * draws and what handleKey does with each key. Images live in static fields: loadImages fills them
 * lazily for a state and unloadImages nulls them, while setScreen runs unload, switch and load in
 * that order so the new screen finds its images ready. Timed screens chain title, logo and splash
 * to the start screen, and the main menu leads to the settings, instructions, about, difficulty
 * and saved-game screens. Starting or continuing a quiz hands control to QuizCanvas by setting
 * QuizCanvas.state and loading its images, while screenState keeps its value.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ScreenManager{
	
// starts on the title screen
public static byte screenState = 9;
/**
 * Shared game canvas whose sound flags, player, answer flags and question bank the key handler
 * reads and changes; it must be assigned before handleKey runs on any screen that touches it.
 */
static QuizCanvas canvas;

/**
 * Decides whether moving up in the main menu can reach row 0 (Continue), which menu layout is
 * used, and whether Play first shows the saved-game prompt.
 */
public static boolean hasSavedGame;
	
	
	//Image placeHolders
	private static Image logoImage = null;
	/**
	 * Each image stays null until loadImages creates it for a state that needs it; most paint
	 * paths call methods on these images directly, so a screen's images must be loaded before it
	 * is painted.
	 */
	private static Image trueImage = null;
	private static Image falseImage = null;
	private static Image selectionImage = null;
	private static Image quizBackgroundImage = null;
	private static Image splashImage = null;
	private static Image backgroundImage = null;	
	private static Image nonSelectionImage = null;
	private static Image titleImage = null;
	
	
	/**
	 * Selected main menu row, 0 for Continue to 5 for Exit; the key handler keeps it within 0..5,
	 * or 1..5 when there is no saved game.
	 */
	public static short mainMenuIndex = 1;
	/**
	 * Selected difficulty row, kept within 0..2 by the up and down keys.
	 */
	private static short difficultyIndex = 0;
	/**
	 * Loop counter kept as a field and reused by every drawing loop in this class; none of those
	 * loops nest, so they do not disturb each other.
	 */
	private static short loopIndex = 0;
	/**
	 * First main menu row that is drawn; 1 hides Continue, and the saved-game prompt's keep path
	 * sets it to 0.
	 */
	public static short firstMenuItem = 1;
	/**
	 * Top of the difficulty menu rows; it starts at 56, and each paint of the about screen
	 * overwrites it, so the difficulty menu uses whatever value the last about paint left.
	 */
	private static short menuTextY =56;
	
	/**
	 * Index into languageNames, kept within 0..5; it is passed to Logger.loadLanguage and stored
	 * in the "selectionPointer" record.
	 */
	private static short languageIndex=0;
	private static String[] languageNames= {"English", "French", "Italian", "German", "Spanish", "Portuguse"};
	
	/**
	 * Initial captions only; drawMainMenu overwrites all six from QuizCanvas.labels[1..6] on every
	 * paint.
	 */
	private static String[] mainMenuItems = {
		"Continue", "Play", "Instructions", "Settings", "About Us", "Exit"};
	/**
	 * Y of row 0 for the main and language menus, recomputed on each paint of those screens.
	 */
	private static short menuStartY;
	
	private static String[] difficultyNames = {"Easy", "Medium", "High"};
	
	/**
	 * Loads the language at languageIndex, which is 0 unless a language was already chosen earlier
	 * in this run.
	 */
	public ScreenManager(){		
	
		Logger.loadLanguage(languageIndex);
	}
	
	/**
	 * Creates the images for a state, creating only fields that are still null, so images the
	 * previous state's unload left set are reused. States without a case, such as 10, load
	 * nothing.
	 */
	public static void loadImages(byte state){
		
		try{
			
			switch(state){
			
			case 0: // logo screen
				if(logoImage == null)
					logoImage = Image.createImage("/logo.png");
				break;
				
			// State 9 is the initial state and is never entered through setScreen at startup, so
			// paintScreen calls this case itself.
			case 9: // title screen
				if(titleImage == null)
					titleImage = Image.createImage("/titleScreen.png");
				break;
			case 8: // splash screen
				
				if(splashImage == null)
					splashImage = Image.createImage("/splash.png");
					
				break;
				
			case 1: // start screen
				
				if(trueImage == null)
					trueImage = Image.createImage("/true.png");
				if(falseImage == null)
					falseImage = Image.createImage("/false.png");
				if(backgroundImage == null)
					backgroundImage = Image.createImage("/bgImage.png");
				if(quizBackgroundImage == null)
					quizBackgroundImage = Image.createImage("/quizBg.png");
				break;
				
			// The true and false images loaded here are also drawn by the saved-game prompt, which
			// is entered from this menu without any loading step.
			case 2: // main menu

				if(selectionImage == null){
					selectionImage = Image.createImage("/selectionImage.png");
				}
				if(nonSelectionImage == null){
					nonSelectionImage = Image.createImage("/nonSelectionImage.png");
				}
				if(quizBackgroundImage == null){
					quizBackgroundImage = Image.createImage("/quizBg.png");
				}
				if(trueImage == null)
					trueImage = Image.createImage("/true.png");
				if(falseImage == null)
					falseImage = Image.createImage("/false.png");				
				break;
				
				
			case 3: // difficulty menu
				if(trueImage == null)
					trueImage = Image.createImage("/true.png");
				if(falseImage == null)
					falseImage = Image.createImage("/false.png");
				if(selectionImage == null){
					selectionImage = Image.createImage("/selectionImage.png");
				}
				if(nonSelectionImage == null){
					nonSelectionImage = Image.createImage("/nonSelectionImage.png");
				}
				if(quizBackgroundImage == null){
					quizBackgroundImage = Image.createImage("/quizBg.png");
				}
				break;
				
			case 4: // settings screen
				if(backgroundImage == null)
					backgroundImage = Image.createImage("/bgImage.png");
				if(quizBackgroundImage == null){
					quizBackgroundImage = Image.createImage("/quizBg.png");
				}
				if(trueImage == null)
					trueImage = Image.createImage("/true.png");
				if(falseImage == null)
					falseImage = Image.createImage("/false.png");
				break;
				
			case 5: // instructions screen
				if(backgroundImage == null)
					backgroundImage = Image.createImage("/bgImage.png");
				if(quizBackgroundImage == null){
					quizBackgroundImage = Image.createImage("/quizBg.png");
				}
				if(falseImage == null)
					falseImage = Image.createImage("/false.png");
				break;
				
			case 6: // about us screen
				
				if(backgroundImage == null)
					backgroundImage = Image.createImage("/bgImage.png");
				if(quizBackgroundImage == null){
					quizBackgroundImage = Image.createImage("/quizBg.png");
				}
				if(falseImage == null)
					falseImage = Image.createImage("/false.png");
				break;
				
			case 11: // language screen
				if(selectionImage == null){
					selectionImage = Image.createImage("/selectionImage.png");
				}
				if(nonSelectionImage == null){
					nonSelectionImage = Image.createImage("/nonSelectionImage.png");
				}
				if(quizBackgroundImage == null){
					quizBackgroundImage = Image.createImage("/quizBg.png");
				}
				break;
				
			}
	
			
			
		}catch(Exception e){
			// A failed load is only logged; any images later in the same case stay null.
			Logger.log(e.toString());
		}
	}
	
	/**
	 * Nulls the images a state used, leaving them to garbage collection. Images that a case does
	 * not null stay loaded for whichever screen comes next.
	 */
	private static void unloadImages(byte state){
		
		try{
			
			switch(state){
			
			case 0: // logo screen
					logoImage = null;
				break;
				
			
				
			case 1: // start screen
				
				trueImage = null;
				falseImage = null;
				backgroundImage = null;
				quizBackgroundImage = null;
				
				break;
				
			// The true and false images are kept, because the saved-game prompt reached from this
			// menu draws them.
			case 2: // main menu
				
				selectionImage = null;
				nonSelectionImage = null;
				quizBackgroundImage = null;
				
				break;
				
			case 3: // difficulty menu
				
				falseImage = null;				
				trueImage = null;
				selectionImage = null;
				nonSelectionImage = null;
				quizBackgroundImage = null;
				
				break;
				
			case 4: // settings screen
				
				backgroundImage = null; 
				quizBackgroundImage = null;
				falseImage = null;
				trueImage = null;
				break; 
				
			// The false image stays loaded here and on the about screen.
			case 5: // instructions screen
				
				backgroundImage = null; 
				quizBackgroundImage = null;
				break;
				
			case 6: // about us screen
				
				backgroundImage = null; 
				quizBackgroundImage = null;
				break;
				
			case 9: // title screen
				
				titleImage = null;
				break;
				
			case 8: // splash screen
				
				splashImage = null;
				break;
				
			// The selection images stay loaded and are reused by the next menu.
			case 11: // language screen
				
				quizBackgroundImage = null;
				break;
			}
	
			
			
		}catch(Exception e){
			Logger.log(e.toString());
		}
	}
	
	/**
	 * Paints the current screen. The timed screens also advance the state from here, so the intro
	 * sequence only moves forward while frames are being painted.
	 */
	public static void paintScreen(Graphics g){
		
		
		switch(screenState){
		
		// White fill with the logo centered; with a 240-wide screen and a 100-wide logo, x = 120 -
		// 50 = 70.
		case 0: // logo screen
			
			try{
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, QuizCanvas.screenWidth, QuizCanvas.screenHeight);
				g.drawImage(logoImage,
						QuizCanvas.screenWidth / 2 - logoImage.getWidth() /2,
						QuizCanvas.screenHeight / 2 - logoImage.getHeight() /2,
						0);
				
				// Once the timer passes 2000 ms, the logo screen moves on to the splash screen
				// (8).
				if(TimerRegistry.elapsedTime("LogoTimer", true) > 2000){
					setScreen((byte) 8);				
				}
			}catch(Exception e){
				Logger.log("drawSplashScreen "+e.toString() );
			}
			break;
			
		// loadImages only creates the title image while it is null, so calling it on every frame
		// costs one image load, on the first frame.
		case 9: // title screen
				
				quizBackgroundImage = null;
				
				loadImages(screenState);
				
				g.drawImage(titleImage, 
						0,
						0,
						0);
				
				// The title screen leads to the logo screen (0) after 2000 ms.
				if(TimerRegistry.elapsedTime("titleTimer", true) > 2000)
					setScreen((byte) 0);
				
				break;
			
			
			case 8: // splash screen
				
				// Black fill with the splash image centered the same way as the logo.
				g.setColor(0x000000);
				g.fillRect(0, 0, QuizCanvas.screenWidth, QuizCanvas.screenHeight);
				g.drawImage(splashImage,
						QuizCanvas.screenWidth / 2 - splashImage.getWidth() / 2,
						QuizCanvas.screenHeight / 2 - splashImage.getHeight() / 2,
						0);
				
				// After 2000 ms the splash screen moves on to the start screen (1).
				if(TimerRegistry.elapsedTime("SplashTimer", true) > 2000){
					setScreen((byte) 1);				
				}
				
				break;
				
			case 1: // start screen
				
				// The full-screen quiz background is drawn first and bgImage over it, both at the
				// top-left corner.
				g.drawImage(quizBackgroundImage,
						0, 0, 
						0);
				
				g.drawImage(backgroundImage, 
						0, 0, 
						0);				
				
				BitmapFont.drawStringInCenter((byte) 2,
						g,
						QuizCanvas.labels[0],	
						QuizCanvas.screenWidth,
						QuizCanvas.screenHeight);
				
				// The true button sits at the bottom-left, 2 px from the edge, and the false
				// button sits flush with the bottom-right corner.
				drawClippedImage(g,
						trueImage,
						0,
						0,
						trueImage.getWidth(),
						trueImage.getHeight(),
						2, 
						QuizCanvas.screenHeight - trueImage.getHeight());
				
				drawClippedImage(g,
						falseImage,
						0,
						0,
						falseImage.getWidth(),
						falseImage.getHeight(),
						QuizCanvas.screenWidth - falseImage.getWidth(),
						QuizCanvas.screenHeight - falseImage.getHeight());
				
				break;
				
				
			case 2: // main menu
				
				drawMainMenu(g);
				break;				
			
			case 3: // difficulty menu
				
				drawDifficultyMenu(g);
				break;
				
			// Uses the same layout as the start screen: background layers, label 0 centered, true
			// and false buttons.
			case 4: // settings screen
				
				g.drawImage(quizBackgroundImage,
						0, 0, 
						0);
				
				g.drawImage(backgroundImage, 
						0, 0, 
						0);
				BitmapFont.drawStringInCenter((byte) 2,
						g,
						QuizCanvas.labels[0],
						QuizCanvas.screenWidth,
						QuizCanvas.screenHeight);				

				drawClippedImage(g,
						trueImage,
						0,
						0,
						trueImage.getWidth(),
						trueImage.getHeight(),
						2, 
						QuizCanvas.screenHeight - trueImage.getHeight());				
				
				drawClippedImage(g,
						falseImage,
						0,
						0,
						falseImage.getWidth(),
						falseImage.getHeight(),
						QuizCanvas.screenWidth - falseImage.getWidth(),
						QuizCanvas.screenHeight - falseImage.getHeight());				
				
				break;
				
			case 5: // instructions screen
				
				g.drawImage(quizBackgroundImage,
						0, 0, 
						0);
				
				g.drawImage(backgroundImage, 
						0, 0, 
						0);

				// The paged text fills the band between the top and bottom button heights; for a
				// 320-high screen and a 24-high false image it starts at y = 24 and is 320 - 48 =
				// 272 high.
				BitmapFont.drawPagedText(g,
						(byte) 0,
						QuizCanvas.labels[8],
						(short) 0, 
						(short)(falseImage.getHeight()), 
						QuizCanvas.screenWidth, 
						(short)(QuizCanvas.screenHeight - falseImage.getHeight() * 2));

				drawClippedImage(g,
						falseImage,
						0,
						0,
						falseImage.getWidth(),
						falseImage.getHeight(),
						QuizCanvas.screenWidth - falseImage.getWidth(),
						QuizCanvas.screenHeight - falseImage.getHeight());
				break;
				
			case 6: // about us screen
				
				g.drawImage(quizBackgroundImage,
						0, 0, 
						0);
				
				g.drawImage(backgroundImage, 
						0, 0, 
						0);
				
				
				
				// Centers a ten-line block vertically; for a 320-high screen and a 12 px font,
				// menuTextY = (320 - 120) / 2 = 100, and the text lines below sit at multiples of
				// the font height from it.
				menuTextY = (short)((QuizCanvas.screenHeight - (10 * BitmapFont.getFontHeight
						((byte) 0)))/2);				
				
				// Builds one line from the MIDlet-Name and MIDlet-Version application properties,
				// centered by subtracting half its measured width from mid-screen.
				BitmapFont.drawWrappedText(g,
						(byte) 0,
						QuizCanvas.midlet.getAppProperty("MIDlet-Name")+
						"Game "+
						QuizCanvas.midlet.getAppProperty("MIDlet-Version"),
						(short)(QuizCanvas.screenWidth/2-
								BitmapFont.getStringWidth((byte) 0, QuizCanvas.midlet.getAppProperty("MIDlet-Name")+
										"Game "+
										QuizCanvas.midlet.getAppProperty("MIDlet-Version"))/2),
						(short)(menuTextY +  BitmapFont.getFontHeight((byte) 0)),
						QuizCanvas.screenWidth);
				
				// The line offsets 2, 5 and 7 each reserve two font heights for paged text, which
				// leaves room for wrapping between the single lines at 1 and 4.
				BitmapFont.drawPagedText(g,
						(byte) 0,
						"(c) and TM 2011 Northwind Media Inc.",
						(short) 0,
						(short)(menuTextY +  2 * (BitmapFont.getFontHeight((byte) 0))),
						QuizCanvas.screenWidth,
						(short)(2 * (BitmapFont.getFontHeight((byte) 0))));
				BitmapFont.drawWrappedText(g,
						(byte) 0,
						QuizCanvas.labels[9],
						(short)(QuizCanvas.screenWidth/2-
								BitmapFont.getStringWidth((byte) 0, QuizCanvas.labels[9])/2),
						(short)(menuTextY+4*BitmapFont.getFontHeight((byte) 0)),
						QuizCanvas.screenWidth);
				BitmapFont.drawPagedText(g,
						(byte) 0,
						"Bluefield Software Inc.",
						(short) 0,
						(short)(menuTextY+5*BitmapFont.getFontHeight((byte) 0)),
						QuizCanvas.screenWidth,
						(short)(2*BitmapFont.getFontHeight((byte) 0)));
				
				BitmapFont.drawPagedText(g,
						(byte) 0,QuizCanvas.labels[10],
						(short) 0,
						(short)(menuTextY+7*BitmapFont.getFontHeight((byte) 0)),
						QuizCanvas.screenWidth,
						(short)(2*BitmapFont.getFontHeight((byte) 0)));				

				// The footer label is drawn at x = 1 on the bottom text line, beside the false
				// button.
				BitmapFont.drawString((byte) 0,
						g,
						QuizCanvas.labels[11],
						1,
						QuizCanvas.screenHeight - BitmapFont.getFontHeight((byte) 0));
				
				drawClippedImage(g,
						falseImage,
						0,
						0,
						falseImage.getWidth(),
						falseImage.getHeight(),
						QuizCanvas.screenWidth - falseImage.getWidth(),
						QuizCanvas.screenHeight - falseImage.getHeight());
				break;
				
			case 11: // language screen
				
				// Loads the menu images directly, because handleKey never enters this state
				// through setScreen.
				loadImages(screenState);
				
				g.setColor(0x000000);
				g.fillRect(0, 0, QuizCanvas.screenWidth, QuizCanvas.screenHeight);				
				
				// Centers six rows with five gaps of h/3 each, then shifts down 4 px; with h = 30
				// on a 320-high screen this gives (320 - (180 + 50)) / 2 + 4 = 49.
				menuStartY = (short) (((QuizCanvas.screenHeight- ((6 * nonSelectionImage.getHeight()) + (5 * nonSelectionImage.getHeight() / 3))) / 2)+4);				
				
				g.drawImage(quizBackgroundImage, 0, 0,
						0);	
				
				
				// Row i starts at menuStartY + i*(h + h/3); with h = 30 the rows are 40 px apart.
				for (loopIndex = 0; loopIndex < languageNames.length; loopIndex++) {

					drawClippedImage(
							g,
							nonSelectionImage,
							0,
							0,
							nonSelectionImage.getWidth(),
							nonSelectionImage.getHeight(),							
							(QuizCanvas.screenWidth / 2) - nonSelectionImage.getWidth() / 2,
							menuStartY + (loopIndex * (nonSelectionImage.getHeight() + nonSelectionImage.getHeight() / 3)));

				}
				
				// The highlight image is drawn over the plain row at languageIndex.
				drawClippedImage(
						g, 
						selectionImage,
						0,
						0,
						selectionImage.getWidth(), 
						selectionImage.getHeight(),	
						(QuizCanvas.screenWidth / 2) - selectionImage.getWidth()/2,
						menuStartY + languageIndex * (selectionImage.getHeight() + selectionImage.getHeight() / 3));

				for (loopIndex = 0; loopIndex < mainMenuItems.length; loopIndex++) {

					// Each caption is centered vertically in its row: row top + h/2 -
					// fontHeight/2, so with h = 30 and a 12 px font it sits 9 px below the row
					// top.
					BitmapFont.drawStringCenteredX(
							(byte) 2,
							g,
							languageNames[loopIndex],
							0,
							QuizCanvas.screenWidth,
							menuStartY
									+ (selectionImage.getHeight() / 2)
									- (BitmapFont
											.getFontHeight((byte) 2) / 2)
									+ loopIndex
									* (selectionImage.getHeight() + selectionImage
											.getHeight() / 3));
				}
				
				break;
				
				
				
				// This state is entered by assigning screenState directly from the main menu, so
				// it draws with the background, true and false images still loaded for the menu;
				// it has no load case of its own.
				case 10: // saved game prompt
				
					g.drawImage(quizBackgroundImage,
							0, 0, 
							0);
					
					BitmapFont.drawPagedText(g,
							(byte) 1,
							QuizCanvas.labels[22],
							(short) 0, 
							(short) 0, 
							QuizCanvas.screenWidth,
							QuizCanvas.screenHeight);
					
					drawClippedImage(g,
							trueImage,
							0,
							0,
							trueImage.getWidth(),
							trueImage.getHeight(),
							2, 
							QuizCanvas.screenHeight - trueImage.getHeight());
					
					drawClippedImage(g,
							falseImage,
							0,
							0,
							falseImage.getWidth(),
							falseImage.getHeight(),
							QuizCanvas.screenWidth - falseImage.getWidth(),
							QuizCanvas.screenHeight - falseImage.getHeight());
					
					break;
		}		
		
		
	}
	
	
	/**
	 * Switches to another screen. Unloading before reassigning screenState matters, because
	 * unloadImages picks its images from the old state. The following load then recreates any
	 * shared images the unload nulled.
	 */
	static void setScreen(byte key){
		
		// Paged text starts at its first page on every screen.
		BitmapFont.reset();
		unloadImages(screenState);
		screenState = key;
		loadImages(screenState);
	}
	
	/**
	 * Reacts to a key code according to screenState. -1, -2 and -5 are handled as up, down and
	 * fire, and -7 mostly returns to the main menu.
	 */
	public static void handleKey(int keyCode){
		
		switch(screenState){
		case 4: // settings screen
			switch (keyCode) {
				// -5 is fire. Enabling sound plays it only if it was off.
				case -5:
				case Canvas.KEY_NUM5:
				case -6:
					if(!canvas.soundOn){
						canvas.soundOn = true;
						canvas.playSound(0);
					}
					setScreen((byte) 2);
					break;
				
				case -7:
					canvas.soundOn = false;
					canvas.soundPlayer.stopSound(0);
					setScreen((byte) 2);
					break;
				default:
					break;
				}
			break;
			
		// Up and down move the highlight within 0..2 without wrapping.
		case 3: // difficulty menu
			switch (keyCode) {
				case -2:
					if(difficultyIndex != 2)
						difficultyIndex++;
					break;
					
				case -1:
					if(difficultyIndex != 0)
						difficultyIndex--;
					break;
					
				case -5:
				case Canvas.KEY_NUM5:
				case -6:
					// Hands control to the quiz by setting QuizCanvas.state. screenState stays 3, so only
					// this screen's images are released.
					unloadImages(screenState);
					
					QuizCanvas.state = 1;
					// The quiz takes over from here; no setScreen runs, so BitmapFont is not reset
					// at this point.
					QuizCanvas.loadImages(QuizCanvas.state);
					canvas.soundPlayer.stopSound(0);
					
					break;
					
				case -7:
					setScreen((byte) 2);
					break;
				default:
					break;
				}
			break;
			
		case 5: // instructions screen
			
			switch (keyCode) {
			// Down and up page the instructions text through BitmapFont.changePage, with 1 and 2
			// as the codes.
			case -2:
				BitmapFont.changePage((byte) 1);
				break;
				
			case -1:
				BitmapFont.changePage((byte) 2);
				break;
				
			case -7:
				setScreen((byte) 2);
				break;
			default:
				break;
			}
		break;
		
		case 6: // about us screen
			
			switch (keyCode) {
			// Fire and -6 ask the platform to open a web address; if the request fails, the error
			// is printed and the screen stays as it is.
			case -5:
			case -6:
				try{
					QuizCanvas.midlet.platformRequest("http://mobile.footballquiz.example");
				}catch(Exception ex){					
					System.out.println("in aboutus "+ex.toString());
				}
				break;
				
			case -7:
				setScreen((byte) 2);
				break;
			default:
				break;
			}
			break;
			
			
		case 2: // main menu
			switch (keyCode) {
				// The '8' and '2' keys double as down and up.
				case -2:
				case Canvas.KEY_NUM8:					
					// Down stops at row 5 (Exit) and does not wrap.
					if(mainMenuIndex != 5)
						mainMenuIndex++;
					break;
					
				case -1:
				case Canvas.KEY_NUM2:
					
					// With a saved game, Up can reach row 0 (Continue); without one, it stops at
					// row 1 (Play).
					if(hasSavedGame){
						if (mainMenuIndex != 0) {

							mainMenuIndex--;
						}
					}else if (mainMenuIndex != 1) {

						mainMenuIndex--;
					}

					break;
					
				// Only fire and '5' select on this menu; -6 is not handled here.
				case -5:
				case Canvas.KEY_NUM5:
					
					switch(mainMenuIndex){
					// Continue keeps the quiz's existing position and only releases the menu
					// images before handing over to the quiz.
					case 0: // continue
						
						canvas.soundPlayer.stopSound(0);
						
						unloadImages(screenState);
						
						QuizCanvas.state = 1;
						QuizCanvas.loadImages(QuizCanvas.state);						
						break;
					case 1: // play
						// screenState is assigned directly rather than through setScreen, so the
						// menu's images stay loaded for the prompt to draw.
						if(hasSavedGame){
							screenState = 10;
						}else{
							// A fresh quiz starts at question 0 with choice 1 preselected.
							QuizCanvas.pickQuiz();
							QuizCanvas.questionIndex = 0;
							QuizCanvas.selectedChoice = 1;
							unloadImages(screenState);
							
							QuizCanvas.state = 1;
							QuizCanvas.loadImages(QuizCanvas.state);
							
							canvas.soundPlayer.stopSound(0);
						}
						
						break;
						
					case 2: // instructions
						setScreen((byte) 5);
						break;
						
					case 3: // settings
						setScreen((byte) 4);
						break;
						
					case 4: // about us
						setScreen((byte) 6);
						break;
						
					case 5: // exit
						// Sound is stopped before exitMidlet is called.
						canvas.soundPlayer.stopSound(0);
						
						QuizCanvas.midlet.exitMidlet();
						break;

					}					
					
					break;
				default:
					break;
				}
			break;
		case 10: // saved game prompt
			switch(keyCode){
			// Keeps the saved game: back to the main menu with Continue (row 0) selected and
			// drawn, and the quiz flags set for resuming.
			case -7:{
				canvas.playSound(0);
				canvas.allCorrect = true;
				hasSavedGame = true;
				mainMenuIndex = 0;
				screenState = 2;
				QuizCanvas.state = 0;
				firstMenuItem = 0;
				break;
			}
				
			case -6:
				// Discards the saved game and starts a new quiz, resetting the same fields as Play
				// does.
				QuizCanvas.pickQuiz();
				QuizCanvas.questionIndex = 0;
				QuizCanvas.selectedChoice = 1;
				// A quiz left while its answer showed keeps that answer's feedback and timer for
				// Continue; the new quiz starts without them.
				canvas.answered = false;
				canvas.showingFeedback = false;
				TimerRegistry.restart("FlashTimer");
				unloadImages(screenState);
				
				QuizCanvas.state = 1;
				QuizCanvas.loadImages(QuizCanvas.state);
				
				canvas.soundPlayer.stopSound(0);
				break;
			}
			
			break;
			
		case 11: // language screen
			switch(keyCode){	
			
			// Up and down move within 0..5 without wrapping.
			case -1://Up
			case Canvas.KEY_NUM2:
				
				if (languageIndex != 0) {					

					languageIndex--;
				}
				break;
				
			case -2://Down
			case Canvas.KEY_NUM8:
				if(languageIndex != 5){
					languageIndex++;
				}
				break;
				
			case -5://fire
			case Canvas.KEY_NUM5:
				System.out.println("in fire "+languageIndex);
				// The old record is cleared before the new one is saved, so only the latest choice
				// is stored under "selectionPointer".
				QuestionBank.clearUserData("selectionPointer");
				
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(outputStream);
				try {
					// writeUTF stores the decimal text of the index behind a two-byte length; for
					// example, index 3 is written as "3".
					dos.writeUTF(String.valueOf(languageIndex));
				} catch (IOException e) {
					
					e.printStackTrace();
				}				
				canvas.questionBank.saveUserData("selectionPointer",
						outputStream.toByteArray());
				
				Logger.loadLanguage(languageIndex);
				// Jumps straight to the title screen without calling setScreen, so neither
				// BitmapFont.reset nor unloadImages runs here; the title paint loads its own
				// image.
				screenState = 9;
				break;
			}	
			break;
		case 1: // start screen
			
			switch(keyCode){
			
			// Declining sound on the start screen leaves soundOn false; accepting sets it and starts
			// playback.
			case -7:
				canvas.soundOn = false;
				setScreen((byte) 2);
				break;
				
			case -5://fire
			case -6:
				canvas.soundOn = true;
				canvas.playSound(0);
				
				setScreen((byte) 2);
				break;				
			}			
			
			break;
		}
	}
	
	/**
	 * Refreshes the captions from the current language, picks the layout by hasSavedGame, then
	 * draws the rows, the highlight and the captions in that order, so the captions stay on top.
	 */
	private static void drawMainMenu(Graphics g){
		
		mainMenuItems[0] = QuizCanvas.labels[1];
		mainMenuItems[1] = QuizCanvas.labels[2];
		mainMenuItems[2] = QuizCanvas.labels[3];
		mainMenuItems[3] = QuizCanvas.labels[4];
		mainMenuItems[4] = QuizCanvas.labels[5];
		mainMenuItems[5] = QuizCanvas.labels[6];
		
		if(hasSavedGame){
			// With a saved game, six rows are centered: for h = 30 on a 320-high screen,
			// menuStartY = 49, and Continue sits at 49.
			menuStartY = (short) (((QuizCanvas.screenHeight- ((6 * nonSelectionImage.getHeight()) + (5 * nonSelectionImage.getHeight() / 3))) / 2)+4);
		}else{
			// Without a saved game, five rows are centered, then moved up by one row step so that
			// row 1 lands in the centered block: (320 - 190) / 2 - 40 + 4 = 29, which puts Play at
			// 29 + 40 = 69.
			menuStartY = (short) ((((QuizCanvas.screenHeight- ((5 * nonSelectionImage.getHeight()) + ((4*(nonSelectionImage.getHeight()))/3)))/2) - (nonSelectionImage.getHeight() + nonSelectionImage.getHeight() / 3))+4);
		}
		
		g.drawImage(quizBackgroundImage, 0, 0,
				0);	
		
		
		// Drawing starts at firstMenuItem, so row 0 is skipped while it is 1.
		for (loopIndex = firstMenuItem; loopIndex < mainMenuItems.length; loopIndex++) {

			drawClippedImage(
					g,
					nonSelectionImage,
					0,
					0,
					nonSelectionImage.getWidth(),
					nonSelectionImage.getHeight(),					
					(QuizCanvas.screenWidth / 2) - nonSelectionImage.getWidth() / 2,
					menuStartY + (loopIndex * (nonSelectionImage.getHeight() + nonSelectionImage.getHeight() / 3)));

		}
		
		// The highlight image is drawn over the plain row at mainMenuIndex.
		drawClippedImage(
				g, 
				selectionImage,
				0,
				0,			
				selectionImage.getWidth(), 
				selectionImage.getHeight(), 
				(QuizCanvas.screenWidth / 2) - selectionImage.getWidth()/2,
				menuStartY + mainMenuIndex * (selectionImage.getHeight() + selectionImage.getHeight() / 3));

		// Captions use the same in-row centering as the language menu.
		for (loopIndex = firstMenuItem; loopIndex < mainMenuItems.length; loopIndex++) {

			BitmapFont.drawStringCenteredX(
					(byte) 2,
					g,
					mainMenuItems[loopIndex],
					0,
					QuizCanvas.screenWidth,
					menuStartY
							+ (selectionImage.getHeight() / 2)
							- (BitmapFont
									.getFontHeight((byte) 2) / 2)
							+ loopIndex
							* (selectionImage.getHeight() + selectionImage
									.getHeight() / 3));
		}		
	}
	
	/**
	 * Lays out three rows from menuTextY and adds the true and false buttons in the bottom
	 * corners.
	 */
	private static void drawDifficultyMenu(Graphics g){
		
		g.drawImage(quizBackgroundImage, 0, 0,
				0);	
		
		
		// Rows are spaced h + h/3 apart, starting at menuTextY.
		for (loopIndex = 0; loopIndex < difficultyNames.length; loopIndex++) {

			drawClippedImage(
					g,
					nonSelectionImage,
					0,
					0,
					nonSelectionImage.getWidth(),
					nonSelectionImage.getHeight(),
					(QuizCanvas.screenWidth / 2) - nonSelectionImage.getWidth() / 2,
					menuTextY + (loopIndex * (nonSelectionImage.getHeight() + nonSelectionImage.getHeight() / 3)));

		}
			
		drawClippedImage(
				g, 
				selectionImage,
				0,
				0,
				selectionImage.getWidth(), 
				selectionImage.getHeight(), 
				(QuizCanvas.screenWidth / 2) - selectionImage.getWidth()/2,
				menuTextY + difficultyIndex * (selectionImage.getHeight() + selectionImage.getHeight() / 3));

		for (loopIndex = 0; loopIndex < difficultyNames.length; loopIndex++) {

			BitmapFont.drawStringCenteredX(
					(byte) 2,
					g,
					difficultyNames[loopIndex],
					0,
					QuizCanvas.screenWidth,
					menuTextY
							+ (selectionImage.getHeight() / 2)
							- (BitmapFont.getFontHeight((byte) 2) / 2)
							+ loopIndex
							* (selectionImage.getHeight() + selectionImage
									.getHeight() / 3));
		}
		
		
		// These are the same corner buttons as on the start screen: true at x = 2, false flush
		// right.
		drawClippedImage(
				g, 
				trueImage,
				0,
				0,
				trueImage.getWidth(), 
				trueImage.getHeight(), 
				2, 
				QuizCanvas.screenHeight - trueImage.getHeight());
		
		drawClippedImage(
				g, 
				falseImage,
				0,
				0,
				falseImage.getWidth(), 
				falseImage.getHeight(), 
				QuizCanvas.screenWidth - falseImage.getWidth(), 
				QuizCanvas.screenHeight - falseImage.getHeight());
	}
	
	
	// the source offsets are not used; the region always starts at the image's top left corner
	private static void drawClippedImage(Graphics g,
										Image image,
										int xOffset,
										int yOffset,
										int width,
										int height,
										int xFinal,
										int yFinal){

		// The region covers the whole image, so drawRegion's bounds check passes for a non-null
		// image. Anchor 0 places its top-left corner at (xFinal, yFinal). Any exception, such as
		// one from a null image, is logged and the draw is skipped.
		try{
			g.drawRegion(image,
					0,
					0,
					width,
					height,
					Sprite.TRANS_NONE,
					xFinal,
					yFinal,
					0); 
		}catch(Exception e){
			Logger.log("clipImage : "+e.toString());
		}
	}

}
