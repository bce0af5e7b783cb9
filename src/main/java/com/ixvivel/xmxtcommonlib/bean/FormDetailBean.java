/*
 * Holds a table identifier and a list of form field entries. Each entry may carry its own list of
 * dictionary entries, so the data nests three levels deep. All three classes are plain holders
 * with no checks. Their toString methods chain, so printing the outer bean also prints every field
 * and every entry.
 */
package com.ixvivel.xmxtcommonlib.bean;

import java.util.List;

/**
 * No getters or setters exist here; toString is the only code that reads the two private fields.
 */
public class FormDetailBean{
	private String TableID;
	private List<FormDetail> formDetailList;



	@Override
	public String toString() {
		// Concatenation prints null fields as "null", so an unset bean gives "FormDetailBean
		// [TableID=null, formDetailList=null]".
		return "FormDetailBean [TableID=" + TableID + ", formDetailList="
				+ formDetailList + "]";
	}

	public static class FormDetail {
		private String uValue;
		private String TableDetailID;
		private String TableID;
		/**
		 * The int fields default to 0 until a setter is called, so an unset value cannot be told
		 * apart from an explicit 0.
		 */
		private int TypeId;
		private String Caption;
		private int DicID;
		private int IsRequired;
		/**
		 * Public and also behind a getter and setter. The setter keeps the caller's list itself,
		 * not a copy, so later edits to that list show here.
		 */
		public List<DicBean> dicBeanList;
		private int CellDouble;
		private String PDetailID;


		public int getCellDouble() {
			return CellDouble;
		}

		public void setCellDouble(int cellDouble) {
			CellDouble = cellDouble;
		}

		public String getPDetailID() {
			return PDetailID;
		}
		public void setPDetailID(String pDetailID) {
			PDetailID = pDetailID;
		}
		public String getuValue() {
			return uValue;
		}
		public void setuValue(String uValue) {
			this.uValue = uValue;
		}
		public List<DicBean> getDicBeanList() {
			return dicBeanList;
		}
		public void setDicBeanList(List<DicBean> dicBeanList) {
			this.dicBeanList = dicBeanList;
		}
		public String getTableDetailID() {
			return TableDetailID;
		}
		public void setTableDetailID(String tableDetailID) {
			TableDetailID = tableDetailID;
		}
		public String getTableID() {
			return TableID;
		}
		public void setTableID(String tableID) {
			TableID = tableID;
		}
		public int getTypeId() {
			return TypeId;
		}
		public void setTypeId(int typeId) {
			TypeId = typeId;
		}
		public String getCaption() {
			return Caption;
		}
		public void setCaption(String caption) {
			Caption = caption;
		}
		public int getDicID() {
			return DicID;
		}
		public void setDicID(int dicID) {
			DicID = dicID;
		}
		public int getIsRequired() {
			return IsRequired;
		}
		public void setIsRequired(int isRequired) {
			IsRequired = isRequired;
		}
		@Override
		public String toString() {
			return "FormDetail [uValue=" + uValue + ", TableDetailID="
					+ TableDetailID + ", TableID=" + TableID + ", TypeId="
					+ TypeId + ", Caption=" + Caption + ", DicID=" + DicID
					+ ", IsRequired=" + IsRequired + ", dicBeanList="
					+ dicBeanList + ", CellDouble=" + CellDouble
					+ ", PDetailID=" + PDetailID + "]";
		}
		/**
		 * Nested inside FormDetail, so outside code names it FormDetailBean.FormDetail.DicBean.
		 */
		public static class DicBean {

			private int DicID;
			private String DicName;
			private int Ordered;
			private int PDicID;
			public int getDicID() {
				return DicID;
			}
			public void setDicID(int dicID) {
				DicID = dicID;
			}
			public String getDicName() {
				return DicName;
			}
			public void setDicName(String dicName) {
				DicName = dicName;
			}
			public int getOrdered() {
				return Ordered;
			}
			public void setOrdered(int ordered) {
				Ordered = ordered;
			}
			public int getPDicID() {
				return PDicID;
			}
			public void setPDicID(int pDicID) {
				PDicID = pDicID;
			}
			@Override
			public String toString() {
				return "DicBean [DicID=" + DicID + ", DicName=" + DicName
						+ ", Ordered=" + Ordered + ", PDicID=" + PDicID + "]";
			}
		}
	}
}
