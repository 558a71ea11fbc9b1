/*
 * Loads a flat file line by line into the database through a pluggable reader and a per-record
 * hook, writing a per-file log of failures and totals. mainService accepts only the sendMethod
 * action, resets the model and calls processFile. processFile bumps the model id, opens the source
 * named by the control object's param and a log file under its temp directory, then runs
 * lineProcess. lineProcess turns each line into a model with readerFiles, passes it to process,
 * counts the outcomes and commits through cargasDao every MAXROW lines.
 */
package cl.selvelio.agil.cargas;

import cl.selvelio.dao.ICargasDao;
import cl.selvelio.exceptions.BusinessException;
import cl.selvelio.jcore.IMigracionCtlModel;
import cl.selvelio.jcore.IModel;
import cl.selvelio.jcore.ObjetoNegocioAbstract;
import cl.selvelio.jcore.SendModel;
import cl.selvelio.monitor.IFrameworkMonitor;
import cl.selvelio.monitor.IMonitor;
import cl.selvelio.utils.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;

import org.springframework.util.Assert;

/*
 * Clase realiza las cargas de datos a traves de un archivo.
 */

public class AbstractCargasArchivosPlano extends ObjetoNegocioAbstract {
    
    
    protected IReaderFiles readerFiles;    
    protected ICargasDao cargasDao;    
      
    /**
     * Lines per commit batch; every line read counts toward it, failed ones included.
     */
    protected int MAXROW = 1000; 
    
    /**
     * Return code from process that marks an existing record; any other return value is counted as
     * an insert.
     */
    protected int UPDATED = 1;
    protected int NEW = 2;
    
    protected IFrameworkMonitor monitor = null;
    public AbstractCargasArchivosPlano() {
           
        try {
            // Loaded by class name. Any failure is swallowed and leaves monitor null, which
            // collectMonitor and stopMonitor check for.
            monitor = (IFrameworkMonitor)Class.forName("cl.selvelio.monitor.FrameworkMonitor").newInstance();            
          } catch(Exception ex) { 
          }
    }
    
    public void setReaderFiles(IReaderFiles readerFiles) {
        this.readerFiles = readerFiles;
    }

    public void setCargasDao(ICargasDao cargasDao) {
        this.cargasDao = cargasDao;
    }

    public Object mainService(IModel vo)  {    
        
        // Any other action throws BusinessException. Clearing reset makes lineProcess call
        // reProcess at the end of this run, and the id of 0 becomes 1 once processFile adds one.
        if ("sendMethod".equals(vo.getAccion())) {
          vo.setReset(null);
          vo.setId(new BigDecimal(0));
          return this.processFile(vo);           
        }
        
        throw new BusinessException("método inválido solo sendMethod disponible");
    }
    
    public Object processFile(IModel model) {
       
        // Each call adds one, so the pass started by mainService runs with secure equal to 1.
        model.setId(model.getId().add(new BigDecimal(1)));
        
        // The model must be a SendModel wrapping an IMigracionCtlModel, or this cast throws
        // ClassCastException.
        IMigracionCtlModel  p = (IMigracionCtlModel)((SendModel)model).getObject(); 
                
        // A missing file is reported as a BusinessException; if the log cannot be opened, the error
        // is only printed and lineProcess gets null.
        this.lineProcess( openReader(p.getParam()), openLogWriter(p),  readerFiles, model);
           
        return null;        
        
    }
    
    /**
     * Lee una a una las linea y las carga en la base de datos
     * @param source archivo de origen
     * @param log archivo de log de la carga
     * @param reader lector que transforma cada linea en un modelo
     * @param model
     */
    public void lineProcess(BufferedReader source,BufferedWriter log, IReaderFiles reader, IModel model) {
       
        String line;
        int lines = 0;
        // The model id at entry, passed unchanged to process for every line.
        int secure = model.getId().intValue();
        int num = 0;
        int error = 0;
        int updates = 0;
        int inserts = 0; 
        String file = ((IMigracionCtlModel)((SendModel)model).getObject()).getParam();
        this.log.warn("Start loading " + file + " " + StringUtil.getHoraMinNow());       
        
         try {
          
          while ((line = source.readLine()) != null) {             
           
            ++lines;
            
            // A line that fails to parse or store is written to the load log and counted as an
            // error, and reading goes on with the next line.
            try {
                
                int op = process(reader.process(line), secure);
                
                if ( op == UPDATED) {
                    ++updates;                    
                    this.log.warn("Registro Existente row=" + lines + " " + line);
                }
                else {
                    ++inserts;
                }
                
            } catch (Exception e ) {                                     
                  ++error;                
                  writeLogLine(log, "row=" + lines + " [" + line + "] "+ e.toString() ); 
            }
                
             	++num;
             	
             	if (num == MAXROW) { 
             	    
             	    cargasDao.commit();
             	    
             	    num = 0;
                    this.log.warn("commit rows " + lines);
             	}
             	                                                   
          }
          	                  
           // Every line ends up as exactly one insert, update or error. For example, 10 lines give
           // inserts + updates + error = 10.
           String resultado="Archivo=" + ((IMigracionCtlModel)((SendModel)model).getObject()).getParam() + " --> Lineas Procesadas=" + lines + "\n " 
            									+ "[registrosNuevos=" + inserts + ",registrosActualizados=" + updates 
            									+ "," + "registroError=" + error 
            									+ "]";
           
           writeLogLine(log, resultado);
           
           
             this.log.warn(resultado);
             
             source.close();            
             log.flush();
             log.close();                            
          
          
           
        } catch (Exception e) {
           // A read or close failure ends the load; its text is appended to the load log instead
           // of being thrown.
           writeLogLine(log,e.toString()); 
        }
                   
        // reProcess runs only while reset is null, which mainService ensures for the first pass.
        if (model.getReset() == null) {

            reProcess(model);
        }

        this.log.warn("End loading " + file + " " + StringUtil.getHoraMinNow());
    }
    
    /** Procesa registro
     * @return Devuelve la operacion NUEVO o UPDATE
     * @param secure
     * @param model
     */
    public int process(IModel model, int secure) {
        
        // Hook for subclasses; returning 0 here means every parsed line is counted as an insert.
        return 0;
    }    
    
    /** Re procesa registro en caso de manejo OOPS
     * @param model
     */
    public void reProcess(IModel model) {
        
    }    
      
    private IMonitor collectMonitor(String objeto,String accion) {
               
        if (monitor != null)
            return monitor.collect(objeto,accion);
                
        return null;
    }
    
    private void stopMonitor(IMonitor monitor) {
        
        if (monitor != null)
            monitor.stop();
    }
    
    
    /**
     * Write errors, including a null writer when the log could not be opened, are printed and
     * swallowed, so a failed log write does not interrupt lineProcess.
     */
    private void writeLogLine(BufferedWriter log, String line) {
        
         try {
            log.write(line+ StringUtil.lineSeparator);
        } catch (Exception e) {
           e.printStackTrace();        
        }
    }
    
    private BufferedReader openReader(String path) {
        
        BufferedReader in = null;
        
        try {
            in = new BufferedReader( new FileReader( path ) );
        } catch (FileNotFoundException e) {
            // The path is passed to the exception so the message can name the missing file.
            throw new BusinessException("errors.archivo", path);
        }
        
        return in;
    }
    
    private BufferedWriter openLogWriter(IMigracionCtlModel  p) {
        
        BufferedWriter out = null;
                      
        try {
            // FileWriter truncates any existing log with the same name, so each run starts a fresh
            // log.
            out = new BufferedWriter(new FileWriter(buildLogPath(p)));
        } catch (IOException e) {
            e.printStackTrace();
        }        
         
              
        return out;
        
    }
    
    /**
     * Deletes the log file that buildLogPath names, then requests garbage collection and sleeps
     * 100 ms; any exception is printed, not thrown.
     */
    private void deleteLogFile(IModel model) {
        
         IMigracionCtlModel  p = (IMigracionCtlModel)((SendModel)model).getObject();
         
        try {
            File file = new File(buildLogPath(p));
            file.delete();
             System.gc();
             Thread.sleep(100);
            
        } catch (Exception e) {
             
            e.printStackTrace();
        }                      
    }
    
    private String buildLogPath(IMigracionCtlModel p) {
        
        String file = p.getParam();
        String path  = (String)p.getTemp();
        StringBuffer pathLog = null;
        
        File f = new File(file);
        // For example, param /data/in/ventas.txt with temp /tmp gives /tmp/ventas.txt.log. A null
        // temp becomes the literal text "null" in the path.
        pathLog = new StringBuffer(String.valueOf(path)).
                       append(File.separator).
                       append(f.getName()).
                       append(".log");
        
        return pathLog.toString();   
    } 
    
    public void afterPropertiesSet() throws Exception {
        super.afterPropertiesSet();
        
        // Startup fails with IllegalArgumentException if no reader was injected; cargasDao is not
        // checked here.
        Assert.notNull(readerFiles, "Reader Files debe estar configurado");
                
    }
}
