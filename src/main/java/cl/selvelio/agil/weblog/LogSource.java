package cl.selvelio.agil.weblog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

import org.w3c.dom.Document;

/**
 * Clase que representa la fuente de una archivo determinado de log4j
 */
public class LogSource {
    private Document document;
    private String path;

    private File file;

    private LogXmlParser xmlParser;
    private long lastModified = -1;
    private long lineCount= 0;

    /**
     * @param path a {@link java.lang.String} object.
     * @throws java.lang.Exception if any.
     */
    public LogSource(String path) throws Exception {

        // Lines are counted immediately; a missing file leaves the count at 0.
        this.path = path;
        this.file = new File(path);
       

		countLines();
 
    }

    /**
     * @return a {@link org.w3c.dom.Document} object.
     * @throws java.lang.Exception if any.
     */
    public Document loadDocument() throws Exception {
        // createTempXml must have run first, because it creates xmlParser. Each call parses the
        // file again.
        this.xmlParser.parse();
        this.document = xmlParser.getDocument();
        return this.document;        
    }

    // Writes a temporary XML wrapper that includes the log file as an external entity
    public void createTempXml() throws Exception{
    	
    	String tmpXml = "<?xml version=\"1.0\" ?>" +
    	"<!DOCTYPE log4j:eventSet [<!ENTITY data SYSTEM \"" + this.file.toURI() + "\">]>" +
	   "   <log4j:eventSet xmlns:log4j=\"http://jakarta.apache.org/log4j/\">" +
	   "     &data;" +
	   "   </log4j:eventSet>";

       
	   // Every call creates a new temp file, which is deleted only when the JVM exits.
	   File temp= File.createTempFile("Log4web", "temp");
	   
	   	// Delete temp file when program exits.
	   	temp.deleteOnExit();
	    String tmpPath=temp.getAbsolutePath();	    
	    FileWriter fw = null;
	    try {
	    	 fw = new FileWriter(tmpPath);
	         fw.write(tmpXml);
	    	
	    }finally {
	    	
	    	if (fw != null) {
	    		fw.close();
	    	}
	    }   
	    
	    this.xmlParser = new LogXmlParser();
	    this.xmlParser.setFile(tmpPath);
    }
    

    /**
     * @return a {@link java.lang.String} object.
     */
    public String getPath() {

        return this.path;
    }

    /**
     * @param path a {@link java.lang.String} object.
     */
    public void setPath(String path) {

        this.path = path;
    }
    
    
    /**
     * Devuelve el numero de lineas del archivo de log
     * <br> Tambien setea dicho valor en el objeto
     * @return long
     * @throws Exception
     */
    public long countLines() throws Exception {

        // The file is recounted only when its modification time changes. A missing file returns
        // the last count.
        if (!this.file.exists() || this.file.lastModified() == lastModified) {
            return lineCount;
        }

        lastModified = this.file.lastModified();
        
        FileInputStream fis = new FileInputStream(this.file);
        BufferedReader br = new BufferedReader(new InputStreamReader(fis));

        int count = 0;

        while (br.readLine() != null) {
            count++;
        }
        
        br.close();
        fis.close();

        this.lineCount = count;
        
        return count;
    }


    /**
     * Opens a new reader positioned after the first lr.getCount() lines. The caller must close the
     * returned reader.
     */
    public BufferedReader openFrom(WebLogPageRenderer.LogRange lr) throws Exception {

 	   FileInputStream fis = new FileInputStream(this.file);
       BufferedReader br = new BufferedReader(new InputStreamReader(fis));
       long i = lr.getCount();
       if ( i > 0 ) {
    	   while(i > 0 && br.readLine() != null) {
    		   i--;
    	   }
       }
       lr.setLine(lr.getCount());
       return br;
   }
    
}
