/*
 * Value holder for a name, two further strings, a directory flag and a percentage, all set once in
 * the constructor. Items are ordered by name ignoring case, so sorting lists them alphabetically.
 * If the left-hand name is null, compareTo throws IllegalArgumentException.
 */
package com.talralor.analyzeyourgames;

public class Option implements Comparable<Option>{
	
	private String name;
	private String data;
	private String path;
	private boolean bDirectory;
	private int percAnalysis = 0;
	
	public Option(String n, String d, String p, boolean dir, int perc) {
		name = n;
		data = d;
		path = p;
		bDirectory = dir;
		percAnalysis = perc;
	}
	
	public String getName() {
		return name;
	}
	
	public String getData() {
		return data;
	}
	
	public String getPath() {
		return path;
	}
	
	public boolean isDirectory() {
		return bDirectory;
	}
	
	public int getPercAnalysis() {
		return percAnalysis;
	}
	    
    @Override
    public int compareTo(Option o) {
           if (this.name != null) {
        	 return this.name.toLowerCase().compareTo(o.getName().toLowerCase());
           } else {
                  throw new IllegalArgumentException();
           }
   }
}
