/*
 * Describes one delivery notice: an id, a user id, a date, a receiving point name, a supplier and
 * a read flag, all strings that start empty rather than null. It also carries an expand flag for
 * display and a list of MessageDetail lines, one for each supplied item. The detail list is
 * created empty for each Message and is handed out and replaced by reference.
 */
package com.ixvivel.mobilewzys.bean;

import java.util.ArrayList;
import java.util.List;

public class Message {
	
	/**
	 * One supplied item in a notice: its id, the parent notice id in pid, name, type, quantity and
	 * unit, maker, factory number and pass code.
	 */
	public static class MessageDetail{
		/**
		 * Every field starts as an empty string, so the getters return "" rather than null unless
		 * a setter is passed null.
		 */
		private String SuppliesId="";
		private String pid="";
		private String SuppliesName="";
		private String SuppliesType="";
		private String Num="";
		private String NumUnit="";
		private String ProduceFactory="";
		private String FactoryNum="";
		private String PassCode="";
		public String getSuppliesId() {
			return SuppliesId;
		}
		public void setSuppliesId(String suppliesId) {
			SuppliesId = suppliesId;
		}
		public String getPid() {
			return pid;
		}
		public void setPid(String pid) {
			this.pid = pid;
		}
		public String getSuppliesName() {
			return SuppliesName;
		}
		public void setSuppliesName(String suppliesName) {
			SuppliesName = suppliesName;
		}
		public String getSuppliesType() {
			return SuppliesType;
		}
		public void setSuppliesType(String suppliesType) {
			SuppliesType = suppliesType;
		}
		public String getNum() {
			return Num;
		}
		public void setNum(String num) {
			Num = num;
		}
		public String getNumUnit() {
			return NumUnit;
		}
		public void setNumUnit(String numUnit) {
			NumUnit = numUnit;
		}
		public String getProduceFactory() {
			return ProduceFactory;
		}
		public void setProduceFactory(String produceFactory) {
			ProduceFactory = produceFactory;
		}
		public String getFactoryNum() {
			return FactoryNum;
		}
		public void setFactoryNum(String factoryNum) {
			FactoryNum = factoryNum;
		}
		public String getPassCode() {
			return PassCode;
		}
		public void setPassCode(String passCode) {
			PassCode = passCode;
		}
		/**
		 * Message.toString includes this text for each line, because the list's own toString calls
		 * it element by element.
		 */
		@Override
		public String toString() {
			return "MessageDetail [SuppliesId=" + SuppliesId + ", pid=" + pid + ", SuppliesName=" + SuppliesName
					+ ", SuppliesType=" + SuppliesType + ", Num=" + Num + ", NumUnit=" + NumUnit + ", ProduceFactory="
					+ ProduceFactory + ", FactoryNum=" + FactoryNum + ", PassCode=" + PassCode + "]";
		}
		
		
	}

	/**
	 * id
	 */
	private String id="";
	/**
	 * 用户id
	 */
	private String userId="";
	/**
	 * 时间
	 */
	private String date="";
	/**
	 * 收货点名称
	 */
	private String name="";
	/**
	 * 供应商
	 */
	private String supplier="";
	/**
	 * 是否阅读
	 */
	private String isReade="";
	
	//是否展开
	private boolean isExpend = false;
	//通知单详细信息
	private List<MessageDetail> DetailList = new ArrayList<Message.MessageDetail>();
	
	/**
	 * 获取id
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * 设置id
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * 获取userId
	 */
	public String getUserId() {
		return userId;
	}
	
	/**
	 * 设置userId
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	/**
	 * 获取date
	 */
	public String getDate() {
		return date;
	}
	
	/**
	 * 设置date
	 */
	public void setDate(String date) {
		this.date = date;
	}
	
	/**
	 * 获取name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * 设置name
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * 获取supplier
	 */
	public String getSupplier() {
		return supplier;
	}
	
	/**
	 * 设置supplier
	 */
	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}
	
	/**
	 * 获取isReade
	 */
	public String getIsReade() {
		return isReade;
	}
	
	/**
	 * 设置isReade
	 */
	public void setIsReade(String isReade) {
		this.isReade = isReade;
	}

	/**
	 * Starts false; as a plain boolean it holds only the expanded or collapsed state.
	 */
	public boolean isExpend() {
		return isExpend;
	}

	public void setExpend(boolean isExpend) {
		this.isExpend = isExpend;
	}

	/**
	 * Returns the live list, so adding to it changes this Message directly.
	 */
	public List<MessageDetail> getDetailList() {
		return DetailList;
	}

	/**
	 * Swaps the reference rather than copying entries; after setDetailList(null), getDetailList
	 * returns null and toString prints null for the list.
	 */
	public void setDetailList(List<MessageDetail> detailList) {
		this.DetailList = detailList;
	}

	@Override
	public String toString() {
		// The nested list prints in brackets, for example [MessageDetail [...], MessageDetail
		// [...]].
		return "Message [id=" + id + ", userId=" + userId + ", date=" + date + ", name=" + name + ", supplier="
				+ supplier + ", isReade=" + isReade + ", isExpend=" + isExpend + ", DetailList=" + DetailList + "]";
	}
	
	
}
