package uk.ac.ed.inf.hase;

/**
 * The HASE version identifier
 * 
 */
public class Version
{
	// //////////////////////////////////////////////////
	// /////////////////// Public Methods ///////////////
	// //////////////////////////////////////////////////
	
	/** 
	 * Get the version string for HASE.  This value is defined in the
	 * class.
	 * 
	 * @return the version string
	 */
	public static String getVersion()
	{
		return "3.8.0.443";
	}
	
	public static int getMajorVersion()
	{
		return 3;
	}
	
	public static int getMinorVersion()
	{
		return 8;
	}
	
	public static int getMajorBuild()
	{
		return 0;
	}
	
	public static int getMinorBuild()
	{
		return 443;
	}
}
