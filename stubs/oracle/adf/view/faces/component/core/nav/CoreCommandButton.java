/*
 * Plain stand-in for ADF Faces (oracle.adf.view.faces, a JSF component set no registry serves):
 * the command button, on the standard JSF HTML button.
 */
package oracle.adf.view.faces.component.core.nav;

import javax.faces.component.html.HtmlCommandButton;

public class CoreCommandButton extends HtmlCommandButton {
}
