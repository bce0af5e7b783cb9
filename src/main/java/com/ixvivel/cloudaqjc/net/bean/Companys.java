package com.ixvivel.cloudaqjc.net.bean;

import java.util.List;

/**
 * The reply listing the companies of the user's project tree.
 */
public class Companys {
	public int code;
	public String msg;
	public List<CompanyNet> data;

	/**
	 * A company and its parent company.
	 */
	public static class CompanyNet {
		public String id;
		public String company_name;
		public String parent_id;
	}
}
