package unnamed;

/** Class that is intended to do logging. */
public final class Logger 
{
	// <editor-fold defaultstate="collapsed" desc="Constants">
	/** <Static Field> Name of the log level for debugging messages.*/
	private static final String LOG_LEVEL_DEBUG	= "DEBUG";
	
	/** <Static Field> Name of the log level for information messages.*/
	private static final String LOG_LEVEL_INFO	= "INFO";
	
	/** <Static Field> Name of the log level for warning messages.*/
	private static final String LOG_LEVEL_WARN	= "WARN";
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Variables">
	/** Name shown for the logging class. */
	private String name;
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Construction">
	/** Private Constructor. Uses the class name without its package. */
	private Logger(final Class clazz)
	{
		// The package is stripped, so for a.b.Foo lastDot is 3 and the name becomes Foo, while a
		// name with no dot is kept whole.
		name = clazz.getName();
		
		final int lastDot;
		// The check is greater than zero, so a name that starts with its only dot keeps it.
		if((lastDot = name.lastIndexOf('.')) > 0)
		{
			name = name.substring(lastDot + 1);
		}
	}
	
	/** Private Constructor. */
	private Logger(final String name)
	{
		this.name = name;
	}
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Static Methods">
	// <editor-fold defaultstate="collapsed" desc="ForClassName">
	/**
	 * Creates a logger that uses the given name as it is.
	 * @param className Name shown for the logging class.
	 */
	public static Logger forName(final String className)
	{
		// Only null is rejected, and any other string, even an empty one, is used as given.
		if(className == null)
		{
			throw new IllegalArgumentException("Input parameter [className] was null.");
		}
		
		return new Logger(className);
	}
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="ForClassType">
	public static Logger forClass(final Class clazz)
	{
		// Null is rejected here because the constructor reads the class name.
		if(clazz == null)
		{
			throw new IllegalArgumentException("Input parameter [clazz] was null.");
		}
		
		return new Logger(clazz);
	}
	// </editor-fold>
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Public Methods">
	// <editor-fold defaultstate="collapsed" desc="Debug">
	/** Logs debug type messages.*/
	public final void debug(final Object message)
	{
		// A null message throws NullPointerException from toString before log is reached.
		log(LOG_LEVEL_DEBUG, (message.toString()));
	}
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Information">
	public final void info(final Object message)
	{
		log(LOG_LEVEL_INFO, message.toString());
	}
	
	/**
	 * Same as info, but tagged with the WARN level.
	 */
	public final void warn(final Object message)
	{
		log(LOG_LEVEL_WARN, message.toString());
	}
	// </editor-fold>
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Helper Methods">
	/** Discards the message. */
	private void log(String logLevel, String message)
	{
	}
	// </editor-fold>
}
