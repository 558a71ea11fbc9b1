package cl.selvelio.print;

import org.exolab.castor.tools.MappingTool;

/**
 * Genera el archivo de mapping castor de las clases modelo (LoadRTFTemplates generateMapping).
 */
public class SelvelioMapping extends MappingTool {
}
