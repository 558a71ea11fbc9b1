/*
 * JSP tag that names the component and renderer types that create and draw the date field. It
 * copies its link class, image path and date pattern into the component's bean. Attributes left
 * off the page keep the defaults below.
 */
package cl.selvelio.web.jsf;

import oracle.adf.view.faces.bean.FacesBean;
import oracle.adfinternal.view.faces.taglib.core.input.CoreSelectInputDateTag;

/**
 * @see oracle.adfinternal.view.faces.taglib.core.input.CoreSelectInputDateTag
 */
public class BeanInputDateTag extends CoreSelectInputDateTag { 
	
	/**
	 * Defaults used whenever the page does not set the attribute.
	 */
	private String linkClass 	= "link_pagos";
	private String imageFile 	= "/images/pagos/calendario.gif";
	private String dtPattern 	= "dd/MM/yyyy";
	
	public String getComponentType() {
	    return "selvelio.jsf.BeanInputDate";
	}	
	
	public String getRendererType() {
	    return "selvelio.jsf.BeanInputDateRender";
	}
	
	public String getImageFile() {
		return imageFile;
	}

	public void setImageFile(String imageFile) {
		this.imageFile = imageFile;
	}

	public String getLinkClass() {
		return linkClass;
	}

	public void setLinkClass(String linkClass) {
		this.linkClass = linkClass;
	}
	
	@SuppressWarnings("deprecation")
	protected void setProperties(FacesBean bean) {
		// Ten columns match the length of the default pattern: dd/MM/yyyy is 2+1+2+1+4 = 10; the
		// maximum length is that of the page's pattern.
		setColumns("10");
		setMaximumLength(String.valueOf(dtPattern.length()));
	    // Columns and maximum length are set on the tag before super copies the tag's attributes
	    // into the bean, so they reach the component.
	    super.setProperties(bean);
	    // The three custom values go in under the keys BeanInputDate created, which the renderer
	    // reads back through that class's getters.
	    bean.setProperty(BeanInputDate.linkClassKey, linkClass);
	    bean.setProperty(BeanInputDate.imageFileKey, imageFile);
	    bean.setProperty(BeanInputDate.dtPatternKey, dtPattern);
	}

	public String getDtPattern() {
		return dtPattern;
	}

	public void setDtPattern(String dtPattern) {
		this.dtPattern = dtPattern;
	}

}
