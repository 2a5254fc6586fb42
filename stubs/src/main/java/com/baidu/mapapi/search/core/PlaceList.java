package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in data for the Baidu map SDK's map-data server (it can't be had here): a few dozen named
 * places in Beijing, Shanghai, Guangzhou and Shenzhen. The search and location stand-ins answer
 * from it.
 */
public final class PlaceList {

	/** A place counts as near a point within this many metres, about a city's reach. */
	public static final double NEAR_METRES = 50000;

	private static final Place[] PLACES = {
		new Place("天安门广场", "北京市", "东城区东长安街", "东长安街", 39.9088, 116.4040),
		new Place("王府井百货大楼", "北京市", "东城区王府井大街255号", "王府井大街", 39.9156, 116.4177),
		new Place("北京站", "北京市", "东城区毛家湾胡同甲13号", "毛家湾胡同", 39.9100, 116.4335),
		new Place("北京西站", "北京市", "丰台区莲花池东路118号", "莲花池东路", 39.9015, 116.3285),
		new Place("北京南站", "北京市", "丰台区车站路12号", "车站路", 39.8713, 116.3854),
		new Place("首都国际机场T3航站楼", "北京市", "顺义区首都机场路", "首都机场路", 40.0583, 116.6166),
		new Place("国贸大厦", "北京市", "朝阳区建国门外大街1号", "建国门外大街", 39.9151, 116.4659),
		new Place("三里屯太古里", "北京市", "朝阳区三里屯路19号", "三里屯路", 39.9404, 116.4616),
		new Place("中关村广场", "北京市", "海淀区中关村大街", "中关村大街", 39.9899, 116.3230),
		new Place("外滩", "上海市", "黄浦区中山东一路", "中山东一路", 31.2457, 121.4970),
		new Place("人民广场", "上海市", "黄浦区人民大道", "人民大道", 31.2371, 121.4822),
		new Place("东方明珠", "上海市", "浦东新区世纪大道1号", "世纪大道", 31.2456, 121.5066),
		new Place("静安寺", "上海市", "静安区南京西路1686号", "南京西路", 31.2298, 121.4533),
		new Place("上海站", "上海市", "静安区秣陵路303号", "秣陵路", 31.2560, 121.4622),
		new Place("上海虹桥站", "上海市", "闵行区申贵路1500号", "申贵路", 31.2007, 121.3272),
		new Place("上海虹桥国际机场", "上海市", "长宁区虹桥路2550号", "虹桥路", 31.2042, 121.3428),
		new Place("上海浦东国际机场", "上海市", "浦东新区启航路900号", "启航路", 31.1505, 121.8148),
		new Place("广州塔", "广州市", "海珠区阅江西路222号", "阅江西路", 23.1124, 113.3311),
		new Place("花城广场", "广州市", "天河区珠江东路", "珠江东路", 23.1248, 113.3309),
		new Place("天河城", "广州市", "天河区天河路208号", "天河路", 23.1383, 113.3295),
		new Place("北京路步行街", "广州市", "越秀区北京路", "北京路", 23.1310, 113.2763),
		new Place("广州站", "广州市", "越秀区环市西路159号", "环市西路", 23.1556, 113.2637),
		new Place("广州南站", "广州市", "番禺区南站北路", "南站北路", 22.9950, 113.2757),
		new Place("广州白云国际机场", "广州市", "白云区机场路", "机场路", 23.3984, 113.3052),
		new Place("深圳市民中心", "深圳市", "福田区福中三路", "福中三路", 22.5490, 114.0655),
		new Place("华强北", "深圳市", "福田区华强北路", "华强北路", 22.5492, 114.0947),
		new Place("世界之窗", "深圳市", "南山区深南大道9037号", "深南大道", 22.5408, 113.9803),
		new Place("深圳湾公园", "深圳市", "南山区滨海大道", "滨海大道", 22.5126, 113.9523),
		new Place("深圳站", "深圳市", "罗湖区建设路1003号", "建设路", 22.5377, 114.1240),
		new Place("深圳北站", "深圳市", "龙华区致远中路28号", "致远中路", 22.6153, 114.0359),
		new Place("深圳宝安国际机场", "深圳市", "宝安区航站四路", "航站四路", 22.6453, 113.8177),
		new Place("西湖", "杭州市", "西湖区龙井路1号", "龙井路", 30.2431, 120.1502),
		new Place("武林广场", "杭州市", "拱墅区武林广场", "环城北路", 30.2741, 120.1631),
		new Place("杭州东站", "杭州市", "上城区天城路1号", "天城路", 30.2906, 120.2126),
		new Place("天府广场", "成都市", "青羊区人民南路一段", "人民南路", 30.6574, 104.0659),
		new Place("春熙路", "成都市", "锦江区春熙路", "春熙路", 30.6547, 104.0812),
		new Place("成都东站", "成都市", "成华区邛崃山路333号", "邛崃山路", 30.6297, 104.1413),
	};

	/**
	 * The places within NEAR_METRES of the point, nearest first.
	 */
	public static List<Place> near(LatLng point) {
		List<Place> near = new ArrayList<>();
		for (Place place : PLACES) {
			if (DistanceUtil.getDistance(point, place.location) <= NEAR_METRES) {
				near.add(place);
			}
		}
		Collections.sort(near, (a, b) -> Double.compare(DistanceUtil.getDistance(point, a.location),
				DistanceUtil.getDistance(point, b.location)));
		return near;
	}

	/**
	 * The places of the city whose name or address holds the keyword. The city may leave out its
	 * trailing 市 (北京 or 北京市); an empty city means every city.
	 */
	public static List<Place> find(String city, String keyword) {
		String wanted = city == null ? "" : city.replace("市", "");
		List<Place> found = new ArrayList<>();
		for (Place place : PLACES) {
			boolean inCity = wanted.isEmpty() || place.city.replace("市", "").equals(wanted);
			if (inCity && keyword != null && !keyword.isEmpty()
					&& (place.name.contains(keyword) || place.address.contains(keyword))) {
				found.add(place);
			}
		}
		return found;
	}

	public static final class Place {
		public final String name;
		public final String city;
		/** District and street, without the city. */
		public final String address;
		public final String street;
		public final LatLng location;

		Place(String name, String city, String address, String street, double latitude, double longitude) {
			this.name = name;
			this.city = city;
			this.address = address;
			this.street = street;
			this.location = new LatLng(latitude, longitude);
		}

		public PoiInfo toPoiInfo() {
			PoiInfo info = new PoiInfo();
			info.name = name;
			info.address = address;
			info.city = city;
			info.location = location;
			return info;
		}
	}
}
