/*
 * Holds Data, a list of person entries, each with its id, version, project id, build date and
 * name.
 */
package com.ixvivel.cloudaqjc.net.bean;

import java.util.List;

public class GetOwnerMan {

	public List<OwenManNet> Data;

	/**
	 * 参建单位人员信息。
	 */
	public static class OwenManNet {

		public String ID;
		public String MyVersion;
		public String ProjectID;

		public String BuildDate;
		public String OwnerMan;// 人员名称

	}
}
