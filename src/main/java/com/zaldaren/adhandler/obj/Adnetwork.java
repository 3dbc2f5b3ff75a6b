/*
 * Carries one ad network's settings, such as its code, priority, parameters, keywords and location
 * flag, and orders networks by ascending priority.
 */
package com.zaldaren.adhandler.obj;

public class Adnetwork implements Comparable<Adnetwork> {
    public static final int ADMOB_CODE = 101;
    public static final int MM_CODE = 102;
    public static final int INMOBI_CODE = 103;
    public static final int SMAATO_CODE = 104;
    public static final int PONTIFLEX_CODE = 105;
    public static final int MOBCLIX_CODE = 106;
    public static final int ZALDAREN_CODE = 107;
    public static final int GREYSTRIPE_CODE = 109;
    public static final int MOBGOLD_CODE = 110;
    public static final int TRANSPERA_CODE = 111;
    public static final int JUMPTAP_CODE = 120;
	
	public int id;
	public int priority;
	public String param1;
	public String param2;
	public String keywords;
	public boolean location = true;
	
	@Override
	public int compareTo(Adnetwork o) {
		// Priorities are compared explicitly rather than subtracted, and equal priorities, e.g. 3
		// and 3, return 0 whatever the ids are.
		if(priority < o.priority) return -1;
		if(priority > o.priority) return 1;
		return 0;
	}
}
