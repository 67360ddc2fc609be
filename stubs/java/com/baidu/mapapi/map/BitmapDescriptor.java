// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker image (the app only declares fields of it).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
