/*
 * Turns a heart-rate info object into the three things an archive screen asks for: a summary view
 * built from the info's string table, a trend chart and a detail list adapter. The constructor
 * substitutes empty data for a null info or null parts and sorts the records. It then builds all
 * three at once in prcessDatas, so the getters only return objects that are already prepared.
 */
package com.lanrefen.healson.archive.aqg.heart;

import android.view.View;

import com.lanrefen.healson.aqg.bean.AqgHeartRateInfo;
import com.lanrefen.healson.aqg.bean.AqgHeartrateDataDto;
import com.lanrefen.healson.archive.rebuild.adapter.DetailArchiveAdapter;
import com.lanrefen.healson.archive.rebuild.adapter.InitArchiveDataView;
import com.lanrefen.healson.archive.rebuild.adapter.TrendChart;
import com.lanrefen.healson.archive.rebuild.adapter.TrendChartBean;
import com.lanrefen.healson.archive.rebuild.data.ArchiveDataFactory;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HeartRateArchiveDataFactory extends ArchiveDataFactory {
	private String[][] datas;

	private List<AqgHeartrateDataDto> beans;

	private InitArchiveDataView bodyDataArchiveView;

	private TrendChart trendChart;

	private DetailArchiveAdapter detailArchiveAdapter;

	public HeartRateArchiveDataFactory(AqgHeartRateInfo info) {
		if (info != null && info.getListDto() != null) {
			beans = info.getListDto();
		} else {
			beans = new ArrayList<AqgHeartrateDataDto>();
		}

		if (info != null && info.getDataStrs() != null) {
			datas = info.getDataStrs();
		} else {
			// A single row of dashes keeps the summary view filled when no summary strings came
			// back.
			datas = new String[][] { { "-", "-", "-" } };
		}
		// Sorting uses the records' own ordering and runs before both the chart and the detail
		// adapter read the list, so both see the same order.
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

		String[] linesNames = new String[] { "心率" };
		double dataSets[][] = new double[linesNames.length][beans.size()];
		String[] dateVals = new String[beans.size()];
		// Chart runs oldest to newest, so walk the sorted list backwards
		for (int i = 0; i < beans.size(); i++) {
			AqgHeartrateDataDto hb = beans.get(beans.size() - 1 - i);
			// A missing reading is plotted as 0.
			dataSets[0][i] = hb.getHeartrate() == null ? 0 : hb.getHeartrate().intValue();

			// The x labels are 1-based counts, so three records give "1", "2", "3", with "1" being
			// the last record in sorted order.
			dateVals[i] = (i + 1) + "";
		}
		TrendChartBean tcb = new TrendChartBean();
		tcb.setChartTitle("心率档案趋势图");
		tcb.setxTtitle("次数");
		tcb.setxValues(dateVals);
		tcb.setyTitle("");
		// The y axis is fixed to the range 0 to 200 with 11 labels, whatever the readings are.
		tcb.setyRange(new double[] { 0, 200 });
		tcb.setyLables(11);
		tcb.setScale(new int[1]);
		tcb.setShowValue(false);
		tcb.setMargins(new int[] { 15, 30, 20, 30 });
		tcb.setDataSets(dataSets);
		tcb.setDataSetTitles(linesNames);
		tcb.setMinValue(-0.001);
		trendChart = new TrendChart(tcb);
		detailArchiveAdapter = new HeartRateDetailArchiveAdapter(beans);
		bodyDataArchiveView = new InitArchiveDataView();
		bodyDataArchiveView.initVertical(datas,
				R.layout.view_archive_data_aqg_heartrate);
	}
}
