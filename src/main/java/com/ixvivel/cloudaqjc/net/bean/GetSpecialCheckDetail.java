package com.ixvivel.cloudaqjc.net.bean;

import java.util.List;

public class GetSpecialCheckDetail {

	public List<Data> Data;

	/**
	 * Score and Level are Strings here, so callers must parse them before any arithmetic.
	 */
	public static class Data {
		public String ID;
		public String SpecialCheckID;
		public String Content;
		public String Score;
		public String Level;
		public String CheckAccordingTo;
		public String ScoreAccordingTo;
		public String CheckType;
		public String PID;
		public String NeedPart;
	}
}
