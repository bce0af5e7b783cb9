/*
 * Holds three separate lists of string-only records, and the third record type carries its own
 * nested list of code/name pairs, so that branch forms a two-level tree. Every field is public and
 * also has a getter and setter. The setters store the given list reference, so the caller and this
 * object share one list, and each list stays null until set. Nothing here validates or derives
 * values.
 */
package com.ixvivel.zlys.bean;

import java.util.ArrayList;

public class SelectPartInfo {
	public ArrayList<DepProLSDInfo> DepProLSDList;
	public ArrayList<DepProLSDInfo> getDepProLSDList() {
		return DepProLSDList;
	}
	public void setDepProLSDList(ArrayList<DepProLSDInfo> depProLSDList) {
		DepProLSDList = depProLSDList;
	}
	public ArrayList<LCXXInfo> LCXXList;
	public ArrayList<LCXXInfo> getLCXXList() {
		return LCXXList;
	}
	public void setLCXXList(ArrayList<LCXXInfo> lCXXList) {
		LCXXList = lCXXList;
	}
	public ArrayList<SGGJInfo> SGGJList;
	public ArrayList<SGGJInfo> getSGGJList() {
		return SGGJList;
	}
	public void setSGGJList(ArrayList<SGGJInfo> sGGJList) {
		SGGJList = sGGJList;
	}
	
	/**
	 * A non-static inner class, so outside code must build it through an existing holder, as in
	 * holder.new DepProLSDInfo(); the same holds for LCXXInfo and SGGJInfo.
	 */
	public class DepProLSDInfo{
		public String LsdID;
		public String getLsdID() {
			return LsdID;
		}
		public void setLsdID(String lsdID) {
			LsdID = lsdID;
		}
		public String getLsdName() {
			return LsdName;
		}
		public void setLsdName(String lsdName) {
			LsdName = lsdName;
		}
		public String LsdName;	
	}
	
	
	public class LCXXInfo{
		public String LcName,LcXh;

		public String getLcName() {
			return LcName;
		}

		public String getLcXh() {
			return LcXh;
		}

		public void setLcName(String lcName) {
			LcName = lcName;
		}

		public void setLcXh(String lcXh) {
			LcXh = lcXh;
		}
	}
	
	public class SGGJInfo{
		public String SgjdDMZ,SgjdName;
		public ArrayList<GJInfo> GjList;
		public String getSgjdDMZ() {
			return SgjdDMZ;
		}
		public String getSgjdName() {
			return SgjdName;
		}
		public ArrayList<GJInfo> getGjList() {
			return GjList;
		}
		public void setSgjdDMZ(String sgjdDMZ) {
			SgjdDMZ = sgjdDMZ;
		}
		public void setSgjdName(String sgjdName) {
			SgjdName = sgjdName;
		}
		public void setGjList(ArrayList<GJInfo> gjList) {
			GjList = gjList;
		}
		
	    
	    /**
	     * Nested inside SGGJInfo as a non-static class, so each instance needs an SGGJInfo to
	     * create it.
	     */
	    public class GJInfo{
	    	public String GjDMZ,GjName;
			public String getGjDMZ() {
				return GjDMZ;
			}
			public String getGjName() {
				return GjName;
			}
			public void setGjDMZ(String gjDMZ) {
				GjDMZ = gjDMZ;
			}
			public void setGjName(String gjName) {
				GjName = gjName;
			}
	    }
	}
}
