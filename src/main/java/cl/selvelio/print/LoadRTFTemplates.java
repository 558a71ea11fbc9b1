/*
 * Command-line tool with three actions chosen by the first argument. generateTemplate walks the
 * tree under the data directory and turns each template file into an .xsl in the output directory
 * through RTFProcessor. generateMapping walks the same kind of tree for model class files and
 * writes one XML mapping per class into a mirrored directory. testXfo renders a single file
 * through FOProcessor. Both tree actions go through scanTree, which resets the shared dirs and
 * files fields, gathers every subdirectory level and then the files its filter matches, so files
 * only holds meaningful content after a scan.
 */
package cl.selvelio.print;

import cl.selvelio.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.apps.xdo.XDOException;
import oracle.apps.xdo.template.FOProcessor;
import oracle.apps.xdo.template.RTFProcessor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.exolab.castor.mapping.MappingException;

/**
 * Clase utilizada externamente para:
 *    generar archivos angine fo (xsl) a partir de templates RTF.
 *    generar archivos xml (castor) a partir de las clases.
 */

public class LoadRTFTemplates {

	protected static Log log = LogFactory.getLog("LoadRTFTemplates");

	protected String dataDir;
	protected String outputDir;
	protected String action;
	protected String templateName;
	/**
	 * Raw lists of File: dirs holds the root plus every subdirectory found, and files holds the
	 * matches of the most recent scan.
	 */
	protected ArrayList dirs;
	protected ArrayList files;

	protected FilenameFilter cvsFilter =
		new RegexFilter(null,"CVS",RegexFilter.WANT_DIRECTORY);
	protected FilenameFilter modelFilter =
		new RegexFilter("^(.*)[Mm]odel\\.class",null,RegexFilter.WANT_FILE);
	protected FilenameFilter templateFilter =
		new RegexFilter("^(.*)\\.dot|^(.*)\\.pdf|^(.*)\\.rtf|^(.*)\\.xls","^~(.*)",RegexFilter.WANT_FILE);

	public LoadRTFTemplates(String action, String dataDir, String output, String module) {
		this.dataDir = StringUtil.replace(dataDir,'\\',"\\\\");
		this.outputDir = StringUtil.replace(output,'\\',"\\\\");
		this.action = action;
		this.templateName = module;
	}

	public static void main(String[] args) {

		log.info("CURR_DIR->" + System.getProperty("user.dir"));
		log.info("Class Path->" + System.getProperty("java.class.path"));
		LoadRTFTemplates es = null;
		
		// Only three or four arguments are accepted; any other count logs the usage text and ends
		// the JVM with status 0, so es is set whenever start() is reached.
		if (args.length != 4 && args.length != 3) {
			log.error("Comando no válido uso:");
			log.error("LoadRTFTemplates [{generateTemplate} {inputDir} {outputDir} [module] ] \n"
					 +" [{testXfo} {inputFile} {inputTemplate} {outputFile} ]  \n"
					 +" [{generateMapping} {inputDir} {outputDir} [recursive] ]");
			System.exit(0);
		} else {
			// With three arguments templateName stays null; testXfo passes it to FOProcessor as
			// the output file, so that action takes all four arguments.
			if (args.length == 3) {
				es = new LoadRTFTemplates(args[0], args[1], args[2], null);
			} else {
				es = new LoadRTFTemplates(args[0], args[1], args[2], args[3]);
			}
		}

		es.start();
	}

	public void start() {
		// Action names compare case-insensitively; an unknown action matches no branch and start
		// returns without doing anything.
		if ("testXfo".equalsIgnoreCase(this.action)) {
			this.runXfoTest();
		} else if ("generateTemplate".equalsIgnoreCase(this.action)) {
			this.generateTemplates();
		} else if ("generateMapping".equalsIgnoreCase(this.action)) {
			this.generateMappings();
		} 
	}

	private void generateTemplates() {
		System.out.println("generateTemplate " + dataDir + " --> " + outputDir);
		this.scanTree(this.templateFilter);
		// generateXSL catches and logs its own errors, so one bad template does not stop the rest
		// of the batch.
		for (File file : (ArrayList<File>) files) {
			this.generateXSL(file);
		}
	}
	
	private void generateMappings() {
		System.out.println("generateMapping " + dataDir + " --> " + outputDir);
		this.scanTree(this.modelFilter);
		this.writeMappings(files);
	}

	private void writeMappings(ArrayList files) {
		
		// Each class file is handled on its own: a failure prints an ERROR line and the loop moves
		// on to the next file.
		for (File file : (ArrayList<File>) files) {
			
			String absPath = file.getAbsolutePath();
			// The data and output directories as absolute paths (the scan gives canonical ones), quoted so they
			// can be used as replaceAll pattern and replacement on this machine's paths.
			String dataDirPattern = Pattern.quote(new File(dataDir).getAbsolutePath());
			String outputDirReplacement = Matcher.quoteReplacement(new File(outputDir).getAbsolutePath());
			String dirPath = file.getParent().replaceAll(dataDirPattern, outputDirReplacement);
			// Derives the class name from the path, for example data/cl/x/FooModel.class gives
			// cl.x.FooModel, so the data directory must be the classpath root.
			String className = absPath.replaceAll(dataDirPattern + Pattern.quote(File.separator), "").replace(File.separatorChar, '.').replaceAll("\\.class","");
			// The XML file keeps the class file's name with .class swapped for .xml, so
			// data/cl/x/FooModel.class ends up as FooModel.xml under the output directory's cl/x.
			String xmlFilePath = dirPath + File.separator + file.getName().replaceAll("\\.class", "\\.xml");
			try {
				SelvelioMapping mapping = new SelvelioMapping();
				File dir = new File(dirPath);
				if (!dir.exists()) {
					// mkdirs creates the whole mirrored chain, since FileOutputStream cannot open
					// a file whose parent directory is absent.
					dir.mkdirs();
				}
				mapping.addClass(className);
				FileOutputStream fos = new FileOutputStream(xmlFilePath);
				Writer writer = new OutputStreamWriter(fos);
				mapping.write(writer);
				writer.flush();
				writer.close();
				System.out.println("Mapping Generated [" + className + " --> " + xmlFilePath + "]");
			} catch (MappingException mpe) {
				System.out.println("ERROR -->" + mpe.getMessage());
			} catch (Exception e) {
				System.out.println("ERROR -->" + e.getMessage());
			}
		}
	}

	/**
	 * Walks one level per call: it lists the children of every directory in the given level, then
	 * recurses on that new level until a level yields nothing. With a root holding a, and a
	 * holding b, the first call adds a, the next adds b, the third finds none, leaving dirs as
	 * root, a, b.
	 */
	private void addSubdirectories(ArrayList dirs) {
		ArrayList subdirs = new ArrayList();
		for (Iterator iterator = dirs.iterator(); iterator.hasNext();) {
			File parent = (File) iterator.next();
			// The CVS filter yields the directories to descend into; listFiles returns null for an
			// unreadable directory, which toCanonicalFiles takes as empty.
			File[] children = parent.listFiles(this.cvsFilter);
			subdirs.addAll(this.toCanonicalFiles(children));
		}
		// The field grows only after the loop over the argument has finished, which matters on the
		// first call from scanTree, where the argument is the field itself.
		if (subdirs.size() != 0) {
			// every level is collected into the field, not the current level's list
			this.dirs.addAll(subdirs);
			this.addSubdirectories(subdirs);
		}
	}

	private ArrayList toCanonicalFiles(File[] files) {
		ArrayList r = new ArrayList();
		// A null array, which listFiles returns for an unreadable or missing directory, yields an
		// empty list.
		for (int i = 0; files != null && i < files.length; i++) {
			try {
				// A file whose canonical path cannot be resolved has its stack trace printed and
				// is skipped.
				r.add(files[i].getCanonicalFile());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return r;
	}

	/**
	 * Appends to the files field, so scanTree must have created that list first.
	 */
	private void collectMatching(ArrayList dirs, FilenameFilter filter) {
		for (Iterator iterator = dirs.iterator(); iterator.hasNext();) {
			File parent = (File) iterator.next();
			File[] children = parent.listFiles(filter);
			files.addAll(this.toCanonicalFiles(children));
		}
	}

	/**
	 * testXfo {inputFile} {inputTemplate} {outputFile}: the arguments land in dataDir, outputDir
	 * and templateName. Always ends the JVM, with status 1 when generation fails and 0 otherwise.
	 */
	private void runXfoTest() {
		FOProcessor fop = new FOProcessor();
		fop.setData(dataDir);
		fop.setTemplate(outputDir);
		fop.setOutput(templateName);
		fop.setOutputFormat((byte) 1);
		try {
			fop.generate();
		} catch (XDOException e) {
			e.printStackTrace();
			System.exit(1);
		}
		System.exit(0);
	}

	public void generateXSL(File file) {
		RTFProcessor rtf = null;

		String absPath = file.getAbsolutePath();
		// Swaps the template extension for .xsl, so report.rtf becomes report.xsl.
		String xsl = file.getName().replaceAll(".rtf|.doc|.dot|.pdf|.xls", ".xsl");

		try {

			// Output is flat: every .xsl goes straight into outputDir whatever subdirectory the
			// template came from, and the directory is created when first needed.
			File gen = new File(this.outputDir);
			if (!gen.exists()) {
				gen.mkdirs();
			}

			rtf = new RTFProcessor(absPath);
			rtf.setOutput(this.outputDir + File.separator + xsl);
			rtf.process();

			System.out.println("Xsl Generated ¨[" + absPath + " --> " + this.outputDir + File.separator + xsl + "]");

		} catch (Exception e) {
			// Every failure, including directory creation, is only logged, so callers never see an
			// exception.
			log.error("Error RTFPRocessor " + e);
		}
	}

	private void scanTree(FilenameFilter fx) {
		// Fresh lists on each scan, so results from an earlier scan are not kept; the root is
		// added as given, while everything found under it is canonical.
		files = new ArrayList();
		dirs = new ArrayList();
		dirs.add(new File(this.dataDir));
		this.addSubdirectories(dirs);
		this.collectMatching(dirs, fx);
	}

	/**
	 * Accepts names ending in .doc, .rtf or .dot in any letter case and rejects all others.
	 */
	public class RtfFilter implements FilenameFilter {

		public RtfFilter() {
		}

		public boolean accept(File dir, String fileName) {
			if (!fileName.toLowerCase().endsWith(".doc") && !fileName.toLowerCase().endsWith(".rtf") && !fileName.toLowerCase().endsWith(".dot"))
				return false;
			return true;// File is valid
		}

		public String getName() {
			return "RtfFilter";
		}

	}

}
