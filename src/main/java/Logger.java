import java.io.IOException;
import java.io.InputStream;

public final class Logger {
	
	public static void log(String message){
		System.out.println(message);
	}
	
	private static StringBuffer lineBuffer = new StringBuffer();

	// Loads the language strings, one per line; the line feed is kept at the
	// start of the following string
	static void loadLanguage(short langID)
	{
		
		try
		{
			// QuizCanvas.instance must be set before this call.
			InputStream language =QuizCanvas.instance
			.getClass().getResourceAsStream("/lang"+langID+"Text.txt");
			int read = language.read();
			int i=0;
			while( read!= -1 )
			{
				if( read=='\n')
				{
					// labels has 25 slots, so the file can hold at most 25 lines. Text after the
					// last line feed stays in lineBuffer and becomes the start of the next call's
					// first string.
					QuizCanvas.labels[ i++ ] =  lineBuffer.toString();
					System.out.println("string  i"+(i-1)+" "+QuizCanvas.labels[i-1]);
					lineBuffer = new StringBuffer();
				}
				lineBuffer.append( (char)read );
				read = language.read();
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
}
