package com.lanrefen.healson.fragment;

/**
 * 血糖分析的第二页: 与第一页同一曲线(月/季/年)
 */
public class FragmentXietangfx extends Fragment_tongyong {
}
