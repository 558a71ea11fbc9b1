/*
 * Exposes business-bean execution to remote callers that identify themselves with a token issued
 * by trustedLogin. The mainExec and newMainExec variants pass the call, together with tokenMode
 * and the token, to the inherited execMainMode and execNewMode, and default the method to
 * MAIN_SERVICE. trustedLogin checks the credentials, loads the user through the configured user
 * service, and issues a token only to a user holding the configured trusted profile.
 */
package cl.selvelio.jcore;

import cl.selvelio.security.IUserModel;
import cl.selvelio.utils.GUID_Generator;
import cl.selvelio.utils.Log;

import java.util.Iterator;
import java.util.Map;

import org.acegisecurity.AuthenticationManager;
import org.acegisecurity.providers.UsernamePasswordAuthenticationToken;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.util.Assert;

public class RemoteLocalSCN extends ServicioControlNegocioAbstract implements IJ2eeSCN,  InitializingBean,ApplicationContextAware, IConstants{

	private static final long serialVersionUID = 3646472401225500267L;

	private String accionGetUsuario;
	private String userService;
	private String userModel;	
	private String perfilTrusted;
	private AuthenticationManager authenticationManager;

	private ApplicationContext ctx;
	
	protected static Log log = Log.getLog("RemoteLocalSCN"); 	
	
	public Object mainExec(String businessBean, IModel model, String token) throws Exception {
		
		return mainExec(businessBean, model, MAIN_SERVICE,token);
	}

	public Object mainExec(String businessBean, IModel model, String method, String token) throws Exception {
		
		return super.execMainMode(businessBean, model, method, tokenMode, token, null,null);
	
	}

	public Object newMainExec(String businessBean, IModel model, String token) throws Exception {
		
		return newMainExec(businessBean, model, MAIN_SERVICE,token);
	
	}
	public Object newMainExec(String businessBean, IModel model, String method,String token) throws Exception {
		
		return super.execNewMode(businessBean, model, method, tokenMode, token,null,null);
	
	}

	public String trustedLogin(String username, String passwd) {
		
		log.debug(new StringBuffer("Exec remote Login username=").append(username)
				.append(" password=").append("**").toString());
		
		//obtengo el bean UserModel
		IUserModel user = null;
		try {
			// la clave debe ser la del usuario
			authenticationManager.authenticate(new UsernamePasswordAuthenticationToken(username, passwd));
			user = (IUserModel)ctx.getBean(userModel);
			
			//ejecuto el servicio normativo para obtener al usuario
			user.setAccion(accionGetUsuario);
			user.setLoginname(username);
			// Goes through SCNFactory.execBean, which runs the user service's MAIN_SERVICE in a
			// normal transaction; the returned model replaces the one built here.
			user = (IUserModel) scnFactory.execBean(userService, user);
			
		} catch (Exception e) {
			workException(e);
			return null;
		}
		
		log.debug(new StringBuffer("User  username=").append(user.getLoginname())
				.append(" Perfiles=").append(user.getRoles()).append(" PerfilTrusted=").append(perfilTrusted).toString());

		//verifico si el usuario es valido
		for (Iterator iter = user.getRoles().iterator(); iter.hasNext();) {
			Map element = (Map) iter.next(); 
			if (perfilTrusted.equalsIgnoreCase((String)element.get("NOMBRE"))){
				String token = GUID_Generator.getGUID();
				tokens.put(token, user);
				
				System.out.println("Usuario trusted_logged");
				return token;
			}
		}
		
		log.error("Error usuario remoto no encontrado");
		return null;
		
	}	

	/**
	 * Spring calls this before afterPropertiesSet, so scnFactory is set before any login; getBean
	 * throws if no bean is named SELVELIO_FACTORY.
	 */
	public void setApplicationContext(ApplicationContext ctx) {
		this.ctx = ctx;
		this.scnFactory = (SCNFactory)ctx.getBean(SELVELIO_FACTORY);

	}

	public void setAccionGetUsuario(String accionGetUsuario) {
		this.accionGetUsuario = accionGetUsuario;
	}


	public void setUserService(String userService) {
		this.userService = userService;
	}


	public void afterPropertiesSet() throws Exception {
		
		// Startup fails with IllegalArgumentException when any of these three settings is missing.
		Assert.notNull(accionGetUsuario,"Metodo para obenter el usuario es invalido");
		Assert.notNull(userService,"El ON para verificar al usuario debe estar configurado");
		Assert.notNull(perfilTrusted,"El nombre del perfil trusted debe estar configurado");
		
	}

	public void setUserModel(String userModel) {
		this.userModel = userModel;
	}

	public void setPerfilTrusted(String perfilTrusted) {
		this.perfilTrusted = perfilTrusted;
	}

	public void setAuthenticationManager(AuthenticationManager authenticationManager) {
		this.authenticationManager = authenticationManager;
	}
	



}
