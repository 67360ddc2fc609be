// Not an SDK class: the place list the Baidu search and location stand-ins answer from, read from
// baidu-places.txt on the class path (UTF-8, one "name,city,district,lat,lng" a line, # for comments).
package com.baidu.mapapi.search.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PlaceList {
	public static class Place {
		public final String name;
		public final String city;
		public final String district;
		public final double latitude;
		public final double longitude;

		Place(String[] parts) {
			name = parts[0];
			city = parts[1];
			district = parts[2];
			latitude = Double.parseDouble(parts[3]);
			longitude = Double.parseDouble(parts[4]);
		}
	}

	private static List<Place> places;

	public static synchronized List<Place> get() {
		if (places == null) {
			List<Place> list = new ArrayList<Place>();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(
					PlaceList.class.getClassLoader().getResourceAsStream("baidu-places.txt"), StandardCharsets.UTF_8))) {
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (line.length() > 0 && !line.startsWith("#")) {
						list.add(new Place(line.split(",")));
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException("baidu-places.txt", e);
			}
			places = list;
		}
		return places;
	}
}
