/*
 * Background thread that sends the stored player name and top score, along with device details, to
 * a score server, and saves the returned top list in settings. The static labels are filled by
 * MenuParser. run() builds a colon-separated packet, encrypts it, and tries each server URL in
 * turn until one answers. It then reports top:success or top:error to the MenuScreen given at
 * construction.
 */
package unnamed;

import com.jarbull.jbf.Framework;

/**
 * Top skorlari alir.
 *
 */
public final class TopScoreThread extends Thread {

	/**
	 * Top skor listesi basligi.
	 */
	public static String scoreStartTitle = "";

	/**
	 * Senin skor basligi.
	 */
	public static String yourScoreLabel = "";

	/**
	 * Senin top skor basligi.
	 */
	public static String yourTopScoreLabel = "";

	/**
	 * Top skorlarin basligi.
	 */
	public static String topScoresTitle = "";

	/**
	 * Skor almada hata olustugu zaman verilen mesaj.
	 */
	public static String scoreErrorMessage = "";

	/**
	 * Sent as the second packet field; defaults to 3 unless MenuParser finds a non-empty max_top
	 * tag.
	 */
	public static String maxTopScores = "3";

	/**
	 * Tried in array order; a later server is contacted only when every earlier one failed.
	 */
	private static String[] serverUrls = {
	"http://203.0.113.1/",
	"http://203.0.113.2/",
	"http://203.0.113.3/"
	};

	/**
	 * Skorlari cektigimiz menu ekranina referans.
	 */
	private final MenuScreen callback;

	/**
	 * Thread yaricisi.
	 *
	 * @param menuScreen menu ekranina referans.
	 */
	public TopScoreThread(MenuScreen menuScreen) {
		this.callback = menuScreen;
	}

	/**
	 * A null or empty input becomes NA. The encrypted bytes are written as signed decimal numbers
	 * joined by colons, for example bytes 5 and -3 give "5:-3".
	 */
	private static String encodeScore(String score) {
		Crypto crp;
		byte[] encoded;
		StringBuffer sb;
		int i;

		if (score == null || score.equals(""))
			score = "NA";

		crp = new Crypto("SCORE_ENCRYPTION_KEY".getBytes());
		encoded = crp.encrypt(score.getBytes());

		sb = new StringBuffer();
		for (i = 0; i < encoded.length; i++) {
			sb.append(encoded[i]);
			if (i != encoded.length - 1)
				sb.append(':');
		}

		return sb.toString();
	}

	public void run() {
		String packet;
		String response;
		String encoded;
		String url;
		ByteSource bs;
		String[] parts;
		String[] urls;
		int i;

		// -Dscore.server=http://127.0.0.1:8089/ sends the score only to that server.
		urls = System.getProperty("score.server") != null
				? new String[] { System.getProperty("score.server") } : serverUrls;

		bs = Framework.getInstance().getByteSource();

		response = null;
		for (i = 0; i < urls.length; i++) {
			packet = new StringBuffer()
				.append(bs.getGameId()).append(":")
				.append(TopScoreThread.maxTopScores).append(":")
				.append(Framework.getInstance().settings.getValue(
					"score:myname")).append(":")
				.append(Framework.getInstance().settings.getValue(
					"score:mytop")).append(":")
				.append(bs.getGameVersion()).append(":")
				.append(bs.getPlatform()).append(":")
				.append(bs.getPhoneModel()).append(":")
				.append(bs.getLanguage()).append(":")
				.append(bs.getCarrier())
				.toString();

			encoded = encodeScore(packet);

			url = new StringBuffer(urls[i])
				.append("submit_en.jsp?en=")
				.append(encoded)
				.toString();

			// A failed fetch is swallowed and response stays null, so the loop goes on to the next
			// URL.
			try {
				response = ResourceUtil.fetchUrl(url).trim();
			} catch (Exception e) {}

			if (response != null)
				break;
		}

		if (response == null) {
			this.callback.onStatus("top:error");
			return;
		}

		// Part i is stored under score:top(i+1); for example, a response "A@B" sets score:top1 to
		// A and score:top2 to B, and keys beyond the part count are left unchanged.
		parts = ResourceUtil.split(response, '@');
		try {
			for (i = 0; i < parts.length; i++)
				Framework.getInstance().settings.setValue("score:top" + (i + 1), parts[i]);

			// Success is reported only after every part has been stored; any exception while
			// storing reports top:error instead.
			this.callback.onStatus("top:success");
		} catch (Exception e) {
			this.callback.onStatus("top:error");
			e.printStackTrace();
		}
	}
}
