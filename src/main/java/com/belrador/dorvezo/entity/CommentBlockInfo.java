/*
 * Serializable response holding the list of comment blocks and an alert that has a need flag and a
 * message, both behind getters and setters.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentBlockInfo extends BaseHttpResponse implements Serializable{

	private static final long serialVersionUID = 4715247599951075034L;
	private ArrayList<CommentBlockCategory> BlockInfo=new ArrayList<CommentBlockCategory>();
	private AlertResult AlertResult;

	public ArrayList<CommentBlockCategory> getBlockInfo() {
		return BlockInfo;
	}

	public void setBlockInfo(ArrayList<CommentBlockCategory> blockInfo) {
		BlockInfo = blockInfo;
	}

	public AlertResult getAlertResult() {
		return AlertResult;
	}

	public void setAlertResult(AlertResult alertResult) {
		AlertResult = alertResult;
	}

	/**
	 * Prints only BlockInfo; AlertResult is left out.
	 */
	@Override
	public String toString() {
		return "CommentBlockInfo [BlockInfo="
				+ BlockInfo + "]";
	}
	
	
	/**
	 * Non-static inner class, so each instance holds its enclosing CommentBlockInfo, and Java
	 * serialization writes that outer object along with it.
	 */
	public class AlertResult implements Serializable{
		
		private static final long serialVersionUID = -5233934768233591357L;
		/**
		 * 是否需要弹窗提示
		 */
		public boolean IsNeed;
		/**
		 *弹窗的提示信息
		 */
		public String Message;
	}
}
