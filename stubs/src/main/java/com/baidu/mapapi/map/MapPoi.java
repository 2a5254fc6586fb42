package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's tapped map label (the SDK, a renderer, can't be had here). The
 * stand-in map draws no labels, so none is ever handed out.
 */
public class MapPoi {
}
