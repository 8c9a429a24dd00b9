/*
 * Reports host platform details read from the JVM's system properties and environment. It looks up
 * one environment variable by name, maps the os.name and os.arch properties onto a fixed enum of
 * OS and architecture pairs, and joins name, architecture and version into one line, which main
 * prints. The methods are static and share no state.
 */
package dawd.os;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class OSAccess {

	// //////////////////////////////////////////////////
	// ///////////////// Constants //////////////////////
	// //////////////////////////////////////////////////

	public static enum OperatingSystem {OS_WIN32_X86, OS_WIN32_X64, OS_LINUX_X86, OS_LINUX_X64, OS_MAC_X86, OS_MAC_X64, OS_MAC_PPC_32, OS_MAC_PPC_64, OS_UNKNOWN}; 
	
	// //////////////////////////////////////////////////
	// /////////////// Public Methods ///////////////////
	// //////////////////////////////////////////////////
	
	// Get environment variables
	// i.e., get the information output by typing 'set' in cmd.exe
	public static String GetVar(String szVar)
	{
	    Map<String, String> map = System.getenv(); //Get the environment
	    Set<String> keys = map.keySet(); //Get the names of the variables
	    Iterator<String> iterator = keys.iterator(); //Loop through the environment variables
	    while (iterator.hasNext())
	    {
	    	String key = iterator.next(); //Get a particular environment variable
	        String value = map.get(key); //Get the attribute's value
	        
	        // The match is exact and case-sensitive, and null is returned when no variable has
	        // this name.
	        if (key.equals(szVar))
	        {
	        	return value;
	        }
	    }
	    return null;
	}

	public static OperatingSystem getOSType()
	{
		String szOSName = System.getProperty("os.name");
		String szOSArch = System.getProperty("os.arch");
			
		// The name tests are case-sensitive substring checks tried in order, and any name matching
		// none of them gives OS_UNKNOWN.
		if (szOSName.contains("Windows"))
		{
			
			if (szOSArch.contains("x64")) return OperatingSystem.OS_WIN32_X64;
			if (szOSArch.contains("amd64")) return OperatingSystem.OS_WIN32_X64;
			if (szOSArch.contains("x86")) return OperatingSystem.OS_WIN32_X86;
			
			return OperatingSystem.OS_UNKNOWN;
		}
		else if (szOSName.indexOf("Linux") > -1)
		{			
			// 64-bit is tested before x86 because "x86_64" also contains "x86", so swapping the
			// order would report a 64-bit Linux as OS_LINUX_X86.
			if (szOSArch.contains("x86_64")) return OperatingSystem.OS_LINUX_X64;
			if (szOSArch.contains("amd64")) return OperatingSystem.OS_LINUX_X64;
			
			if (szOSArch.contains("x86")) return OperatingSystem.OS_LINUX_X86;
			if (szOSArch.contains("i386")) return OperatingSystem.OS_LINUX_X86;
			
			return OperatingSystem.OS_UNKNOWN;
		}
		else if (szOSName.contains("Mac OS X"))
		{
			// On a Mac, only "x86_64" and "i386" are recognised, and any other architecture gives
			// OS_UNKNOWN.
			if (szOSArch.contains("x86_64")) return OperatingSystem.OS_MAC_X64;
			if (szOSArch.contains("i386")) return OperatingSystem.OS_MAC_X86;
			return OperatingSystem.OS_UNKNOWN;
		}
		else
		{
			return OperatingSystem.OS_UNKNOWN;
		}
	}
	
	public static void main(String[] szArgs)
	{
		System.out.println(getOSInfoString());
	}
	
	public static String getOSInfoString()
	{
		String szOSName = System.getProperty("os.name");
		String szOSArch = System.getProperty("os.arch");
		String szOSVer = System.getProperty("os.version");
		
		// The fields are joined by a comma and a space in the order name, architecture, version.
		return szOSName + ", " + szOSArch + ", " + szOSVer;
	}
}
