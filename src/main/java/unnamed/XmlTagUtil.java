package unnamed;

public class XmlTagUtil {

	public String text;
	public String title;
	public String author;
	public String description;

    private XmlTagUtil(ByteSource source, byte ignored) {
    }

    XmlTagUtil(ByteSource source) {
        this(source, (byte) 0);
    }

	public XmlTagUtil() {
	}

    /**
	 * Returns the first string found between tagName tags, like
	 * <author>text</author> NB!!! no check for open and close tags
	 */
	public static String extractTag(String str, String tagName) {
		if (str.indexOf("<" + tagName + ">") != -1
				&& str.indexOf("</" + tagName + ">") != -1)
			return str.substring(
					str.indexOf("<" + tagName + ">") + ("<" + tagName + ">").length(),
					str.indexOf("</" + tagName + ">"));
		else
			return "";
	}
	/**
	 * Returns the first string converted to integer found between tagName tags, like
	 * <version>1</version> NB!!! no check for open and close tags
	 */
	public static int extractIntTag(String str, String tagName) {
		// Returns 0 when either tag is missing or the text between them is not an integer, so a
		// real 0 cannot be told apart from those failures.
		if (str.indexOf("<" + tagName + ">") != -1
				&& str.indexOf("</" + tagName + ">") != -1)
			try{
				return Integer.parseInt((str.substring(
					str.indexOf("<" + tagName + ">") + ("<" + tagName + ">").length(),
					str.indexOf("</" + tagName + ">"))));
				}catch(Exception e){
					return 0;	
				}
						
		else
			return 0;
	}

}
