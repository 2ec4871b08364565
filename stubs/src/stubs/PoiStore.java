// Shared by the map POI search stand-ins (AMap, Baidu, Tencent): the POIs of the data file
// stubs/data/pois.json (system property stub.pois names another), filtered by keyword, type, city
// and distance.
package stubs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiStore {
    private static List<Poi> all;

    public static class Poi {
        public String id, name, address, province, city, district, adcode, type, typecode;
        public List<String> phones;
        public double lat, lng;

        public String phones(String separator) {
            return phones == null ? "" : String.join(separator, phones);
        }
    }

    private static synchronized List<Poi> all() {
        if (all == null) {
            try (Reader r = Files.newBufferedReader(Paths.get(System.getProperty("stub.pois", "stubs/data/pois.json")), StandardCharsets.UTF_8)) {
                all = new Gson().fromJson(r, new TypeToken<List<Poi>>() {}.getType());
            } catch (IOException e) {
                throw new IllegalStateException("POI data file not readable", e);
            }
        }
        return all;
    }

    /** Metres between two points (haversine). */
    public static int distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return (int) Math.round(12742000 * Math.asin(Math.sqrt(a)));
    }

    private static String bare(String name) {
        return name == null ? "" : name.replaceAll("(省|市|区|县|新区)$", "");
    }

    private static boolean inCity(Poi p, String city) {
        for (String n : new String[]{p.province, p.city, p.district}) {
            String b = bare(n);
            if (!b.isEmpty() && city.contains(b)) return true;
        }
        return false;
    }

    /**
     * POIs whose name, type or address holds the keyword and whose type holds the type (empty:
     * any). A city keeps those in that province / city / district; when none is there and the
     * city is not strict, all places count. A radius above 0 keeps those within it of the
     * centre, nearest first.
     */
    public static List<Poi> search(String keyword, String type, String city, boolean strictCity, double lat, double lng, int radius) {
        List<Poi> found = new ArrayList<>();
        for (Poi p : all()) {
            boolean kw = keyword == null || keyword.isEmpty() || p.name.contains(keyword) || p.type.contains(keyword) || p.address.contains(keyword);
            boolean ty = type == null || type.isEmpty() || p.type.contains(type) || p.typecode.startsWith(type);
            boolean near = radius <= 0 || distance(lat, lng, p.lat, p.lng) <= radius;
            if (kw && ty && near) found.add(p);
        }
        if (city != null && !city.trim().isEmpty()) {
            List<Poi> inCity = new ArrayList<>();
            for (Poi p : found) if (inCity(p, city.trim())) inCity.add(p);
            if (strictCity || !inCity.isEmpty()) found = inCity;
        }
        if (radius > 0) found.sort(Comparator.comparingInt(p -> distance(lat, lng, p.lat, p.lng)));
        return found;
    }

    /** Page index (0 = first) of the given size. */
    public static <T> List<T> page(List<T> list, int index, int size) {
        long from = Math.max(0, (long) index * size);
        if (size <= 0 || from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList((int) from, (int) Math.min(list.size(), from + size)));
    }
}
