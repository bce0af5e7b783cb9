/*
 * Holds a list of nested Data records, each a flat set of public String fields with no behaviour
 * of its own.
 */
package com.ixvivel.cloudzljc.net.bean;

import java.util.List;

public class GetSingleList {

	public List<Data> Data;

	public static class Data {
		public String ID;
		public String UnitProjectName;
		public String Photo;
		public String BuildDate;
		public String ProjectID;
		public String ConstructState;
		public String ConstructMed;
		public String MyVersion;
	}
}
