/*
 * Holds one brand or hot-building page as two lists: allTypes, the type tabs, and infoBeans, the
 * entries. Each Types tab has its own childInfoBeans list, separate from infoBeans. No setters
 * exist, so callers fill all these lists in place through their getters. InfoBean and Types are
 * inner classes, so each instance holds its enclosing bean.
 */
package com.dravilia.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Brand / hot building page: the type tabs, each with its entries, and all entries.
 */
public class BrandAndBuildingBean extends BaseBean {

	/**
	 * Never null: created here and never replaced, so callers add to the returned lists.
	 */
	private List<Types> allTypes = new ArrayList<Types>();
	private ArrayList<InfoBean> infoBeans = new ArrayList<InfoBean>();

	@Override
	public boolean hasPic() {
		return false;
	}

	public List<Types> getAllTypes() {
		return allTypes;
	}

	public ArrayList<InfoBean> getInfoBeans() {
		return infoBeans;
	}

	/**
	 * types is a comma list of type ids.
	 */
	public class InfoBean implements Serializable {

		private String name;
		private String property_name;
		private String logo;
		private String title;
		private String sub_title;
		private String link_type;
		private String link_url;
		/**
		 * Kept as the raw comma string, for example "3,7"; nothing in this class splits it.
		 */
		private String types;
		private String id;
		private String property_id;
		private String new_type;
		private String abroad_type;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getProperty_name() {
			return property_name;
		}

		public void setProperty_name(String property_name) {
			this.property_name = property_name;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getSub_title() {
			return sub_title;
		}

		public void setSub_title(String sub_title) {
			this.sub_title = sub_title;
		}

		public String getLink_type() {
			return link_type;
		}

		public void setLink_type(String link_type) {
			this.link_type = link_type;
		}

		public String getLink_url() {
			return link_url;
		}

		public void setLink_url(String link_url) {
			this.link_url = link_url;
		}

		public String getTypes() {
			return types;
		}

		public void setTypes(String types) {
			this.types = types;
		}

		/**
		 * id, property_id, new_type and abroad_type can only be set; no getters read them back
		 * here.
		 */
		public void setId(String id) {
			this.id = id;
		}

		public void setProperty_id(String property_id) {
			this.property_id = property_id;
		}

		public void setNew_type(String new_type) {
			this.new_type = new_type;
		}

		public void setAbroad_type(String abroad_type) {
			this.abroad_type = abroad_type;
		}
	}

	public class Types implements Serializable {

		private String type_id;
		private String type_name;
		/**
		 * Created empty for each tab and never replaced.
		 */
		private ArrayList<InfoBean> childInfoBeans = new ArrayList<InfoBean>();

		public String getType_id() {
			return type_id;
		}

		public void setType_id(String type_id) {
			this.type_id = type_id;
		}

		public String getType_name() {
			return type_name;
		}

		public void setType_name(String type_name) {
			this.type_name = type_name;
		}

		public ArrayList<InfoBean> getChildInfoBeans() {
			return childInfoBeans;
		}
	}
}
