/*
 * Prints the tail of a server log. It reads up to the last 500 lines of a text file and puts them
 * into a PrintBean as a UTF-8 stream named "weblog.xml" in RTF format. The bean is then stored in
 * the session. The file is read twice: first by countLines to size it, then by loadLogStream,
 * which skips the leading lines and collects the rest.
 */
package cl.selvelio.print;

import cl.selvelio.exceptions.AbstractException;
import cl.selvelio.exceptions.ApplicationException;
import cl.selvelio.utils.StringUtil;
import cl.selvelio.web.BaseController;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class PrintLog extends BaseController
{
	private String format="RTF";
	private String FILE_LOG_PATH="agilServer/heraclesAgil";
	private String FILE_LOG="server.out";
	private int LINE_DISPLAY=500;
	/**
	 * Path of the log to read; when it is empty, loadLogStream derives it from the application
	 * root.
	 */
	public String file="";

	public void setFile(String file)
	{
		this.file = file;
	}
	
	public String printLogAction()
	{
		String resp="";
		try
		{
			try
			{
				PrintBean p=new PrintBean();
				
				p.setPrintFormat((String)getParamConfig(PRINT_FORMAT));
				// The fixed RTF format replaces the configured format set on the line before.
				p.setPrintFormat(format);
				
				this.loadLogStream(p);
				
				saveSessionObject(PRINT_BEAN_SAVED, p);
			}
			catch(Exception e)
			{
				if ( e instanceof AbstractException )
					throw (AbstractException)e;
			    throw new ApplicationException("Error de impresion", e);
			}
		}
		catch(Throwable e)
		{
			// el error pasa a la pagina y se devuelve respuesta vacia
			if (e instanceof Exception) formatExceptionErr((Exception) e);
		}
		// Returns the empty string on both success and failure; errors reach the page through
		// formatExceptionErr.
		return resp;
	}

	private void loadLogStream(PrintBean p) throws Exception
	{
		File fileLog;
		FileInputStream fis;
		BufferedReader br;
		StringBuffer sb;
		String line;
		int totalLines;
		
		if(this.file.length()==0)
			this.file=new StringBuffer(String.valueOf(StringUtil.replaceCase(getRealRootPath(),FILE_LOG_PATH,"",false,false))).append(FILE_LOG).toString();

		fileLog=new File(this.file);

		fis=new FileInputStream(fileLog);
		br=new BufferedReader(new InputStreamReader(fis));

		// se calcula cuantas lineas tiene el archivo de log
		totalLines=this.countLines(fileLog)-LINE_DISPLAY;

		// se salta las lineas que no queremos
		if(totalLines>0)
			skipLines(br,totalLines);
			
		sb=new StringBuffer();			
		while((line=br.readLine())!=null)
			sb.append(line).append(StringUtil.lineSeparator);

		p.setXmlStream(new ByteArrayInputStream(sb.toString().getBytes("UTF-8")));
		p.setXmlData("weblog.xml");
		br.close();
	}
	
	private int countLines(File file) throws Exception
	{
		FileInputStream fis=new FileInputStream(file);
		BufferedReader br=new BufferedReader(new InputStreamReader(fis));

		int lineNumber=0;
		while (br.readLine()!=null)
			lineNumber++;

		br.close();
		return lineNumber;
	}
	
	/**
	 * Consumes exactly the given number of lines, or stops earlier at end of file; the only caller
	 * passes positive counts.
	 */
	private void skipLines(BufferedReader br,int lines) throws Exception
	{
		while (br.readLine()!=null)
			if(--lines<=0)
				break;
	}
	/**
	 * Stand-alone entry point that loads "server.out" from the working directory into a throwaway
	 * bean.
	 */
	public static void main(String[] args) throws Exception
	{
		System.out.println(new StringBuffer("CURR_DIR->").append(System.getProperty("user.dir")).toString());
		
		PrintLog p=new PrintLog();
		
		p.file="server.out";
		
		p.loadLogStream(new PrintBean());
	}
}
