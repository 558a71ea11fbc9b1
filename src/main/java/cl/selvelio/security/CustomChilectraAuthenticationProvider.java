package cl.selvelio.security;

import org.acegisecurity.AuthenticationException;
import org.acegisecurity.BadCredentialsException;
import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.GrantedAuthorityImpl;
import org.acegisecurity.providers.UsernamePasswordAuthenticationToken;
import org.acegisecurity.providers.dao.AbstractUserDetailsAuthenticationProvider;
import org.acegisecurity.userdetails.User;
import org.acegisecurity.userdetails.UserDetails;
import org.springframework.util.Assert;

public class CustomChilectraAuthenticationProvider extends org.acegisecurity.providers.dao.AbstractUserDetailsAuthenticationProvider{

	protected void additionalAuthenticationChecks(UserDetails arg0, UsernamePasswordAuthenticationToken arg1) throws AuthenticationException {
		// No se realizan verificaciones adicionales de las credenciales
		;

	}

	protected UserDetails retrieveUser(String userName, UsernamePasswordAuthenticationToken authentication) throws AuthenticationException {

		
		try {
		Assert.hasText(userName);
		
		Assert.notNull(authentication.getCredentials());
		} catch (IllegalArgumentException e) {
			throw new BadCredentialsException("Usuario o clave vacios");
		}
		
		String presentedPassword = (String) authentication.getCredentials();
		
		return new User(userName, presentedPassword, true, true, true, true, getAdminAuthorities());
		
	}
	
	/**
	 * Devuelve las autorizaciones otorgadas al usuario.
	 * <br>Contiene solo el rol "ROLE_ADMIN".
	 */
	private GrantedAuthority[] getAdminAuthorities(){
		GrantedAuthority[] authorities = {
				new GrantedAuthorityImpl("ROLE_ADMIN")};
		return authorities;
	}
	
}
