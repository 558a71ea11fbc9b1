package cl.selvelio.web;

import cl.selvelio.jcore.IConstants;
import cl.selvelio.security.IUserModel;
import cl.selvelio.utils.BuildConfig;
import cl.selvelio.utils.DateUtil;
import cl.selvelio.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import javax.faces.context.FacesContext;

/**
 * Utilitario para obtener atributos desde un objeto session, fácil para trabajar
 * con las expresiones EL e implementar disabledUtil para controles en base 
 * a los botones por pagina
 */
public class SessionManagerUtil {
	private List<String> disabledItems=new ArrayList<String>();
	private List<String> hiddenItems=new ArrayList<String>();
	private IUserModel userModel=null;
	private String menuItemsJs="";
	
	/**
	 * Outside a JSF context, such as main(), the fields keep their defaults.
	 */
	public SessionManagerUtil(){
		// Solo se inicializa dentro de un contexto JSF
		if(FacesContext.getCurrentInstance()!=null){
			setUserModel((IUserModel)ViewUtil.getSession().getAttribute(IConstants.USER_KEY));
			setMenuItemsJs((String)ViewUtil.getSession().getAttribute(IConstants.SELVELIO_MENUS_COM));
		}
	}

	/**
	 * Objeto que contiene la información del usuario logeado
	 */
	public IUserModel getUserModel() {
		return userModel;
	}
	
	public void setUserModel(IUserModel userModel){
		this.userModel=userModel;
	}

	public String getMenuItemsJs() {
		return menuItemsJs;
	}

	public void setMenuItemsJs(String menuItemsJs) {
		/*
		 * Para formatear en que jsf cambie las páginas de compatibilidad con las
		 * extensiones html o Html
		 * */
				
		this.menuItemsJs=menuItemsJs == null ? null : menuItemsJs.replaceAll("\\.((html)|(Html))+", ".jsf").
		replaceAll("(/heraclesAgil/)", "");
	}
	
	public boolean hasDisabledItems(){
		if(disabledItems.size()>0){
			return true;
		}
		return false;
	}
	
	public boolean hasHiddenItems(){
		if(hiddenItems.size()>0){
			return true;
		}
		return false;
	}
	
	/**
	 * Joins the items with a trailing ";", e.g. [a, b] gives "a;b;", then empties the list so a
	 * second call returns "".
	 */
	public String takeDisabledItems(){
		String formatItem="";
		for(String item:disabledItems){
			formatItem=new StringBuffer(formatItem).append(item).append(";").toString();
		}
		disabledItems.clear();
		return formatItem;
	}
	
	/**
	 * Same format as takeDisabledItems; an empty list gives "".
	 */
	public String takeHiddenItems(){
		String formatItem="";
		for(String item:hiddenItems){
			formatItem=new StringBuffer(formatItem).append(item).append(";").toString();
		}
		hiddenItems.clear();
		return formatItem;
	}

	
	/**
	 * Duplicates are ignored, so each item appears only once in the output.
	 */
	public void addDisabledItem(String item){
		if(!disabledItems.contains(item)){
			disabledItems.add(item);
		}
	}
	
	public void addHiddenItem(String item){
		if(!hiddenItems.contains(item)){
			hiddenItems.add(item);
		}
	}

	/**
	 * Limpia la sesión de datos que se generan por el usuario logeado
	 * */
	public void clear(){
		// Reset to "" rather than null.
		menuItemsJs="";
		userModel=null;
		disabledItems.clear();
		hiddenItems.clear();
	}
	
	/**
	 * Obtiene la fecha actual
	 */
	public String getCurrentDate(){
		return DateUtil.getFechaHoyDDMMAAAA();
	}
	/**
	 * Obtiene la versión en que se encuentra la aplicación
	 */
	public String getBuildVersion(){
		return BuildConfig.getConfig("build.version");
	}
	
	public static void main(String[] args) {
		SessionManagerUtil sessionManagerUtil=new SessionManagerUtil();
		sessionManagerUtil.setMenuItemsJs("jh.htmsd.html,kkkdkd.html,jdhfjds.jsf");
	}
	
}
