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
		InputStream language = null;
		try
		{
			// QuizCanvas.midlet must be set before this call.
			language =QuizCanvas.midlet
			.getClass().getResourceAsStream("/lang"+langID+"Text.txt");
			lineBuffer = new StringBuffer();
			int read = language.read();
			int i=0;
			while( read!= -1 )
			{
				if( read=='\n')
				{
					// labels has 25 slots, so the file can hold at most 25 lines.
					QuizCanvas.labels[ i++ ] =  lineBuffer.toString();
					System.out.println("string  i"+(i-1)+" "+QuizCanvas.labels[i-1]);
					lineBuffer = new StringBuffer();
				}
				lineBuffer.append( (char)read );
				read = language.read();
			}
			// A last line without a line feed is a string too. After a line feed the buffer
			// holds that line feed alone.
			if( lineBuffer.length() > (i > 0 ? 1 : 0) )
			{
				QuizCanvas.labels[ i ] = lineBuffer.toString();
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if( language != null )
					language.close();
			}
			catch(IOException e)
			{
			}
		}
	}
}
