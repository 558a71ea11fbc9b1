/*
 * Holds the output-file state that the writer subclasses share: target directory, file name,
 * delimiter and the list of field writers that subclasses fill through addField. getOutput opens
 * the writer lazily, writeLine appends lines to it and closeFile releases it. getOutput must run
 * before writeLine, flushFile or closeFile, since those use output directly.
 */
package cl.selvelio.agil.cargas;

import cl.selvelio.utils.StringUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWriterFiles extends AbstractSettingsPos implements IWriterFiles {
    protected String archivo;
    protected String delimiter = ",";
    /**
     * Raw list of the subclass's field writer objects, in the order they were added.
     */
    protected List fields = new ArrayList();
    protected String outPath = ".";
    protected BufferedWriter output = null;

    public AbstractWriterFiles(){
        super();
    }

    public void setOutPath(String outPath) {
        this.outPath = outPath;
    }


    public void setDelimit(String delimit) {
        this.delimiter = delimit;
    }



    public void setArchivo(String archivo) {
        this.archivo = archivo;
    }

    public String getArchivo() {
        return archivo;
    }


    public BufferedWriter getOutput() {

        try {
            // The writer is opened once and reused. After closeFile resets it to null, the next
            // call opens the file again, and FileWriter without append mode truncates it.
            if (output == null) {
                new File(outPath).mkdirs();
                // The path is outPath, the platform separator, then archivo, so archivo must be
                // set before the first call.
                output = new BufferedWriter(new FileWriter(new StringBuffer(String.valueOf(outPath)).append(File.separator).append(archivo).toString())); 
            }
        } catch (IOException ex) {
            ex.printStackTrace();        
        }
        return output;
    }

    protected  void writeLine(String s) {
        try {
            output.write(new StringBuffer(String.valueOf(s)).append(StringUtil.lineSeparator).toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void closeFile(){
        try {
            output.flush();
            output.close();
            output = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void flushFile(){
        try {
            output.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
