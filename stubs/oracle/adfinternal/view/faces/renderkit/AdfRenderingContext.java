/*
 * Plain stand-in for ADF Faces (oracle.adfinternal.view.faces, a JSF render kit no registry
 * serves): the rendering context handed to the renderers; it holds nothing here.
 */
package oracle.adfinternal.view.faces.renderkit;

public class AdfRenderingContext {
}
