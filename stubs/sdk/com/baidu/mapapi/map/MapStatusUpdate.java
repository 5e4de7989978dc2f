// Stand-in for the Baidu map SDK's MapStatusUpdate (a new centre or zoom level; nothing is drawn).
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
