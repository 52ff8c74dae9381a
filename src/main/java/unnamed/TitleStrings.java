package unnamed;

/**
 * Guncelleme kontrolu basliklari; gizli menu dosyasi doldurur.
 *
 */
public final class TitleStrings {

	/**
	 * Public and mutable: every reader sees whatever was set last.
	 */
	public static String loadingTitle = "";

	public static String availableTitle = "";

	public static String updateTitle = "";

	public static String noUpdateTitle = "";

	public static String failedTitle = "";
}
