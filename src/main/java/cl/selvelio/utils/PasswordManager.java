/*
 * Hashes a password with a MessageDigest named by a static algorithm setting, SHA-512 unless
 * changed, and renders the digest bytes as zero-padded decimal digits. A null password yields
 * null, and each call builds its own digest instance.
 */
package cl.selvelio.utils;

import cl.selvelio.exceptions.ApplicationException;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class PasswordManager
{

	private static String hashAlgorithm = "SHA-512";

    private static boolean hashAlgorithmLocked = false;

	/**
	 * Only the first call takes effect, whatever algorithm it passes; every later call is silently
	 * ignored.
	 */
	public static void setHashAlgorithm(String algorithm){
	    if(!hashAlgorithmLocked){
	        hashAlgorithm = algorithm;
	        hashAlgorithmLocked = true;
	    }
	}
	
	public static String encrypt(String password)
	{
	    if(password == null){
	        return null;
	    }
		MessageDigest digester = createDigest();
		try {
			digester.update(password.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new ApplicationException("Error during encrypting string",e);
		}
		
		return toDigitString(digester.digest());
	}
	
	private static String toDigitString(byte[] code){
		StringBuffer strBuff = new StringBuffer();
		int iCode;
		
		for( int x=0 ; x < code.length; x++){
			// Each byte is masked to 0..255 and padded to three digits, so -1 becomes "255" and 7
			// becomes "007"; a 64-byte SHA-512 digest becomes 192 characters.
			iCode = ((0x000000FF) &code[x]) ;
			if (iCode < 10) { strBuff.append(new StringBuffer("00").append(iCode).toString()); }
			else if(iCode < 100) { strBuff.append(new StringBuffer("0").append(iCode).toString());}
			else { strBuff.append(iCode);}
		}
		return strBuff.toString();
	}

	private static MessageDigest createDigest()
	{
		MessageDigest digester = null;
		try {
			digester = MessageDigest.getInstance(hashAlgorithm);
		} catch (NoSuchAlgorithmException e) {
			throw new ApplicationException("Error durante la inicializacion PasswordManager",e);
		}
		return digester;
	}
	
	

	
}
