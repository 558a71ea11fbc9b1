/*
 * Authenticates a username and password against a UserDetailsService for the Acegi provider chain.
 * The base class calls retrieveUser and then additionalAuthenticationChecks. retrieveUser rejects
 * a blank name or null credentials, then rebuilds an enabled User from the stored password with a
 * fixed ROLE_ADMIN authority. additionalAuthenticationChecks compares the presented credentials
 * with that password. The service must be injected through the setter before any authentication.
 */
package cl.selvelio.security;

import org.acegisecurity.AuthenticationException;
import org.acegisecurity.BadCredentialsException;
import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.GrantedAuthorityImpl;
import org.acegisecurity.providers.UsernamePasswordAuthenticationToken;
import org.acegisecurity.providers.dao.AbstractUserDetailsAuthenticationProvider;
import org.acegisecurity.userdetails.User;
import org.acegisecurity.userdetails.UserDetails;
import org.acegisecurity.userdetails.UserDetailsService;
import org.springframework.util.Assert;

public class CustomChilectraAuthenticationProvider extends AbstractUserDetailsAuthenticationProvider{

	private UserDetailsService userDetailsService;

	/**
	 * The stored password must equal the presented credentials exactly, with no encoding, or the
	 * login fails.
	 */
	protected void additionalAuthenticationChecks(UserDetails userDetails, UsernamePasswordAuthenticationToken authentication) throws AuthenticationException {
		// la clave presentada debe ser la guardada para el usuario
		if (!userDetails.getPassword().equals(authentication.getCredentials()))
			throw new BadCredentialsException("Usuario o clave invalidos");

	}

	protected UserDetails retrieveUser(String userName, UsernamePasswordAuthenticationToken authentication) throws AuthenticationException {

		
		// Spring's Assert throws IllegalArgumentException, which is turned into
		// BadCredentialsException, so a name such as "" or "  ", or null credentials, fails as an
		// ordinary login failure.
		try {
		Assert.hasText(userName);
		
		Assert.notNull(authentication.getCredentials());
		} catch (IllegalArgumentException e) {
			throw new BadCredentialsException("Usuario o clave vacios");
		}
		
		String storedPassword = userDetailsService.loadUserByUsername(userName).getPassword();
		
		// Only the password is kept from the loaded details. Every account flag is true, and the
		// authorities are always ROLE_ADMIN.
		return new User(userName, storedPassword, true, true, true, true, getAdminAuthorities());
		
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

	public void setUserDetailsService(UserDetailsService userDetailsService) {
		this.userDetailsService = userDetailsService;
	}
	
}
