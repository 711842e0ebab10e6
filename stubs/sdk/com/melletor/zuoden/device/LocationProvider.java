/*
 * Stand-in for the device's location provider (positioning and the search for places around the
 * position); there is no GPS or network positioning here. The position is the system property
 * LOCATION_PROPERTY, "lat,lon[,province,city,district]", read on every call (parts left out are
 * empty); without the property it is DEFAULT_LOCATION. The places around the position are a fixed
 * set of named spots at small offsets from it, the first one at the position itself.
 */
package com.melletor.zuoden.device;

import java.util.ArrayList;
import java.util.List;

public class LocationProvider {
	public static final String LOCATION_PROPERTY = "zuoden.location";
	public static final String DEFAULT_LOCATION = "31.2304,121.4737,上海市,上海市,黄浦区";

	private static final String[] NAMES = { "人民广场", "市民公园", "第一中学", "中心医院", "火车站", "体育中心" };
	// 纬度、经度偏移（度）
	private static final double[][] OFFSETS = { { 0, 0 }, { 0.0018, -0.0011 }, { -0.0026, 0.0015 },
			{ 0.0034, 0.0029 }, { -0.0047, -0.0036 }, { 0.0061, -0.0052 } };

	public static class Place {
		public final String name;
		public final double lat;
		public final double lon;
		public final String province;
		public final String city;
		public final String district;

		Place(String name, double lat, double lon, String province, String city, String district) {
			this.name = name;
			this.lat = lat;
			this.lon = lon;
			this.province = province;
			this.city = city;
			this.district = district;
		}
	}

	/**
	 * The places around the device's position, the place at the position itself first.
	 */
	public static List<Place> getNearbyPlaces() {
		String[] parts = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",");
		double lat = Double.parseDouble(parts[0].trim());
		double lon = Double.parseDouble(parts[1].trim());
		List<Place> places = new ArrayList<Place>();
		for (int i = 0; i < NAMES.length; i++) {
			places.add(new Place(NAMES[i], round(lat + OFFSETS[i][0]), round(lon + OFFSETS[i][1]),
					part(parts, 2), part(parts, 3), part(parts, 4)));
		}
		return places;
	}

	private static String part(String[] parts, int i) {
		return i < parts.length ? parts[i].trim() : "";
	}

	private static double round(double degree) {
		return Math.round(degree * 1e6) / 1e6;
	}
}
