/*
 * Turns an adapterName XML element into a Spring bean definition. parse reads the element's id and
 * class attributes and builds a BeanAdapter from its adaptModel attribute and its property-ref and
 * property-cte children. It then sets that adapter and the onServiceBean attribute as the
 * adapterConfig and onServiceBean properties of the new bean, so the named class must accept both.
 * The definition is registered under the element's id and is also returned.
 */
package cl.selvelio.agil.cargas.schema;

import java.util.List;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.support.BeanDefinitionReaderUtils;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.beans.factory.xml.BeanDefinitionParser;
import org.springframework.beans.factory.xml.ParserContext;
import org.springframework.util.xml.DomUtils;
import org.w3c.dom.Element;

public class AdapterConfigParser implements BeanDefinitionParser{

	@Override
	public BeanDefinition parse(Element element, ParserContext parserContext) {
		RootBeanDefinition adapterConfig = new RootBeanDefinition();
		String idBean = element.getAttribute("id");
		String clase = element.getAttribute("class");
		BeanAdapter adaptador = this.buildAdapter(element,parserContext);
		adapterConfig.setBeanClassName(clase);
		adapterConfig.getPropertyValues().addPropertyValue("adapterConfig",adaptador);
		adapterConfig.getPropertyValues().addPropertyValue("onServiceBean",element.getAttribute("onServiceBean"));
		// Registration in the parser context's registry happens here, keyed by the id attribute.
		BeanDefinitionReaderUtils.registerBeanDefinition(new BeanDefinitionHolder(adapterConfig , idBean ), parserContext.getRegistry());
		return adapterConfig;
	}
	
	@SuppressWarnings("unchecked")
	private BeanAdapter buildAdapter(Element element, ParserContext context){
		BeanAdapter adapter = new BeanAdapter();
		adapter.setId(element.getAttribute("id"));
		adapter.setAdaptModel(resolveClass(element.getAttribute("adaptModel")));
		// Each property-ref child becomes a ReferenceProperty keyed by its OName attribute. The
		// adapter's map is keyed by name and constants are added after references, so a
		// property-cte with the same OName replaces a property-ref entry.
		for (Element actionProperty : (List<Element>)DomUtils.getChildElementsByTagName(element, "property-ref")) {
			BeanAdapter actionAdapter = new BeanAdapter();
			BeanAdapter.ReferenceProperty rprop = actionAdapter.new ReferenceProperty();
			rprop.setAccion(actionProperty.getAttribute("accion"));
			rprop.setName(actionProperty.getAttribute("OName"));
			rprop.setProperties(actionProperty.getAttribute("properties"));
			adapter.addProperty(rprop);
		}

		for (Element constProperty : (List<Element>)DomUtils.getChildElementsByTagName(element, "property-cte")) {
			BeanAdapter actionAdapter = new BeanAdapter();
			BeanAdapter.ConstantProperty cprop  = actionAdapter.new ConstantProperty();
			cprop.setValue(constProperty.getAttribute("value"));
			cprop.setName(constProperty.getAttribute("OName"));
			adapter.addProperty(cprop);
		}
		return adapter;
	}
	
	/**
	 * Loads through the current thread's context class loader. Any failure becomes an
	 * IllegalStateException that carries the class name and stops parsing of the element.
	 */
	private Class resolveClass(String clase){
		Class c;
		try{
			c = Thread.currentThread().getContextClassLoader().loadClass(clase);
		}
		catch(Exception e){
			throw new IllegalStateException(new StringBuffer("class ").append(clase).append(" no fué encontrada en el Path revisar").toString());
		}
		return c;
	}

}
