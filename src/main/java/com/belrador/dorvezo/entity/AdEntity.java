/*
 * Holds a ratio and a list of ad items, each with an image or web URL, title, action URL, show
 * type and default resource ID. Both classes are Serializable, so the list travels with its
 * holder. AdItem defines equality over show type, ad URL, action URL and default resource ID,
 * leaving the title out.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class AdEntity implements Serializable {

	private static final long serialVersionUID = -8288980008262158869L;

	private float Ratio;
	/**
	 * Starts as an empty list, so getADList returns non-null until setADList is handed null.
	 */
	private ArrayList<AdItem> ADList = new ArrayList<AdItem>();

	public float getRatio() {
		return Ratio;
	}

	public void setRatio(float ratio) {
		Ratio = ratio;
	}

	public ArrayList<AdItem> getADList() {
		return ADList;
	}

	public void setADList(ArrayList<AdItem> aDList) {
		ADList = aDList;
	}

	@Override
	public String toString() {
		return "AdEntity [Ratio=" + Ratio + ", ADList=" + ADList + "]";
	}

	public static class AdItem implements Serializable {

		private static final long serialVersionUID = 1588256952559546294L;

		/**
		 * 广告显示类型：0=图片，1=网页
		 */
		public static final int AD_SHOW_TYPE_IMAGE = 0;
		/**
		 * Together with AD_SHOW_TYPE_IMAGE, these are the two values ADShowType is documented to
		 * take; no setter checks a value against them.
		 */
		public static final int AD_SHOW_TYPE_WEB = 1;

		private String ADURL;
		private String ADTitle;
		private String ActionURL;
		private int ADShowType;

		/** 默认图片资源 **/
		private int defaultResID;

		public String getADURL() {
			return ADURL;
		}

		public void setADURL(String aDURL) {
			ADURL = aDURL;
		}

		public String getActionURL() {
			return ActionURL;
		}

		public void setActionURL(String actionURL) {
			ActionURL = actionURL;
		}

		public int getADShowType() {
			return ADShowType;
		}

		public void setADShowType(int aDShowType) {
			ADShowType = aDShowType;
		}

		public int getDefaultResID() {
			return defaultResID;
		}

		public void setDefaultResID(int defaultResID) {
			this.defaultResID = defaultResID;
		}

		public void setADTitle(String ADTitle) {
			this.ADTitle = ADTitle;
		}

		public String getADTitle() {
			return ADTitle;
		}

		@Override
		public String toString() {
			return "AdItem [ADURL=" + ADURL + ", ActionURL=" + ActionURL
					+ ", ADShowType=" + ADShowType + "]";
		}

		@Override
		public int hashCode() {
			// Mixes show type, ad URL, action URL and resource ID with the 31-multiplier scheme.
			// ADTitle is left out, as in equals, so items that differ only in title hash and
			// compare equal.
			final int prime = 31;
			int result = 1;
			result = prime * result + ADShowType;
			result = prime * result + ((ADURL == null) ? 0 : ADURL.hashCode());
			result = prime * result
					+ ((ActionURL == null) ? 0 : ActionURL.hashCode());
			result = prime * result + defaultResID;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			AdItem other = (AdItem) obj;
			if (ADShowType != other.ADShowType)
				return false;
			// Null-safe: two null URLs count as equal, but a null against a non-null does not.
			if (ADURL == null) {
				if (other.ADURL != null)
					return false;
			} else if (!ADURL.equals(other.ADURL))
				return false;
			if (ActionURL == null) {
				if (other.ActionURL != null)
					return false;
			} else if (!ActionURL.equals(other.ActionURL))
				return false;
			if (defaultResID != other.defaultResID)
				return false;
			return true;
		}

	}
}
