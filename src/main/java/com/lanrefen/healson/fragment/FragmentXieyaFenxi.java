package com.lanrefen.healson.fragment;

/**
 * 血压分析的第二页: 与第一页同一曲线(收缩压/舒张压, 月/季/年)
 */
public class FragmentXieyaFenxi extends FragmentMyBloodSugar {
}
