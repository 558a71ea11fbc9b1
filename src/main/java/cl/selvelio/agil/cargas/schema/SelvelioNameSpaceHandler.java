/*
 * Maps the adapterName element of a custom Spring XML namespace to AdapterConfigParser, which
 * turns each such element into a registered bean definition.
 */
package cl.selvelio.agil.cargas.schema;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

public class SelvelioNameSpaceHandler extends NamespaceHandlerSupport {
	protected static Logger logger = Logger.getLogger("SelvelioNameSpaceHandler");
	
	public SelvelioNameSpaceHandler(){
		this.registerBeanDefinitionParser("adapterName",new AdapterConfigParser());
	}
	
	@Override
	public void init() {
		// el parser ya se registra en el constructor
	}

}
