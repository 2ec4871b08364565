// Shared by the location stand-ins (AMap, Baidu): the device position, from system properties
// stub.location.lat / lng / province / city / district / address / poi, with plain defaults.
package stubs;

public class StubLocation {
    public static double lat() {
        return Double.parseDouble(System.getProperty("stub.location.lat", "39.9219"));
    }

    public static double lng() {
        return Double.parseDouble(System.getProperty("stub.location.lng", "116.4436"));
    }

    public static String get(String key) {
        switch (key) {
            case "province":
            case "city":
                return System.getProperty("stub.location." + key, "北京市");
            case "district":
            case "poi":
                return System.getProperty("stub.location." + key, "朝阳区");
            default:
                return System.getProperty("stub.location." + key, "北京市朝阳区");
        }
    }
}
