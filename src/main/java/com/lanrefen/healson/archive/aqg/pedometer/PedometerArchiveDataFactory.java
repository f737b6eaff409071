/*
 * Turns an AqgPedometerInfo into the three things an archive screen asks for: a summary view built
 * from the string grid, a step-count trend chart and a detail list adapter. The constructor
 * replaces a null info, list or grid with an empty list or a one-row dash grid. It sorts the
 * records by their natural order and builds all three objects at once in prcessDatas. The getters
 * only return what was built, so they are valid as soon as construction finishes.
 */
package com.lanrefen.healson.archive.aqg.pedometer;

import android.view.View;

import com.lanrefen.healson.aqg.bean.AqgPedometerDataDto;
import com.lanrefen.healson.aqg.bean.AqgPedometerInfo;
import com.lanrefen.healson.archive.rebuild.adapter.DetailArchiveAdapter;
import com.lanrefen.healson.archive.rebuild.adapter.InitArchiveDataView;
import com.lanrefen.healson.archive.rebuild.adapter.TrendChart;
import com.lanrefen.healson.archive.rebuild.adapter.TrendChartBean;
import com.lanrefen.healson.archive.rebuild.data.ArchiveDataFactory;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PedometerArchiveDataFactory extends ArchiveDataFactory{

	private InitArchiveDataView bodyDataArchiveView;
	private TrendChart trendChart;
	private List<AqgPedometerDataDto> beans;
	private String[][] datas;
	private DetailArchiveAdapter detailArchiveAdapter;

	public PedometerArchiveDataFactory(AqgPedometerInfo aqgPedometerInfo) {
		if(aqgPedometerInfo!=null&&aqgPedometerInfo.getListDto()!=null) {
			beans = aqgPedometerInfo.getListDto();
		}else{
			beans =new ArrayList<AqgPedometerDataDto>();
		}
		if(aqgPedometerInfo!=null&&aqgPedometerInfo.getDataStrs()!=null) {
			datas = aqgPedometerInfo.getDataStrs();
		}else{
			datas = new String[][]{{"-","-","-"}};
		}
		// Uses AqgPedometerDataDto's own ordering and sorts the list in place; the chart and the
		// detail adapter both read this order.
		Collections.sort(beans);
		prcessDatas();
	}

	@Override
	public View getDataView() {
		return bodyDataArchiveView.getView();
	}

	@Override
	public TrendChart getTrendData() {
		return trendChart;
	}

	@Override
	public DetailArchiveAdapter getDetailData() {
		return detailArchiveAdapter;
	}
	
	private void prcessDatas() {
		String[] dataSetTitles = new String[]{"步数"};
		// One row per dataset title and one column per record; with no records the chart gets
		// zero-length arrays.
		double[][] dataSets = new double[dataSetTitles.length][beans.size()];
		String[] xValues = new String[beans.size()];
		for(int i=0;i<beans.size();i++) {
            // Reads from the end, so the chart runs in the reverse of the sorted order: with 3
            // records, i=0 takes index 2 and i=2 takes index 0.
            AqgPedometerDataDto bean = beans.get(beans.size()-1-i);
			// A null value is plotted as 0, and intValue drops any fraction.
			dataSets[0][i] = bean.getValue()==null ? 0 : bean.getValue().intValue();
			// Only strings longer than 10 characters are cut: for a yyyy-MM-dd value followed by a
			// time, characters at index 8 and 9 are the day of month, while a bare 10-character
			// date shows "-".
			if(bean.getTime_begin()==null||bean.getTime_begin().length()<=10) {
				xValues[i] = "-";
			}else{
				xValues[i] = bean.getTime_begin().substring(8, 10);
			}
		}
		TrendChartBean trendChartBean = new TrendChartBean();
		trendChartBean.setChartTitle("计步档案趋势图");
		trendChartBean.setxTtitle("日期");
		trendChartBean.setxValues(xValues);
		trendChartBean.setyTitle("");
		// The step values go in with 0 and 3000; index 1 and 2 of the result set the y range and
		// index 3 sets the label count.
		int[] yRanges = getYLabelDatas(dataSets[0], 0, 3000);
		trendChartBean.setyRange(new double[]{yRanges[1],yRanges[2]});
		trendChartBean.setyLables(yRanges[3]);
		int[] scale = new int[1];
		trendChartBean.setScale(scale);
		trendChartBean.setShowValue(false);
		trendChartBean.setMargins(new int[]{15,40,20,10});
		trendChartBean.setDataSets(dataSets);
		trendChartBean.setDataSetTitles(dataSetTitles);
		trendChartBean.setMinValue(-0.001);
		trendChartBean.setLabelsTextSize(12);
		trendChart = new TrendChart(trendChartBean);
		
		// The adapter gets the sorted list without reversal, so the detail rows run opposite to
		// the chart.
		detailArchiveAdapter = new PedometerDetailArchiveAdapter(beans);
		
		bodyDataArchiveView = new InitArchiveDataView();
		
		// The summary grid is shown vertically in the pedometer layout; on missing data this is
		// the single dash row.
		bodyDataArchiveView.initVertical(datas, R.layout.view_archive_data_aqg_pedometer);
	}
}
