/*
 * Prints the library version string to standard output when run directly.
 */
package com.rennorex.cloud;

public class JavaCloudEntry {

	public static String version() {
		return "java-cloud-1.0.9 @ 2020.12.30";
	}
	
    public static void main( String[] args ) {
        System.out.println(version());
    }
    
}
