/*
 * Describes the home page: an isNew flag, a BGHomePage background object and a list of HomePage
 * blocks, both created up front so the getters return non-null values. Each HomePage maps its
 * block link type to a bundled drawable resource id at the moment the type is set.
 */
package com.dravilia.model.bean;

import com.dravilia.activity.R;

import java.io.Serializable;
import java.util.ArrayList;

public class HomePageBean extends BaseBean implements Serializable {
	/**
	 * The setter is named setNew to follow the bean convention for a boolean called isNew.
	 */
	private boolean isNew;

	private BGHomePage bgHome = new BGHomePage();
	private ArrayList<HomePage> homepages = new ArrayList<HomePage>();

	public HomePageBean() {
		super();
	}
	
	@Override
	public boolean hasPic() {
		return false;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public BGHomePage getBgHome() {
		return bgHome;
	}

	public void setBgHome(BGHomePage bgHome) {
		this.bgHome = bgHome;
	}

	public ArrayList<HomePage> getHomepages() {
		return homepages;
	}

	public void setHomepages(ArrayList<HomePage> homepages) {
		this.homepages = homepages;
	}

	public static class HomePage implements Serializable{
		private String name;
		private int block_linktype;
		/**
		 * Holds an R.drawable id; it stays 0 until a block type from 1 to 9 is set.
		 */
		private int drawble;
		private String coverPicUrl;
		private int resource;

		public HomePage() {
			super();
		}

		/**
		 * Goes through setBlock_linktype so the drawable is also chosen at construction; new
		 * HomePage(2) gets drawble new_homepage_2.
		 */
		public HomePage(int block_linktype) {
			super();
			setBlock_linktype(block_linktype);
		}
		
		public int getDrawble() {
			return drawble;
		}

		public int getResource() {
			return resource;
		}

		public String getName() {
			return name;
		}

		public int getBlock_linktype() {
			return block_linktype;
		}
		/**设置版面类型，1到9时同时设置对应的本地图片*/
		public void setBlock_linktype(int block_linktype) {
			switch (block_linktype) {
			case 1:
				drawble = R.drawable.new_homepage_1;
				break;
			case 2:
				drawble = R.drawable.new_homepage_2;
				break;
			case 3:
				drawble = R.drawable.new_homepage_3;
				break;
			case 4:
				drawble = R.drawable.new_homepage_4;
				break;
			case 5:
				drawble = R.drawable.new_homepage_5;
				break;
			case 6:
				drawble = R.drawable.new_homepage_6;
				break;
			case 7:
				drawble = R.drawable.new_homepage_7;
				break;
			case 8:
				drawble = R.drawable.new_homepage_8;
				break;
			case 9:
				drawble = R.drawable.new_homepage_9;
				break;
			// Types outside 1 to 9 leave drawble as it was: setting 3 and then 12 keeps
			// new_homepage_3 while block_linktype becomes 12.
			default:
				break;
			}
			this.block_linktype = block_linktype;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCoverPicUrl() {
			return coverPicUrl;
		}

		public void setCoverPicUrl(String coverPicUrl) {
			this.coverPicUrl = coverPicUrl;
		}

	}

}
