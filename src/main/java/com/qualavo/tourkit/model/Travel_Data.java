/*
 * Plain nested data holders with no methods: a list of cities, each with scenic regions, shops and
 * local products, and each region with its own spots and special products. Every nested class is a
 * non-static inner class, so making a senic_spot needs a senic_region, which needs a city, which
 * needs a Travel_Data instance.
 */
package com.qualavo.tourkit.model;

import java.util.ArrayList;

public class Travel_Data {
	public class city{
		/**
		 * Defaults to an empty string, while the other String fields here start as null.
		 */
		public String cityname="";
		/**
		 * None of the lists is created here, so each stays null until it is assigned.
		 */
		public ArrayList<senic_region> senic_regionArray;
		public ArrayList<snake_shop> snake_shopArray;
		public ArrayList<native_product> native_productArray;
		public class senic_region{
			public String id;
			public String name;
			public String type;
			public double latitude;
			public double longitude;
			public double altitude;
			public int picture;
			public int sound;
			public int thumbnail;
			public String level;
			public String address;
			public double price;
			public String telephone;
			public String short_description;
			public String long_description;
			public ArrayList<senic_spot> senic_spotArray;
			/**
			 * Uses the same native_product type that the city uses for its own product list.
			 */
			public ArrayList<native_product> special_productArray;
			public class senic_spot{
				public String id;
				public String name;
				public String type;
				public int level;
				public double latitude;
				public double longitude;
				public double altitude;
				public int picture;
				public int sound;
				public int thumbnail;
				public int marjor;
				public int minor;
				public String uuid;
				public String short_description;
				public String long_description;
				public int x;
				public int y;
			}
		}
		public class snake_shop{
			public String id;
			public String name;
			public String type;
			public double latitude;
			public double longitude;
			public double altitude;
			public int picture;
			public int sound;
			public int thumbnail;
			public String uuid;
			public int marjor;
			public int minor;
			public String address;
			public String telephone;
			public String short_description;
			public String long_description;
		}
		public class native_product{
			public String id;
			public String name;
			public String type;
			public int thumbnail;
			public int picture;
			public int sound;
			public String short_description;
			public String long_description;
			public int price;
			public String unit;
		}
	}
	/**
	 * Null until assigned; this class never fills it.
	 */
	public ArrayList<city> cityArray;
}
