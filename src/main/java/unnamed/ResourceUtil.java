package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class ResourceUtil {

	private static Class resourceClass;

	/**
	 * Splits a string at every occurrence of a specified character, and returns
	 * the divided parts in a string array. The split character itself is not
	 * returned.
	 * 
	 * @param input the string to split
	 * @param delim the divider character
	 * @return the divided components of the input string
	 */
	public static final String[] split(String input, char delim) {

		// Without the delimiter the whole input is returned as a single-element array.
		if (input.indexOf(delim) == -1)
			return new String[] { input };

		Vector v = new Vector();
		String rest = input;

		// Adjacent delimiters give empty strings, so "a,,b" yields ["a", "", "b"] and a trailing
		// delimiter yields a final "".
		while (rest.indexOf(delim) != -1) {
			v.addElement(rest.substring(0, rest.indexOf(delim)));
			rest = rest.substring(rest.indexOf(delim) + 1);
		}
		
		v.addElement(rest);
		
		return ResourceUtil.toStringArray(v);
	}

	/**
	 * Converts a generic vector object to a string array.
	 * 
	 * @param v the vector to convert
	 * @return a corresponding string array
	 */
	private static String[] toStringArray(Vector v) {

		String[] s = new String[v.size()];

		for (int x = 0; x < v.size(); ++x) {
			s[x] = (String) v.elementAt(x);
		}
		
		return s;
	}

	/**
	 * Fetches the contents of a string to which a URL points.
	 * 
	 * @param url the web address to fetch
	 * @return the body of the hypertext document
	 */
	public static String fetchUrl(String url) {

		try {
			
			HttpConnection con;
			
			// Each byte is cast straight to a char, so the body is not decoded with any charset.
			InputStream in = (con = (HttpConnection) Connector.open(url))
					.openInputStream();
			
			StringBuffer buf = new StringBuffer();
			
			int ch;
			
			while ((ch = in.read()) != -1)
				buf.append((char) ch);
			
			in.close();
			con.close();
			
			return buf.toString();
			
		} catch (Throwable ex) {
			
			// Passes the original throwable on unchanged; the throw keyword only lets the method
			// compile.
			throw rethrow(ex);
		}
	}

	/**
	 * Fetches an encrypted resource, returning the decrypted result as a string.
	 * 
	 * @param path the relative path to the resource
	 * @return the resource
	 * @throws IOException if an I/O error occurs
	 */
	public static String readEncryptedResource(String path) throws IOException {

		// The class is looked up once and cached for later resource reads.
		InputStream in = (resourceClass != null ? resourceClass : 
			(resourceClass = ResourceUtil.loadClass("x")))
		.getResourceAsStream(path);
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int ch;

		while ((ch = in.read()) != -1)
			bos.write(ch);
		
		in.close();
		bos.close();

		Crypto crypto = new Crypto("PLACEHOLDER_KEY".getBytes()); 
		return new String(crypto.decrypt(bos.toByteArray())); 
	}

	/**
	 * Attempts to load a class with the specified name, returning a handle to
	 * the named class or throwing a {@link NoClassDefFoundError} if the class
	 * could not be found.
	 * 
	 * @param name the name of the class to be located
	 * @return a {@link Class} object representing the named class
	 */
	private static Class loadClass(String name) {

		// Turns a missing class into an error, so callers need no checked catch.
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * Rethrows the given throwable unchanged, without declaring it.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast lets checked exceptions pass without a throws clause; this method
		// never returns.
		throw (T) thrown;
	}
}
