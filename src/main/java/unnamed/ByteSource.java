/*
 * Collects the game and device details sent with the score packet: the game's name and version
 * come from the MIDlet's application properties, and the profile, platform model, locale and
 * carrier from system properties.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Skor paketine giden oyun ve cihaz bilgileri.
 *
 */
public class ByteSource {

	private final MIDlet midlet;

	/**
	 * @param midlet ozellikleri okunan MIDlet.
	 */
	public ByteSource(MIDlet midlet) {
		this.midlet = midlet;
	}

	public String getGameId() {
		return midlet.getAppProperty("MIDlet-Name");
	}

	public String getGameVersion() {
		return midlet.getAppProperty("MIDlet-Version");
	}

	public String getPlatform() {
		// The platform is reported as the supported profiles; the device model comes from the
		// platform property below.
		return System.getProperty("microedition.profiles");
	}

	public String getPhoneModel() {
		return System.getProperty("microedition.platform");
	}

	public String getLanguage() {
		return System.getProperty("microedition.locale");
	}

	/**
	 * Cihaz bildirmiyorsa null.
	 */
	public String getCarrier() {
		return System.getProperty("microedition.carrier");
	}
}
