import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Bitmap font drawn from a character table and an image strip with the
 * drawn characters. Supports plain, centered, wrapped and paged text.
 */
public final class BitmapFont {

    /**
     * Vector with font instances (key is String fontID, value is instance of BitmapFont)
     */
    private static Vector fonts = new Vector();

    /**
     * wrapText vector store
     */
    private static Vector wrapLines = new Vector();

    /**
     * Store the texts used in the wrapText function.
     */
    private static Vector wrapCache = new Vector();

    /**
     * Characters in font's table
     */
    private char[] chars = null;

    /**
     * Array of widths of font's characters
     */
    private byte[] widths = null;

    /**
     * Image with drawn font's characters
     */
    private Image image = null;
    
    private static Image cachedImage = null;

    /** Cached local variables */
    private static short charPos = 0;
    /**
     * These are shared scratch fields that every draw overwrites, so their values are not kept per
     * call.
     */
    private static short glyphIndex = 0;
    private static short offsetIndex = 0;
    private static short sourceX;
    private static int wrapPos = 0;
    private static short pageStart = 0;
    private static short itemsPerPage = 0;
    private static short lineIndex = 0;
    
    /** Paging state */
    static short pageCount = 0;
    private static short currentPage = 0;

    /** To store temporarily each wrapText */
    private static String[] wrappedLines = null;
    
    /** Last used font is cached */
    private static byte cachedFontId = -1;
    private static BitmapFont cachedFont = null; 
    
	/**
	 * Reads font table from file
	 * 
	 * @param path
	 *            - path to the font char info with extension
	 * @param imagePath
	 *            - path to the image with drawn chars with extension
	 * @param fontID
	 *            - unique ID of the font
	 * @return true if the operation was successful
	 */
    public static boolean loadFont(String path, String imagePath, byte fontID) {

	    DataInputStream dis = null;
	    try {
	
	    	// The name is resolved through String's class, so a name without a leading '/' is
	    	// looked up under java/lang.
	    	InputStream is = path.getClass().getResourceAsStream(path);
	
	    	dis = new DataInputStream(is);
	
	    	BitmapFont font = new BitmapFont();
	
	    	// The file layout is an int count, then per character a 2 byte char followed by a 1
	    	// byte width, read in this order.
	    	int numChars = dis.readInt();
	
	    	font.chars = new char[numChars];
	    	font.widths = new byte[numChars];
	
	    	for (int c = 0; c < numChars; c++) {
	    		font.chars[c] = dis.readChar();
	    		font.widths[c] = dis.readByte();
	    	}
	
	    	// The image loads first, so a font whose image fails is not registered.
	    	font.image = Image.createImage(imagePath);

	    	// The key must be added before the font, because lookups read the vector as key/font
	    	// pairs.
	    	fonts.addElement(fontID + "");
	    	fonts.addElement(font);
	
	    	return true;
	
	    } catch (Exception e) {
	    	Logger.log("loadFontStripes : " + e.toString());
	    } finally {
	    	try {
	    		if (dis != null) {
	    			dis.close();
	    		}
	    	} catch (Exception e) {
	    	}
	    }
	    return false;
    }

    /**
     * Loads an image and keeps it in cachedImage
     * 
     * @param imagePath - path to the image with extension
     */
    public static void loadImage(String imagePath) {
    	try {
    		cachedImage = Image.createImage(imagePath);
    	} catch (Exception e) {
    		Logger.log("loadImage : " + e.toString());
    	}
    }

    /**
     * Draws string on canvas (pure coordinates)
     * 
     * @param graphics
     * @param what string which you want to draw
     * @param x
     * @param y
     * @param fontID ID of font
     * 
     */
    public static void drawString(byte fontID, Graphics graphics, String what, int x, int y) {
    
    	try {
			BitmapFont currentFont;
    		if ((currentFont = getFontById(fontID)) != null) {
    			for (charPos = 0; charPos < what.length(); charPos++) {
    				// Characters missing from the table are skipped and do not advance x.
    				if ((glyphIndex = getCharIndex(fontID, what.charAt(charPos))) != -1) {
    					sourceX = 0;
    					
    					// Glyphs sit left to right in the strip with no gaps, so a glyph's source
    					// x is the sum of the widths before it. With widths 5, 7, 6, glyph 2
    					// starts at 12.
    					for (offsetIndex = 0; offsetIndex < glyphIndex; offsetIndex++) {
    						sourceX += currentFont.widths[offsetIndex];
    					}

    					graphics.drawRegion(currentFont.image, sourceX, 0, currentFont.widths[glyphIndex], 
    							currentFont.image.getHeight(), Sprite.TRANS_NONE, x, y, 0);
    					x += currentFont.widths[glyphIndex];
    				}
    			}
    		}
    	} catch (Exception e) {
    		Logger.log("drawString : " + e.toString());
    	}
    }

    /**
     * Draws a string centered both horizontally and vertically in specified canvas area
     * 
     * @param graphics graphic object where to draw
     * @param what string which you want to draw
     * @param x width of the area in which the string must be centered
     * @param y height of the area in which the string must be centered
     * @param fontID ID of font
     * 
     */
    public static void drawStringInCenter(byte fontID, Graphics graphics, String what, int x, int y) {
    
    	try {
    		// Here x and y are the area's width and height, so the area starts at 0,0.
    		drawString(fontID, graphics, what, (x - getStringWidth(fontID, what)) / 2, (y - getFontHeight(fontID)) / 2);
    	} catch (Exception e) {
    		Logger.log("drawStringInCenter : " + e.toString());
    	}
    }

    /**
     * Draws a string centered horizontally in specified canvas area
     * 
     * @param graphics graphic object where to draw
     * @param what string which you want to draw
     * @param x
     * @param width width in which the string must be centered
     * @param y
     * @param fontID ID of font
     * 
     */
    public static void drawStringCenteredX(byte fontID, Graphics graphics, String what, int x, int width, int y) {
    
    	try {
    		drawString(fontID, graphics, what, x + (width - getStringWidth(fontID, what)) / 2, y);
    	} catch (Exception e) {
    		Logger.log("drawStringInCenter : " + e.toString());
    	}
    }

    /**
     * Method to wrap a text in a number of lines that fit inside a defined width.
     * 
     * @param fontID the id of font
     * @param text the text to wrap
     * @param base_width the width in which the text will fit
     * @return String[] where each String is a line of text to write
     */
    private static String[] wrapText(byte fontID, String text, short base_width) {
    	
    	// The lines depend on the font and the width as well as the text, so all three make the key.
    	int textMark = (fontID + " " + base_width + " " + text).hashCode();
    	String[] result = null;
    	int i = 0;
    	
    	// Entries are pairs of a key hash string and its String[] lines. The extra increment in
    	// the body makes the loop step over whole pairs.
    	for (; i < wrapCache.size(); i++) {
    		if (Integer.parseInt(wrapCache.elementAt(i).toString()) == textMark) {
    			result = (String[]) wrapCache.elementAt(i + 1);
    			break;
    		}
    		i++;
    	}
    	
    	try {
    		BitmapFont currentFont;
    		if (result == null) {
    			if ((currentFont = getFontById(fontID)) != null) {
    				StringBuffer sb = new StringBuffer();
    				int lineWidth = 0;

    				wrapPos = 0;

    				wrapLines.removeAllElements();

    				// Split text into words and accumulate them up until reaches
    				// the base_width. Then reset it. Continue until there are no
    				// more words to add.
    				while (text.indexOf(' ', wrapPos) != -1) {
    					lineWidth += getStringWidth(fontID,
    							text.substring(wrapPos, text.indexOf(' ', wrapPos) + 1));

    					// Adding this word would pass the width, so the current line is flushed.
    					// The new line starts with this word's width. Each word keeps its trailing
    					// space, and that space counts toward the width.
    					if (lineWidth > base_width) {
    						lineWidth = getStringWidth(fontID,
    								text.substring(wrapPos, text.indexOf(' ', wrapPos) + 1));
    						wrapLines.addElement(sb.toString());
    						sb = new StringBuffer();
    					}

    					sb.append(text.substring(wrapPos, text.indexOf(' ', wrapPos) + 1));
    					wrapPos = text.indexOf(' ', wrapPos) + 1;
    				}

    				// Get the last word
    				lineWidth += getStringWidth(fontID, text.substring(wrapPos));

    				// The final word has no trailing space. It joins the current line only if it
    				// still fits.
    				if (lineWidth > base_width) {
    					wrapLines.addElement(sb.toString());
    					wrapLines.addElement(text.substring(wrapPos));
    				} else {
    					sb.append(text.substring(wrapPos));
    					wrapLines.addElement(sb.toString()); // Append the last
    					// word
    				}

    				result = new String[wrapLines.size()];

    				for (int j = 0; j < wrapLines.size(); j++) {
    					result[j] = wrapLines.elementAt(j).toString();
    				}

    				wrapCache.addElement(textMark + "");
    				wrapCache.addElement(result);
    				wrapLines.removeAllElements();
    			}
    		}

    	} catch (Exception e) {
    		Logger.log("in createWrappingText: " + e.toString());
    	}
    	return result;
    }

    /**
     * Draws wrapped text where width is maximum width where text must fit
     * 
     * @param graphics graphic object which is to draw
     * @param fontID ID of font
     * @param wrapMe string which you want to draw
     * @param x position of text
     * @param y position of text
     * @param width - maximum width after which will be text
     * @return the total height of the drawn lines (e.g use this if you want to draw another text below this one)
     */
    public static int drawWrappedText(Graphics graphics, byte fontID, String wrapMe, short x, short y,
	    	short width) {
    
    	wrappedLines = wrapText(fontID, wrapMe, width);
    	if (wrappedLines == null) { // no font has this id
    		return 0;
    	}

    	for (lineIndex = 0; lineIndex < wrappedLines.length; lineIndex++) {
    		// Each line sits one font height below the previous one.
    		drawString(fontID, graphics, wrappedLines[lineIndex], x, y + getFontHeight(fontID) * lineIndex);
    	}

    	return wrappedLines.length * getFontHeight(fontID);
    }

    /**
     * Draws wrapped and paged text where page is maximum area where text must fit
     * 
     * @param graphics graphic object which is to draw
     * @param fontID ID of font
     * @param wrapMe string which you want to draw
     * @param x position of text
     * @param y position of text
     * @param width - maximum width after which will be text
     * @param height - maximum height before page change takes a place
     */
    public static void drawPagedText(Graphics graphics, byte fontID, String wrapMe, short x, short y, short width, short height){
		
		wrappedLines = wrapText(fontID, wrapMe, width);
		if (wrappedLines == null) { // no font has this id
			return;
		}
		
        /** Calculate number of items per page */
		if ((itemsPerPage = (short) ((height) / getFontHeight(fontID))) > wrappedLines.length) {
			itemsPerPage = (short)wrappedLines.length;
		}
		
		/** Calculate total number of pages */
		pageCount = (short) (wrappedLines.length / itemsPerPage + ((wrappedLines.length % itemsPerPage) == 0 ? 0 : 1));

		/** Calculate items per last page (usually will be different than other pages) */		
		if (currentPage == (pageCount - 1) && (wrappedLines.length % itemsPerPage) != 0) {
			itemsPerPage = (short) (itemsPerPage + (wrappedLines.length - itemsPerPage * (currentPage + 1)));
			pageStart = (short) (wrappedLines.length - itemsPerPage);
		} else {
			pageStart = (short) (currentPage * itemsPerPage);			
		}
		
		if (pageCount != 1){
	        graphics.setColor(255, 0, 0);
	        
			if (currentPage == 0){
		        // The apex lies below the base, so this marker points down, meaning later pages
		        // follow. The bottom marker points up, and middle pages draw both.
		        graphics.fillTriangle(x+width - 5, (y+6), x+width - 1, (y+3), x+width - 5 - (5) + 1, (y+3));
		
			} else if (currentPage == (pageCount - 1)){
				graphics.fillTriangle(x+width - 5, (y+height - 5 - 1), x+width , (y+height - 3), x+width - 5 - (5), (y+height - 3));
			
			} else {
		        graphics.fillTriangle(x+width - 5, (y+height - 5 - 1), x+width , (y+height - 3), x+width - 5 - (5), (y+height - 3));
		        graphics.fillTriangle(x+width - 5, (y+6), x+width - 1, (y+3), x+width - 5 - (5) + 1, (y+3));
			}
        }
		
		// The page's lines are centred vertically. A height of 50 with 2 lines of 12 gives an
		// offset of 25 - 12 = 13.
		y = (short) (y + ((height)/2 - ((itemsPerPage * getFontHeight(fontID)) / 2)));	
		for  (lineIndex = pageStart; lineIndex < pageStart + itemsPerPage; lineIndex++){
			drawStringCenteredX(fontID, graphics, wrappedLines[lineIndex], x, width, y + getFontHeight(fontID)*(lineIndex - pageStart));
		}
    }
    
    /**
     * Gets the width of drawn sentence
     * 
     * @param fontID ID of font
     * @return the width of drawn sentence
     */
    public static short getStringWidth(byte fontID, String text) {

	    try {
			BitmapFont currentFont;

	    	if ((currentFont = getFontById(fontID)) == null) {
	    		// This returns -1 when no font has this id, and -2 when an exception is caught.
	    		return -1;
	    	}
	
	    	short textWidth = 0;
	
	    	for (int charIndex = 0; charIndex < text.length(); charIndex++) {
	
	    		for (int i = 0; i < currentFont.chars.length; i++) {
	
	    			if (text.charAt(charIndex) == currentFont.chars[i]) {
	    				textWidth += currentFont.widths[i];
	    				// Only the first matching entry counts. Characters not in the table add
	    				// nothing.
	    				i = currentFont.chars.length;
	    			}
	    		}
	    	}
	
	    	return textWidth;
	    } catch (Exception e) {
	    	Logger.log("getStringWidth : " + e.toString());
	    }
	    return -2;
    }

    /**
     * Gets the height of font
     * 
     * @param fontID ID of font
     * @return the height of font
     */
    public static short getFontHeight(byte fontID) {

	    try {
			BitmapFont currentFont;

	    	if ((currentFont = getFontById(fontID)) == null) {
	    		return -1;
	    	}
	
	    	return (short) currentFont.image.getHeight();
	    } catch (Exception e) {
	    	Logger.log("getFontHeight : " + e.toString());
	    }
	    return -2;
    }

    /**
     * Gets index of character in font table
     * 
     * @param fontID ID of font
     * @return the index of char in char table, -1 if the char doesn't exists
     */
    private static short getCharIndex(byte fontID, char what) {

	    try {
			BitmapFont currentFont;
			
	    	if ((currentFont = getFontById(fontID)) != null) {
	    		for (short i = 0; i < currentFont.chars.length; i++) {
	    			if (what == currentFont.chars[i]) {
	    				return i;
	    			}
	    		}
	    	}
	    	return -1;
	
	    } catch (Exception e) {
	    	Logger.log("getCharIndex : " + e.toString());
	    }
	    return -1;
    }

    /**
     * Gets instance of font by id
     * 
     * @param fontID ID of font
     * @return BitmapFont - instance of font
     */
    private static BitmapFont getFontById(byte fontID) {
	    try {
			BitmapFont result = null;

			// The last id found and its font are remembered, so repeated draws with one font skip
			// the scan. An id not found is not remembered, as its font may be loaded later.
			if (cachedFontId == fontID) {
				return cachedFont;
			}
	    	
	    	// Entries come in pairs: the id string at even index 2i and its font at 2i + 1. The
	    	// third font loaded has its key at 4 and its instance at 5.
	    	for (int i = 0; i < (fonts.size() / 2); i++) {
	    		byte key = Byte.parseByte(fonts.elementAt(i << 1).toString());
	
	    		if (key == fontID) {
	    			result = (BitmapFont) fonts.elementAt((i << 1) + 1);
	    			i = fonts.size() / 2;
	    		}
	    	}
	    	
	    	if (result != null) {
	    		cachedFontId = fontID;
	    		cachedFont = result;
	    	}
	    	return result;
	    } catch (Exception e) {
	    	Logger.log("getInstanceFromFontID : " + e.toString());
	    }
	    return null;
    }
    
    /**
     * Changes page for paged text
     * 
     * @param direction 1 to go to the next page, 2 to go to the previous page
     */
	public static void changePage(byte direction) {
		// Direction 2 goes back and 1 goes forward. Any other value is ignored, and the page stays
		// within 0 to pageCount - 1.
		switch (direction) {
		case 2: {
			if (currentPage != 0) {
				currentPage--;
			}
			break;
		}
		case 1: {
			if (currentPage < (pageCount - 1)) {
				currentPage++;
			}
			break;
		}
		}
	}
	
	/**
	 * This puts paging back at the first page. The wrap cache is not cleared.
	 */
	public static void reset() {
		//reset page cache
        pageStart = 0;
        itemsPerPage = 0;
        lineIndex = 0;
        pageCount = 0;
        currentPage = 0;

        //clear List of message strings
        wrappedLines = null;
	}
}
