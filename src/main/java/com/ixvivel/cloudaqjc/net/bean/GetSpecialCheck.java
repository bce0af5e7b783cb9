/*
 * A list of special checks, each with id, name, begin and end date, and version.
 */
package com.ixvivel.cloudaqjc.net.bean;

import java.util.List;

public class GetSpecialCheck {

	public List<Data> Data;

	public static class Data {
		public String ID;
		public String SpecialCheckName;
		public String BeginCheckDate;
		public String EndCheckDate;
		public String MyVersion;
	}
}
