/*
 * Shared app constants: the sort labels, plus a global field that records the source of the most
 * recent navigation.
 */
package com.ellaza.tgygo.app.constants;

public class AppConfig {

	/** 排序方式, 下标作为 ord 发给服务端 */
	public static final String[] SORTS = { "默认排序", "价格从低到高", "价格从高到低", "销量最多" };

	/** 最近一次跳转的来源 */
	public static int KEY_ACTION_FROM;
}
